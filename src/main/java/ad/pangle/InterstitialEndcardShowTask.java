/*
 * Posted when the interstitial end card shows, and run forwards nothing to the loader or the
 * listener.
 */
package ad.pangle;

import task.Task3;

class InterstitialEndcardShowTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialEndcardShowTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
