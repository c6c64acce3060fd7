/*
 * Posted when the native ad closes full screen, and run forwards nothing further.
 */
package ad.pangle;

import task.Task3;

class NativeCloseFullScreenTask extends Task3 {
    final NativeAdListener listener;
    NativeCloseFullScreenTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
