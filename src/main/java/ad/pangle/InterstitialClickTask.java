/*
 * Forwards an interstitial click to the request listener, which reports it against the shared
 * wrapper.
 */
package ad.pangle;

import task.Task3;

class InterstitialClickTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialClickTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdClicked();
    }
}
