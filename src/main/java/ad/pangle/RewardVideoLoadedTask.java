/*
 * Puts the reward handler into the wrapper before signalling success, so the returned wrapper
 * already holds it.
 */
package ad.pangle;

import task.Task3;

class RewardVideoLoadedTask extends Task3 {
    final RewardAdListener listener;
    RewardVideoLoadedTask(RewardAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.wrapper.setData(listener.handler);
        listener.task.listener.onAdLoaded();
    }
}
