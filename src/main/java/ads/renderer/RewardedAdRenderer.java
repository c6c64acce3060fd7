/*
 * Shows a ready MaxRewardedAd for NativeAdHolder items that carry one. bindItemView adds nothing
 * to the container and acts only when the context is an Activity not blocked by ClickUtils.
 * bindData destroys the ad.
 */
package ads.renderer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxRewardedAd;

import ads.nativead.NativeAdHolder;
import ads.request.AdWrapper;

import app.ui.ClickUtils;

import image.AbstractImageBinder;

public class RewardedAdRenderer extends AbstractImageBinder {
        @Override
        public boolean isBindable(AdWrapper item) {
            return (item instanceof NativeAdHolder && item.getData() instanceof MaxRewardedAd);
        }

        @Override
        public void bindData(AdWrapper item) {
            MaxRewardedAd rewardedAd = (MaxRewardedAd) item.getData();
            rewardedAd.destroy();
        }

        @Override
        public void bindItemView(final Context context, final ViewGroup container, View convertView, final AdWrapper item, String posId) {
            if ((context instanceof Activity) && !ClickUtils.isBlocked(context)) {
                MaxRewardedAd rewardedAd = (MaxRewardedAd) item.getData();
                // If the rewarded ad is not loaded yet, the call does nothing and does not retry.
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        }


    }
