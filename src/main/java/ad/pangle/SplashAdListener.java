/*
 * Receives the SDK's splash load callbacks and posts a task for each through ThreadUtils.post.
 * Success stores the splash handler in the wrapper and reports loaded, failure passes the message
 * on, and the zoom-out callback's task forwards nothing. The request type and the zoom-out flag
 * are not carried into tasks.
 */
package ad.pangle;

import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

class SplashAdListener implements MBSplashLoadListener {
    final SplashLoadTask task;
    final MBSplashHandler handler;
    SplashAdListener(SplashLoadTask task, final MBSplashHandler splashHandler) {
        this.task = task;
        this.handler = splashHandler;
    }
    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
        ThreadUtils.post(new SplashZoomOutTask(this), 0L, 0L);
    }


    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg, int reqType) {
        ThreadUtils.post(new SplashLoadFailedTask(this, errorMsg), 0L, 0L);
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
        ThreadUtils.post(new SplashLoadedTask(this), 0L, 0L);
    }
}
