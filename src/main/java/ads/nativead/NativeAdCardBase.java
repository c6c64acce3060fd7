/*
 * Base of the native ad cards. The constructor looks up the card's views in itemView, createView
 * inflates the card layout, and bind passes any non-null ad to the subclass's bindNativeAd.
 * findViewById returns null for an id the layout lacks, so a subclass whose layout leaves out a
 * view gets a null field for it.
 */
package ads.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

import adcard.AdCardBase;
import ads.request.AdWrapper;

/**
 * A native ad card: title, body, call to action, icon, logo slot and badge; bind hands the ad to
 * bindNativeAd.
 */
public abstract class NativeAdCardBase extends AdCardBase {
    protected TextView titleView;
    protected TextView bodyView;
    protected TextView ctaView;
    protected SimpleDraweeView iconView;
    protected FrameLayout adLogoContainer;
    protected View adBadge;
    protected View clickContainer;

    /**
     * The lookups come after super(...) because itemView is inherited and is only usable once the
     * superclass constructor has run. Each field stays null if its id is not in the layout.
     */
    public NativeAdCardBase(ViewGroup parent, String placement) {
        super(parent, placement);
        titleView = itemView.findViewById(R.id.title);
        bodyView = itemView.findViewById(R.id.message);
        ctaView = itemView.findViewById(R.id.btn_stereo);
        iconView = itemView.findViewById(R.id.icon);
        adLogoContainer = itemView.findViewById(R.id.ad_logo);
        adBadge = itemView.findViewById(R.id.feed_ad_badge);
        clickContainer = itemView.findViewById(R.id.content_view);
    }

    @Override
    public View createView(ViewGroup parent) {
        // attachToRoot is false, so the view is returned unattached. parent only supplies the
        // context and the layout params of the root.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_native_card, parent, false);
    }

    @Override
    public void bind(AdWrapper wrapper) {
        // A null wrapper is ignored, and the views keep whatever they last showed.
        if (wrapper != null) {
            bindNativeAd(wrapper);
        }
    }

    protected abstract void bindNativeAd(AdWrapper wrapper);
}
