/*
 * Task queued by InstantAppListener. It stores the received instant app data on the provider,
 * where SessionStartTask reads it when building each SessionStateChange.
 */
package app.session;

/**
 * InstantAppTask
 * 快应用任务
 */
final class InstantAppTask extends BaseTask {
    /**
     * listener:快应用监听
     **/
    final InstantAppListener listener;

    // 快应用数据
    final PackDetailListItem data;

    /**
     * InstantAppTask:快应用任务
     *
     * @param l 快应用监听
     * @param d 快应用数据
     */
    InstantAppTask(final InstantAppListener l, final PackDetailListItem d) {
        super();
        listener = l;
        data = d;
    }

    @Override
    public void run() throws Exception {
        Logger.log(3, "SessionPropertyProvider", "Receive instant app data");
        // Overwrites any earlier value, so the latest item received wins.
        listener.provider.instantAppData = data;
    }
}
