// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.AdSize: the banner sizes, in dp.
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50(320, 50),
    BANNER_320x100(320, 100),
    BANNER_300x250(300, 250);

    public final int widthDp;
    public final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
