/*
 * Creates an MBNativeAdvancedHandler for the placement on the current activity, configures its
 * size and playback, and starts its load. Results come back through a NativeAdListener that keeps
 * this task and the handler.
 */
package ad.pangle;

import ads.mintegral.model.MintegralPlacement;
import ads.request.AdWrapper;

import app.navigation.BaseActivity;
import app.navigation.DeepLinkRouter;

import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;

import task.Task3;

import com.calrolin.common.utils.DensityUtils;

class NativeLoadTask extends Task3 {
    final MintegralAdLoader loader;
    final MintegralAdLoader.AdListener2 listener;
    final MintegralPlacement placement;
    final AdWrapper wrapper;
    NativeLoadTask(MintegralAdLoader loader, MintegralAdLoader.AdListener2 listener, final MintegralPlacement placement, AdWrapper wrapper) {
        this.loader = loader;
        this.listener = listener;
        this.placement = placement;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        BaseActivity activity = DeepLinkRouter.getCurrentHolder();
        // Without a current activity, the request fails at once with a fixed message and nothing
        // is loaded.
        if (activity == null) {
            listener.onAdFailedToLoad("current activity is null.");
            return;
        }
        MBNativeAdvancedHandler nativeAdvancedHandler = new MBNativeAdvancedHandler(activity, placement.getPlacementId(), placement.getUnitId());
        // Width and height are passed as 320 and 250 through DensityUtils.dpToPx before the
        // listener is attached.
        nativeAdvancedHandler.setNativeViewSize(DensityUtils.dpToPx(320), DensityUtils.dpToPx(250));
        // The close-button state, mute state 1 and loop setting 3 are set before the listener and
        // the load, and the numbers go to the SDK as given.
        nativeAdvancedHandler.setCloseButtonState(MBMultiStateEnum.undefined);
        nativeAdvancedHandler.setPlayMuteState(1);
        nativeAdvancedHandler.autoLoopPlay(3);
        nativeAdvancedHandler.setAdListener(new NativeAdListener(this, nativeAdvancedHandler));
        nativeAdvancedHandler.load();
    }
}
