/*
 * Creates an MBSplashHandler for the placement and preloads it. A SplashAdListener carries the
 * results back to the request listener.
 */
package ad.pangle;

import ads.mintegral.model.MintegralPlacement;
import ads.request.AdWrapper;

import app.navigation.DeepLinkRouter;

import com.mbridge.msdk.out.MBSplashHandler;

import task.Task3;

class SplashLoadTask extends Task3 {
    final MintegralAdLoader loader;
    final MintegralAdLoader.AdListener2 listener;
    final MintegralPlacement placement;
    final AdWrapper wrapper;
    SplashLoadTask(MintegralAdLoader loader, MintegralAdLoader.AdListener2 listener, final MintegralPlacement placement, AdWrapper wrapper) {
        this.loader = loader;
        this.listener = listener;
        this.placement = placement;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // The activity is only checked here, not passed in, because the handler is built from the
        // placement and unit IDs alone.
        if (DeepLinkRouter.getCurrentHolder() == null) {
            listener.onAdFailedToLoad("current activity is null.");
            return;
        }
        MBSplashHandler splashHandler = new MBSplashHandler(placement.getPlacementId(), placement.getUnitId());
        splashHandler.setSupportZoomOut(false);
        // The SDK load timeout uses the same maxLoadingTime that startLoad waits on.
        splashHandler.setLoadTimeOut(placement.getMaxLoadingTime());
        splashHandler.setOrientation(1);
        splashHandler.setSplashLoadListener(new SplashAdListener(this, splashHandler));
        splashHandler.preLoad();
    }
}
