/*
 * Posted when the interstitial video completes, and run forwards nothing to the loader or the
 * listener.
 */
package ad.pangle;

import task.Task3;

class InterstitialVideoCompleteTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialVideoCompleteTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
