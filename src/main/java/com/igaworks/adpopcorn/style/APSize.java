package com.igaworks.adpopcorn.style;

/**
 * A width and height in dp, as the style map holds icon and button sizes.
 */
public class APSize {
    /**
     * Final fields: the getters and the public fields always give the same values.
     */
    public final int width;
    public final int height;

    public APSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
