/*
 * Creates an MBRewardVideoHandler for the placement on the current activity and starts its load. A
 * RewardAdListener carries the results back.
 */
package ad.pangle;

import ads.mintegral.model.MintegralPlacement;
import ads.request.AdWrapper;

import app.navigation.BaseActivity;
import app.navigation.DeepLinkRouter;

import com.mbridge.msdk.out.MBRewardVideoHandler;

import task.Task3;

class RewardLoadTask extends Task3 {
    final MintegralAdLoader loader;
    final MintegralAdLoader.AdListener2 listener;
    final MintegralPlacement placement;
    final AdWrapper wrapper;
    RewardLoadTask(MintegralAdLoader loader, MintegralAdLoader.AdListener2 listener, final MintegralPlacement placement, AdWrapper wrapper) {
        this.loader = loader;
        this.listener = listener;
        this.placement = placement;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        BaseActivity activity = DeepLinkRouter.getCurrentHolder();
        // With no current activity, the failure goes at once through the request listener, and no
        // handler is created.
        if (activity == null) {
            listener.onAdFailedToLoad("current activity is null.");
            return;
        }
        MBRewardVideoHandler mbRewardVideoHandler = new MBRewardVideoHandler(activity, placement.getPlacementId(), placement.getUnitId());
        mbRewardVideoHandler.playVideoMute(2);
        // Mute value 2 and reward-plus are set before the listener is attached and the load
        // starts.
        mbRewardVideoHandler.setRewardPlus(true);
        mbRewardVideoHandler.setRewardVideoListener(new RewardAdListener(this, mbRewardVideoHandler));
        mbRewardVideoHandler.load();
    }
}
