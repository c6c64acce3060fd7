/*
 * Puts the native handler into the wrapper before signalling success, so the returned wrapper
 * already holds it.
 */
package ad.pangle;

import task.Task3;

class NativeLoadSuccessTask extends Task3 {
    final NativeAdListener listener;
    NativeLoadSuccessTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.wrapper.setData(listener.handler);
        listener.task.listener.onAdLoaded();
    }
}
