/*
 * Forwards a banner click to the request listener held by the load task that created the banner.
 */
package ad.pangle;

import task.Task3;

class BannerClickTask extends Task3 {
    final BannerViewListener listener;
    BannerClickTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdClicked();
    }
}
