/*
 * Forwards the reward video's show callback as an impression to the request listener.
 */
package ad.pangle;

import task.Task3;

class RewardShowImpressionTask extends Task3 {
    final RewardAdListener listener;
    RewardShowImpressionTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.listener.onAdImpression();
    }
}
