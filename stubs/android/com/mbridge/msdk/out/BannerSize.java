// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

/** Type 1 large (320x90), 2 medium (300x250), 4 standard (320x50), else the given width and height. */
public class BannerSize {
    public static final int LARGE_TYPE = 1;
    public static final int MEDIUM_TYPE = 2;
    public static final int STANDARD_TYPE = 4;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        if (type == LARGE_TYPE) {
            this.width = 320;
            this.height = 90;
        } else if (type == MEDIUM_TYPE) {
            this.width = 300;
            this.height = 250;
        } else if (type == STANDARD_TYPE) {
            this.width = 320;
            this.height = 50;
        } else {
            this.width = width;
            this.height = height;
        }
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
