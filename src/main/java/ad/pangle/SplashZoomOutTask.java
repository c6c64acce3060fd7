/*
 * Posted on the splash zoom-out support callback, and run forwards nothing.
 */
package ad.pangle;

import task.Task3;

class SplashZoomOutTask extends Task3 {
    final SplashAdListener listener;
    SplashZoomOutTask(SplashAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
