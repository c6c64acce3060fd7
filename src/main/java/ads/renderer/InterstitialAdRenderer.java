/*
 * Shows a ready MaxInterstitialAd for NativeAdHolder items that carry one. bindItemView adds
 * nothing to the container and acts only when the context is an Activity not blocked by ClickUtils
 * and the ad reports ready. bindData destroys the ad.
 */
package ads.renderer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.nativead.NativeAdHolder;
import ads.request.AdWrapper;

import app.ui.ClickUtils;

import image.AbstractImageBinder;

public class InterstitialAdRenderer extends AbstractImageBinder {
        @Override
        public boolean isBindable(AdWrapper item) {
            return (item instanceof NativeAdHolder && item.getData() instanceof MaxInterstitialAd);
        }

        @Override
        public void bindData(AdWrapper item) {
            MaxInterstitialAd interstitialAd = (MaxInterstitialAd) item.getData();
            interstitialAd.destroy();
        }

        @Override
        public void bindItemView(final Context context, final ViewGroup container, View convertView, final AdWrapper item, String posId) {
            if ((context instanceof Activity) && !ClickUtils.isBlocked(context)) {
                MaxInterstitialAd ad = (MaxInterstitialAd) item.getData();
                // An ad that is not ready yet is skipped silently; nothing here waits for a load
                // or tries again.
                if (ad.isReady()) {
                    ad.showAd();
                }
            }
        }


    }
