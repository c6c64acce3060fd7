/*
 * Receives the SDK's new-interstitial callbacks for one handler and posts a task for each through
 * ThreadUtils.post. The tasks reach back through this listener to the load task's request
 * listener, loader and wrapper, and to the handler, which becomes the wrapper's data on
 * resource-load success. Readiness is signalled on onResourceLoadSuccess, not on
 * onLoadCampaignSuccess, whose task forwards nothing.
 */
package ad.pangle;

import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

class InterstitialAdListener implements NewInterstitialListener {
    final InterstitialLoadTask task;
    final MBNewInterstitialHandler handler;
    InterstitialAdListener(InterstitialLoadTask task, final MBNewInterstitialHandler mbNewInterstitialHandler) {
        this.task = task;
        this.handler = mbNewInterstitialHandler;
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new InterstitialClickTask(this), 0L, 0L);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // A normal close makes the loader report event 9 for the wrapper, while the reward-close
        // variant below forwards nothing.
        ThreadUtils.post(new InterstitialCloseTask(this), 0L, 0L);
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        ThreadUtils.post(new InterstitialRewardCloseTask(this), 0L, 0L);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new InterstitialImpressionTask(this), 0L, 0L);
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new InterstitialEndcardShowTask(this), 0L, 0L);
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new InterstitialCampaignLoadTask(this), 0L, 0L);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
        ThreadUtils.post(new InterstitialResourceFailedTask(this, errorMsg), 0L, 0L);
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new InterstitialLoadedTask(this), 0L, 0L);
    }

    /**
     * The show-failure message is not handed to its task, unlike the resource-load failure
     * message.
     */
    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
        ThreadUtils.post(new InterstitialShowFailedTask(this), 0L, 0L);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new InterstitialVideoCompleteTask(this), 0L, 0L);
    }
}
