/*
 * Shows a Pangle interstitial ad full-screen. isBindable accepts a BannerAd wrapper holding a
 * PAGInterstitialAd, and bindItemView posts a task that calls show on the host activity instead of
 * placing anything in the passed container.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.calrolin.common.utils.ThreadUtils;

import ads.request.AdWrapper;
import ads2.BannerAd;
import app.ui.ClickUtils;
import task.Task3;
import image.AbstractImageBinder;

public class InterstitialAdRenderer extends AbstractImageBinder {
    @Override
    public boolean isBindable(AdWrapper adWrapper) {
        return (adWrapper instanceof BannerAd) && (adWrapper.getData() instanceof PAGInterstitialAd);
    }

    @Override
    public void bindData(AdWrapper adWrapper) {

    }

    @Override
    public void bindItemView(Context context, ViewGroup viewGroup, View view, AdWrapper adWrapper, String posId) {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                // The task runs later, so the context is checked again at that point. It must be
                // an Activity that is not yet destroyed; otherwise the ad is quietly not shown.
                if (context instanceof Activity && !ClickUtils.isActivityDestroyed(context)) {
                    PAGInterstitialAd ad = (PAGInterstitialAd) adWrapper.getData();
                    ad.show((Activity) context);
                }
            }
        }, 0, 0);
    }
}
