/*
 * When the reward end card shows, asks the loader to report event code 1 for the wrapper.
 */
package ad.pangle;

import task.Task3;

class RewardEndcardShowTask extends Task3 {
    final RewardAdListener listener;
    RewardEndcardShowTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.loader.reportEvent(listener.task.wrapper, 1, null);
    }
}
