/*
 * Displays a MAX native ad for items whose data is a NativeAdBundle. It builds a MaxNativeAdView
 * over the caller's convertView layout, adds it to the container, has the bundle's loader fill it,
 * and reports the impression to AdManager. bindData releases the ad through the same loader. The
 * bundle must hold both a loader and an ad; if either is null, rendering does nothing and the
 * container keeps its old content.
 */
package ads.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.style.personal.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import ads.nativead.NativeAdBundle;
import ads.request.AdWrapper;

import image.AbstractImageBinder;

import admanager.AdManager;

public class NativeAdRenderer extends AbstractImageBinder {
    @Override
    public boolean isBindable(AdWrapper item) {
        // No NativeAdHolder check is made here; any wrapper whose data is a NativeAdBundle
        // qualifies.
        return item.getData() instanceof NativeAdBundle;
    }

    @Override
    public void bindData(AdWrapper item) {
        NativeAdBundle data = (NativeAdBundle) item.getData();
        MaxNativeAdLoader loader = data.getLoader();

        // Without a loader the ad cannot be destroyed, so the bundle is left as it is.
        if (loader == null) {
            return;
        }

        // Destroy native ad
        MaxAd ad = data.getAd();

        if (ad != null) {
            loader.destroy(ad);
        }
    }

    @Override
    public void bindItemView(final Context context, final ViewGroup container, View convertView, final AdWrapper item, String posId) {

        NativeAdBundle data = (NativeAdBundle) item.getData();
        MaxNativeAdLoader loader = data.getLoader();
        MaxAd ad = data.getAd();

        if (loader == null || ad == null) {
            return;
        }

        MaxNativeAdView adView = createAdView(context, convertView);

        // The container is cleared so it holds only this ad view, and the view is attached before
        // render fills it.
        container.removeAllViews();
        //添加AdView
        container.addView(adView);
        // Render Native Ad
        loader.render(adView, ad);
        AdManager.getInstance().onAdShown(item);
    }

    private MaxNativeAdView createAdView(Context context, View convertView) {
        // convertView must be non-null, since it is both the binder's layout and the view searched
        // for ids. Each slot is bound only if its id exists there, so a template that leaves out,
        // say, the icon or the media area still builds.
        final MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(convertView);
        if (convertView.findViewById(R.id.title) != null)
            builder.setTitleTextViewId(R.id.title);
        if (convertView.findViewById(R.id.message) != null)
            builder.setBodyTextViewId(R.id.message);
        if (convertView.findViewById(R.id.icon) != null)
            builder.setIconImageViewId(R.id.icon);

        if (convertView.findViewById(R.id.cover_layout) != null)
            builder.setMediaContentViewGroupId(R.id.cover_layout);

        if (convertView.findViewById(R.id.btn_stereo) != null)
            builder.setCallToActionButtonId(R.id.btn_stereo);

        return new MaxNativeAdView(builder.build(), context);
    }


}
