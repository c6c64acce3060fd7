/*
 * Creates an MBNewInterstitialHandler for the placement on the current activity and starts its
 * load. An InterstitialAdListener carries the results back to the request listener.
 */
package ad.pangle;

import ads.mintegral.model.MintegralPlacement;
import ads.request.AdWrapper;

import app.navigation.BaseActivity;
import app.navigation.DeepLinkRouter;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

import task.Task3;

class InterstitialLoadTask extends Task3 {
    final MintegralAdLoader loader;
    final MintegralAdLoader.AdListener2 listener;
    final MintegralPlacement placement;
    final AdWrapper wrapper;
    InterstitialLoadTask(MintegralAdLoader loader, MintegralAdLoader.AdListener2 listener, final MintegralPlacement placement, AdWrapper wrapper) {
        this.loader = loader;
        this.listener = listener;
        this.placement = placement;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        BaseActivity activity = DeepLinkRouter.getCurrentHolder();
        // With no current activity, the failure is reported at once on this path, and no handler
        // is made or loaded.
        if (activity == null) {
            listener.onAdFailedToLoad("current activity is null.");
            return;
        }
        MBNewInterstitialHandler mbNewInterstitialHandler = new MBNewInterstitialHandler(activity, placement.getPlacementId(), placement.getUnitId());
        mbNewInterstitialHandler.playVideoMute(2);
        // The listener keeps both this task and the handler, so the loaded task can put the
        // handler into the wrapper.
        mbNewInterstitialHandler.setInterstitialVideoListener(new InterstitialAdListener(this, mbNewInterstitialHandler));
        mbNewInterstitialHandler.load();
    }
}
