/*
 * Receives the SDK's reward-video callbacks for one handler and posts a task for each through
 * ThreadUtils.post. The tasks reach the load task's request listener, loader and wrapper through
 * this listener. Readiness is signalled on onVideoLoadSuccess, which stores the handler in the
 * wrapper, while the task for onLoadSuccess forwards nothing. Close, end-card and show-failure go
 * to the loader as events rather than to the request listener.
 */
package ad.pangle;

import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

class RewardAdListener implements RewardVideoListener {
    final RewardLoadTask task;
    final MBRewardVideoHandler handler;
    RewardAdListener(RewardLoadTask task, final MBRewardVideoHandler mbRewardVideoHandler) {
        this.task = task;
        this.handler = mbRewardVideoHandler;
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        ThreadUtils.post(new RewardCloseTask(this), 0L, 0L);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new RewardShowImpressionTask(this), 0L, 0L);
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new RewardEndcardShowTask(this), 0L, 0L);
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new RewardLoadSuccessTask(this), 0L, 0L);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
        ThreadUtils.post(new RewardShowFailedTask(this), 0L, 0L);
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new RewardClickTask(this), 0L, 0L);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new RewardCompleteTask(this), 0L, 0L);
    }

    /**
     * Video load failure is the only callback whose message is carried on.
     */
    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
        ThreadUtils.post(new RewardVideoLoadFailedTask(this, errorMsg), 0L, 0L);
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        ThreadUtils.post(new RewardVideoLoadedTask(this), 0L, 0L);
    }
}
