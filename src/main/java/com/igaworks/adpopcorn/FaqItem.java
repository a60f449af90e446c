package com.igaworks.adpopcorn;

/**
 * One FAQ row of the inquiry dialog: the title shown in the list and the page its tap opens.
 */
public class FaqItem {
	/**
	 * Both fields stay null until set, and nothing here checks them.
	 */
	private String title;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
