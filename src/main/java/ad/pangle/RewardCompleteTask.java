/*
 * Posted when the reward video completes, and run forwards nothing further.
 */
package ad.pangle;

import task.Task3;

class RewardCompleteTask extends Task3 {
    final RewardAdListener listener;
    RewardCompleteTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
    }
}
