/*
 * Renders a MaxAdView banner into a host container. It accepts only NativeAdHolder items whose
 * data is a MaxAdView. It sizes the view either to the container width (adaptive) or to the ad
 * format's fixed size, attaches and centers it, then reports the impression to AdManager. bindData
 * does no binding here; it destroys the banner view.
 */
package ads.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;

import ads.nativead.NativeAdHolder;
import ads.request.AdWrapper;
import ads.request.BannerSize2;

import image.AbstractImageBinder;

import task.Task3;

import admanager.AdManager;

public class BannerAdRenderer extends AbstractImageBinder {
        @Override
        public boolean isBindable(AdWrapper item) {
            return (item instanceof NativeAdHolder && item.getData() instanceof MaxAdView);
        }

        @Override
        public void bindData(AdWrapper item) {
            MaxAdView adView = (MaxAdView) item.getData();
            adView.destroy();
        }

        @Override
        public void bindItemView(final Context context, final ViewGroup container, View convertView, final AdWrapper item, String posId) {
            // All view work is wrapped in a Task3 and handed to ThreadUtils.post with both long
            // arguments zero, rather than run inline.
            ThreadUtils.post(new Task3() {

                @Override // task.Task3
                public void run() {
                    int adHeight;

                    MaxAdView adView = (MaxAdView) item.getData();
                    // A view can have only one parent, and addView throws if the child already has
                    // one, so a banner reused from an earlier slot is detached first; this clears
                    // every child of the old parent, not just the banner.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    // An adaptive banner fills the container width.
                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    adView.setBackgroundColor(Color.WHITE);

                    // SMART_BANNER with an Activity keeps width at MATCH_PARENT, takes the height
                    // from the SDK's adaptive size for that Activity converted from dp, and sets
                    // the adaptive_banner extra so the view loads at that size. Without an
                    // Activity the adaptive size cannot be queried, so both dimensions are set to
                    // 0.
                    if (item.getInfo().getBannerSize() == BannerSize2.SMART_BANNER) {
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            MaxAdFormat adFormat = MaxAdFormat.BANNER;
                            AppLovinSdkUtils.Size size = adFormat.getAdaptiveSize(activity);
                            adHeight = IoUtils.dpToPx(size.getHeight());
                            adView.setExtraParameter("adaptive_banner", "true");
                        } else {
                            width = 0;
                            adHeight = 0;
                        }
                    } else {
                        // Any other banner size uses the fixed width and height of the view's own
                        // ad format, each converted from dp with IoUtils.dpToPx.
                        AppLovinSdkUtils.Size size = adView.getAdFormat().getSize();
                        width = IoUtils.dpToPx(size.getWidth());
                        adHeight = IoUtils.dpToPx(size.getHeight());
                    }

                    container.removeAllViews();

                    // The container converts these plain LayoutParams to its own LayoutParams
                    // subclass on add, which is why the type checks below can set centering on the
                    // attached params.
                    container.addView(adView, new ViewGroup.LayoutParams(width, adHeight));

                    ViewGroup.LayoutParams lp = adView.getLayoutParams();
                    if (lp instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                    } else if (lp instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else if (lp instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                    }
                    // The gravity or rule was changed after addView, so a new layout pass is
                    // needed for the centering to take effect.
                    container.requestLayout();
                    // The impression is reported only once the banner is in the container.
                    AdManager.getInstance().onAdShown(item);
                }
            }, 0L, 0L);

        }
    }
