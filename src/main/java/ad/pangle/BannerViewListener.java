/*
 * Receives the SDK's banner callbacks and turns each one into a small task posted through
 * ThreadUtils.post, so none of the handling runs inside the callback itself. Each task gets this
 * listener, and through it reaches the load task's request listener, the wrapper and the banner
 * view. Only load success, load failure, click and impression reach the request listener; the
 * close, leave-app and full-screen tasks forward nothing.
 */
package ad.pangle;

import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

class BannerViewListener implements BannerAdListener {
    final BannerLoadTask task;
    final MBBannerView view;
    BannerViewListener(BannerLoadTask task, final MBBannerView view) {
        this.task = task;
        this.view = view;
    }
    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerCloseFullScreenTask(this), 0L, 0L);
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerClickTask(BannerViewListener.this), 0L, 0L);

    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerCloseTask(BannerViewListener.this), 0L, 0L);
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerLeaveAppTask(BannerViewListener.this), 0L, 0L);
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
        // The SDK's message text is passed along as is, while the MBridgeIds argument is dropped
        // here and in every other callback.
        ThreadUtils.post(new BannerLoadFailedTask(BannerViewListener.this, errorMsg), 0L, 0L);
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerLoadSuccessTask(BannerViewListener.this), 0L, 0L);
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerImpressionTask(BannerViewListener.this), 0L, 0L);
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new BannerShowFullScreenTask(BannerViewListener.this), 0L, 0L);
    }
}
