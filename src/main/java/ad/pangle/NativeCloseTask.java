/*
 * Posted when the native ad is closed, and run forwards nothing.
 */
package ad.pangle;

import task.Task3;

class NativeCloseTask extends Task3 {
    final NativeAdListener listener;
    NativeCloseTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
