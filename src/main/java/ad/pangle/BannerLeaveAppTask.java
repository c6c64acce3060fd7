/*
 * Holds the banner listener for a leave-app callback, and run forwards nothing to the request
 * listener.
 */
package ad.pangle;

import task.Task3;

class BannerLeaveAppTask extends Task3 {
    final BannerViewListener listener;
    BannerLeaveAppTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
