/*
 * Carries the SDK's error text for a failed banner load and passes it unchanged to the request
 * listener's failure callback.
 */
package ad.pangle;

import task.Task3;

class BannerLoadFailedTask extends Task3 {
    final BannerViewListener listener;
    final String message;
    BannerLoadFailedTask(BannerViewListener listener, final String message) {
        this.listener = listener;
        this.message = message;
    }
    @Override
    public void run() {
        listener.task.listener.onAdFailedToLoad(message);
    }
}
