/*
 * Forwards a banner impression to the request listener, which reports it against the shared
 * wrapper.
 */
package ad.pangle;

import task.Task3;

class BannerImpressionTask extends Task3 {
    final BannerViewListener listener;
    BannerImpressionTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdImpression();
    }
}
