// Stand-in for Vungle (com.vungle:publisher-sdk-android, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.vungle.warren;

public class AdConfig {
    private AdSize adSize = AdSize.VUNGLE_DEFAULT;

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public enum AdSize {
        VUNGLE_MREC(300, 250), VUNGLE_DEFAULT(0, 0), BANNER(320, 50), BANNER_SHORT(300, 50), BANNER_LEADERBOARD(728, 90);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }
}
