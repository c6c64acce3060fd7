/*
 * Holds the banner listener for a full-screen-close callback, and run forwards nothing to the
 * request listener.
 */
package ad.pangle;

import task.Task3;

class BannerCloseFullScreenTask extends Task3 {
    final BannerViewListener listener;
    BannerCloseFullScreenTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
