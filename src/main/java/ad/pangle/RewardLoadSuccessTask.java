/*
 * Posted on the campaign load callback, and readiness waits for RewardVideoLoadedTask instead.
 */
package ad.pangle;

import task.Task3;

class RewardLoadSuccessTask extends Task3 {
    final RewardAdListener listener;
    RewardLoadSuccessTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
