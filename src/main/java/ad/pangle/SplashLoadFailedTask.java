/*
 * Passes the SDK's splash load error text to the request listener, which ends the load with error
 * code 500.
 */
package ad.pangle;

import task.Task3;

class SplashLoadFailedTask extends Task3 {
    final SplashAdListener listener;
    final String message;
    SplashLoadFailedTask(SplashAdListener listener, final String message) {
        this.listener = listener;
        this.message = message;
    }
    @Override
    public void run() {
        listener.task.listener.onAdFailedToLoad(message);
    }
}
