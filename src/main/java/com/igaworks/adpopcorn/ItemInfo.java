package com.igaworks.adpopcorn;

/**
 * A CS campaign row of the inquiry dialog. The inquiry dialog keeps the campaign's Auth value in
 * imageUrl, its CSSource (a URI or an e-mail address) in title, the title shown in the picker in
 * subtitle and the CSTypeCode in position.
 */
public class ItemInfo {
	private String imageUrl;
	private String title;
	private String subtitle;
	/**
	 * Holds the CSTypeCode, not a list index, and is 0 until set.
	 */
	private int position;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
