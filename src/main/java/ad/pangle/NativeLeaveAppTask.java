/*
 * Posted when the native ad leaves the app, and run forwards nothing further.
 */
package ad.pangle;

import task.Task3;

class NativeLeaveAppTask extends Task3 {
    final NativeAdListener listener;
    NativeLeaveAppTask(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
