/*
 * Holds the banner listener for a show-full-screen callback, and run forwards nothing to the
 * request listener.
 */
package ad.pangle;

import task.Task3;

class BannerShowFullScreenTask extends Task3 {
    final BannerViewListener listener;
    BannerShowFullScreenTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
