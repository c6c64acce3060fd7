/*
 * Renders a Pangle native ad into an inflated layout and hands that layout to the host container.
 * bindItemView fills the title, description, call-to-action text, icon and media from the ad data.
 * It then collects the views that count as media and as click targets and registers them with the
 * ad, so its click and show callbacks reach PangleAdLoader for the same wrapper. The layout is
 * attached to the container only after registration.
 */
package app.ads2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ad.pangle.PangleAdLoader;
import ads.request.AdWrapper;
import ads2.BannerAd;
import app.ui.StringUtils;
import image.AbstractImageBinder;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer extends AbstractImageBinder {
    @Override
    public boolean isBindable(AdWrapper adWrapper) {
        return  (adWrapper instanceof BannerAd) && (adWrapper.getData() instanceof PAGNativeAd);
    }

    @Override
    public void bindData(AdWrapper adWrapper) {

    }

    @Override
    public void bindItemView(Context context, ViewGroup viewGroup, View view, AdWrapper adWrapper, String posId) {
        PAGNativeAd nativeAd = (PAGNativeAd) adWrapper.getData();
        PAGNativeAdData nativeAdData = nativeAd.getNativeAdData();
        // Layouts without this ratio frame skip the resize. A frame tagged quit keeps its own
        // ratio, and any other tag gets the fixed ratio below.
        RectFrameLayout layout = view.findViewById(R.id.rect_frame_layout);


        // 退出弹窗（tag 为 "quit"）保留原有比例
        if (layout != null && !StringUtils.equalsSafe(layout.getTag(), "quit")) {
            layout.setRatio(0.5235602f);
        }

        List<View> mediaViews = new ArrayList<>();  //需要展示视频/图片的ViewGroup
        List<View> clickViews = new ArrayList<>();

// 设置App 名称
        TextView titleView = view.findViewById(R.id.title);
        setHtmlText(nativeAdData.getTitle(), titleView);

// 设置应用描述
        TextView tvDescription = view.findViewById(R.id.message);
        setHtmlText(nativeAdData.getDescription(), tvDescription);

// 设置广告行动号召文字
        TextView ctaView = view.findViewById(R.id.btn_stereo);
        setHtmlText(nativeAdData.getButtonText(), ctaView);
        // The button becomes a click target only if the layout has it. Both lists are passed on as
        // they are, possibly empty.
        if (ctaView != null) {
            clickViews.add(ctaView);
        }

// 设置广告App 图标。
        SimpleDraweeView iconView = view.findViewById(R.id.icon);
        if (iconView != null) {
            PAGImageItem logo = nativeAdData.getIcon();
            // With no icon item the icon view is left untouched and keeps whatever image it showed
            // before.
            if (logo != null) {
                bindImageOrHide(logo.getImageUrl(), iconView, null, false);
            }
        }

// 需要展示视频/图片的ViewGroup。
        FrameLayout mediaContainer = view.findViewById(R.id.cover_layout);
        if (mediaContainer != null) {
            mediaViews.add(mediaContainer);
            // Old children are removed so that a rebind replaces the previous media view instead
            // of stacking a second one beside it.
            mediaContainer.removeAllViews();
            mediaContainer.addView(nativeAdData.getMediaView());
        }

// 将动态渲染视图附加到adView以开始跟踪。
        nativeAd.registerViewForInteraction((ViewGroup) view, mediaViews, clickViews, null, new PAGNativeAdInteractionListener() {

            // Clicks and impressions are reported to the loader together with the wrapper captured
            // by this binding.
            @Override
            public void onAdClicked() {
                PangleAdLoader.getInstance().onClicked(adWrapper);
            }

            @Override
            public void onAdShowed() {
                PangleAdLoader.getInstance().onShown(adWrapper);
            }

            @Override
            public void onAdDismissed() {

            }
        });
        // view must be a ViewGroup, since it is cast for registration above. It replaces whatever
        // the container held before.
        viewGroup.removeAllViews();
        viewGroup.addView(view);
    }
}
