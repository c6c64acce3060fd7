/*
 * On reward video close, asks the loader to report event code 6 for this request's wrapper.
 */
package ad.pangle;

import task.Task3;

class RewardCloseTask extends Task3 {
    final RewardAdListener listener;
    RewardCloseTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.loader.reportEvent(listener.task.wrapper, 6, null);
    }
}
