/*
 * Forwards a logged native impression to the request listener, which reports it for the wrapper.
 */
package ad.pangle;

import task.Task3;

class NativeImpressionTask extends Task3 {
    final NativeAdListener listener;
    NativeImpressionTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdImpression();
    }
}
