package ad.pangle;

import task.Task3;

/**
 * Fails the load with the SDK's resource error text and releases loadAd's wait.
 */
class InterstitialResourceFailedTask extends Task3 {
    final InterstitialAdListener listener;
    final String message;
    InterstitialResourceFailedTask(InterstitialAdListener listener, final String s) {
        this.listener = listener;
        this.message = s;
    }
    @Override
    public void run() {
        listener.task.listener.onAdFailedToLoad(message);
    }
}
