package com.igaworks.adpopcorn.style;

import java.io.Serializable;

/**
 * The offerwall's tabs: how many, which one opens first, and each tab's title and type
 * (five slots; only the first tabCount are used). It travels in an intent extra.
 */
public class APOfferwallTabInfo implements Serializable {
    /**
     * Explicit so the serialized form in the intent extra keeps a fixed version id.
     */
    private static final long serialVersionUID = 1L;

    private int tabCount;
    private int startTabIndex;
    /**
     * Empty until setTabTitle runs, so getTabTitle throws ArrayIndexOutOfBoundsException for any
     * index before then; tab types behave the same.
     */
    private String[] tabTitles = new String[0];
    private int[] tabTypes = new int[0];

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setStartTabIndex(int startTabIndex) {
        this.startTabIndex = startTabIndex;
    }

    public int getStartTabIndex() {
        return startTabIndex;
    }

    public void setTabTitle(String first, String second, String third, String fourth, String fifth) {
        tabTitles = new String[]{first, second, third, fourth, fifth};
    }

    /**
     * index must be 0 to 4; neither tabCount nor startTabIndex is checked against it.
     */
    public String getTabTitle(int index) {
        return tabTitles[index];
    }

    public void setTabType(int first, int second, int third, int fourth, int fifth) {
        tabTypes = new int[]{first, second, third, fourth, fifth};
    }

    public int getTabType(int index) {
        return tabTypes[index];
    }
}
