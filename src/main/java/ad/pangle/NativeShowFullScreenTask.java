/*
 * Posted when the native ad shows full screen, and run forwards nothing further.
 */
package ad.pangle;

import task.Task3;

class NativeShowFullScreenTask extends Task3 {
    final NativeAdListener listener;
    NativeShowFullScreenTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
