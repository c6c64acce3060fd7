/*
 * Shows a Pangle rewarded ad full-screen. isBindable accepts a BannerAd wrapper holding a
 * PAGRewardedAd, and bindItemView posts a task that calls show on the host activity, leaving the
 * passed container untouched.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.calrolin.common.utils.ThreadUtils;

import ads.request.AdWrapper;
import ads2.BannerAd;
import app.ui.ClickUtils;
import task.Task3;
import image.AbstractImageBinder;

public class RewardedAdRenderer extends AbstractImageBinder {
    @Override
    public boolean isBindable(AdWrapper adWrapper) {
        return (adWrapper instanceof BannerAd) && (adWrapper.getData() instanceof PAGRewardedAd);
    }

    @Override
    public void bindData(AdWrapper adWrapper) {

    }

    @Override
    public void bindItemView(Context context, ViewGroup viewGroup, View view, AdWrapper adWrapper, String posId) {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                // By the time the posted task runs, the activity may be gone, so the context must
                // still be an Activity that is not destroyed. Otherwise nothing is shown and no
                // error is raised.
                if (context instanceof Activity && !ClickUtils.isActivityDestroyed(context)) {
                    PAGRewardedAd ad = (PAGRewardedAd) adWrapper.getData();
                    ad.show((Activity) context);
                }
            }
        }, 0, 0);
    }
}
