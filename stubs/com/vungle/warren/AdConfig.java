/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves): how an ad is played,
 * and the banner sizes in dp.
 */
package com.vungle.warren;

public class AdConfig {
    /**
     * Vungle's AdSize also has VUNGLE_DEFAULT and VUNGLE_MREC, missing here.
     */
    public enum AdSize {
        BANNER(320, 50),
        BANNER_SHORT(300, 50),
        BANNER_LEADERBOARD(728, 90);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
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
}
