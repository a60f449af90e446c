package com.igaworks.adpopcorn;

/**
 * One sub-tab of the offer wall, parsed from SubTabInfos by CampaignJsonParser.parseSubTabs. A
 * campaign belongs to the tab whose number equals its SubTabNo; tab number 0 is the "all" tab.
 */
public class SubTab {
	private int subTabNo;
	private String subTabTitle;

	public void setSubTabNo(int subTabNo) {
		this.subTabNo = subTabNo;
	}

	public void setSubTabTitle(String subTabTitle) {
		this.subTabTitle = subTabTitle;
	}

	/** The tab number (SubTabNo), compared with the campaigns' SubTabNo. */
	public int getCategory() {
		return subTabNo;
	}

	public String getTitle() {
		return subTabTitle;
	}
}
