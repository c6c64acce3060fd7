/*
 * Posted on a close that carries a reward; unlike a normal close, run reports no event.
 */
package ad.pangle;

import task.Task3;

class InterstitialRewardCloseTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialRewardCloseTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
