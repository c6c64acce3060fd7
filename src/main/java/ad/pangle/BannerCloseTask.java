/*
 * Holds the banner listener for a banner-close callback, and run forwards nothing further.
 */
package ad.pangle;

import task.Task3;

class BannerCloseTask extends Task3 {
    final BannerViewListener listener;
    BannerCloseTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
