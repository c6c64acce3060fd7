/*
 * When the reward video fails to show, asks the loader to report event code 2 for the wrapper.
 */
package ad.pangle;

import task.Task3;

class RewardShowFailedTask extends Task3 {
    final RewardAdListener listener;
    RewardShowFailedTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.loader.reportEvent(listener.task.wrapper, 2, null);
    }
}
