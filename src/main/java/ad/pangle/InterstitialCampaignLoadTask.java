/*
 * Posted when the interstitial campaign loads, and run forwards nothing; readiness is signalled
 * later by InterstitialLoadedTask.
 */
package ad.pangle;

import task.Task3;

class InterstitialCampaignLoadTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialCampaignLoadTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
