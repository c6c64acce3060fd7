/*
 * Posted when the interstitial fails to show, and run reports nothing and holds no message.
 */
package ad.pangle;

import task.Task3;

class InterstitialShowFailedTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialShowFailedTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
