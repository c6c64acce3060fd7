/*
 * Passes the SDK's resource-load error text to the request listener, which ends the load with
 * error code 500 and that text.
 */
package ad.pangle;

import task.Task3;

class InterstitialResourceFailedTask extends Task3 {
    final InterstitialAdListener listener;
    final String message;
    InterstitialResourceFailedTask(InterstitialAdListener listener, final String message) {
        this.listener = listener;
        this.message = message;
    }
    @Override
    public void run() {
        listener.task.listener.onAdFailedToLoad(message);
    }
}
