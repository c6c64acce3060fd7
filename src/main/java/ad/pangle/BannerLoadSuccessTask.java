/*
 * Stores the loaded banner view in the request wrapper, then signals success to the request
 * listener.
 */
package ad.pangle;

import task.Task3;

class BannerLoadSuccessTask extends Task3 {
    final BannerViewListener listener;
    BannerLoadSuccessTask(BannerViewListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        // The wrapper is filled before onAdLoaded, so the wrapper that the load result returns
        // already holds the view.
        listener.task.wrapper.setData(listener.view);
        listener.task.listener.onAdLoaded();
    }
}
