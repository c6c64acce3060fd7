/*
 * Forwards a native ad click to the request listener, which reports it for the wrapper.
 */
package ad.pangle;

import task.Task3;

class NativeClickTask extends Task3 {
    final NativeAdListener listener;
    NativeClickTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdClicked();
    }
}
