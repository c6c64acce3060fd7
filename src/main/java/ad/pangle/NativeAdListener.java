/*
 * Receives the SDK's native-advanced callbacks for one handler and posts each one as a task
 * through ThreadUtils.post. The tasks use this listener to reach the load task's request listener
 * and wrapper, and the handler, which becomes the wrapper's data on load success. Load success,
 * failure, click and impression reach the request listener; the close, leave-app and full-screen
 * tasks forward nothing.
 */
package ad.pangle;

import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

class NativeAdListener implements NativeAdvancedAdListener {
    final NativeLoadTask task;
    final MBNativeAdvancedHandler handler;
    NativeAdListener(NativeLoadTask task, final MBNativeAdvancedHandler nativeAdvancedHandler) {
        this.task = task;
        this.handler = nativeAdvancedHandler;
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeCloseFullScreenTask(this), 0L, 0L);
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeClickTask(this), 0L, 0L);
    }

    @Override
    public void onClose(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeCloseTask(this), 0L, 0L);
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeLeaveAppTask(this), 0L, 0L);
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
        // The error text is the only callback data carried into a task.
        ThreadUtils.post(new NativeLoadFailedTask(this, errorMsg), 0L, 0L);
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeLoadSuccessTask(this), 0L, 0L);
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeImpressionTask(this), 0L, 0L);
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new NativeShowFullScreenTask(this), 0L, 0L);
    }

}
