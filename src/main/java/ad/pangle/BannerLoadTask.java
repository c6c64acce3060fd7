/*
 * Builds an MBBannerView from the placement and starts its load, and results come back through a
 * BannerViewListener that keeps a reference to this task. The task holds what those callbacks
 * need: the loader, the request listener and the wrapper that receives the view. Unlike the other
 * load tasks, it uses the given context and does not require a current activity.
 */
package ad.pangle;

import android.content.Context;
import android.view.ViewGroup;

import ads.mintegral.model.MintegralPlacement;
import ads.request.AdWrapper;

import com.mbridge.msdk.out.MBBannerView;

import task.Task3;

class BannerLoadTask extends Task3 {
    final MintegralAdLoader loader;
    final Context context;
    final MintegralPlacement placement;
    final MintegralAdLoader.AdListener2 listener;
    final AdWrapper wrapper;
    BannerLoadTask(MintegralAdLoader loader, Context context, final MintegralPlacement placement, final MintegralAdLoader.AdListener2 listener, final AdWrapper wrapper) {
        this.loader = loader;
        this.context = context;
        this.placement = placement;
        this.listener = listener;
        this.wrapper = wrapper;
    }
    @Override
    public void run() {
        MBBannerView bannerView = new MBBannerView(context);
        // The layout is wrap-content; the banner size itself comes from
        // placement.getMintegralBannerSize() at init.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);
        bannerView.init(placement.getMintegralBannerSize(), placement.getPlacementId(), placement.getUnitId());
        // The close button is hidden and the refresh time is set to 0 before the listener is
        // attached and the load starts.
        bannerView.setAllowShowCloseBtn(false);
        bannerView.setRefreshTime(0);
        bannerView.setBannerAdListener(new BannerViewListener(this, bannerView));
        bannerView.load();
    }
}
