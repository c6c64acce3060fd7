/*
 * Forwards the interstitial's show callback as an impression to the request listener, which
 * reports it for the wrapper.
 */
package ad.pangle;

import task.Task3;

class InterstitialImpressionTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialImpressionTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdImpression();
    }
}
