/*
 * Forwards a reward video click to the request listener, which reports it for the wrapper.
 */
package ad.pangle;

import task.Task3;

class RewardClickTask extends Task3 {
    final RewardAdListener listener;
    RewardClickTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdClicked();
    }
}
