// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.BannerAnimType: how a banner comes on screen.
package com.igaworks.ssp;

public enum BannerAnimType {
    NONE,
    FADE_IN,
    SLIDE_LEFT,
    SLIDE_RIGHT,
    TOP_SLIDE,
    BOTTOM_SLIDE
}
