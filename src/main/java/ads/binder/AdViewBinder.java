package ads.binder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import adcard.AdCardBase;
import ads.request.AdProvider;
import ads.request.BannerSize2;
import ads.request.NativeStyle;

/**
 * Makes the card that shows a loaded ad, chosen by the hash of the ad's render type (provider,
 * then "B_" and a banner size or "N_" and a native style), and binds texts and images of cards.
 */
public final class AdViewBinder {
    private static final Map<Integer, String> RENDER_TYPES = new HashMap<>();

    static {
        for (AdProvider provider : AdProvider.values()) {
            if (provider == AdProvider.UNKNOW) {
                continue;
            }
            for (BannerSize2 size : BannerSize2.values()) {
                String type = provider.getCode() + ":B_" + size.getCode();
                RENDER_TYPES.put(type.hashCode(), type);
            }
            for (NativeStyle style : NativeStyle.values()) {
                String type = provider.getCode() + ":N_" + style.getCode();
                RENDER_TYPES.put(type.hashCode(), type);
            }
        }
    }

    private AdViewBinder() {
    }

    /** The render type with this hash, or null when no card shows it. */
    public static String renderTypeOf(int hash) {
        return RENDER_TYPES.get(hash);
    }

    /** The card for the render type with this hash, or null when there is none. */
    public static AdCardBase create(ViewGroup parent, int renderTypeHash) {
        String type = renderTypeOf(renderTypeHash);
        if (type == null) {
            return null;
        }
        boolean banner = type.contains(":B_");
        switch (AdProvider.fromCode(type.substring(0, type.indexOf(':')))) {
            case ADMOB:
                return banner ? new ads.feed.AdmobBannerViewHolder(parent, type) : new ads.feed.AdmobUnifiedViewHolder(parent, type);
            case PANGLE:
                return banner ? new ads.view.BannerAdCard(parent, type) : new ads.view.NativeAdCard(parent, type);
            case MINTEGRAL:
                return banner ? new ads.card.BannerAdCard(parent, type) : new ads.card.NativeAdCard(parent, type);
            case MAX:
                return banner ? new app.ads3.BannerAdHolder(parent, type) : new app.ads3.NativeAdHolder(parent, type);
            case VUNGLE:
                return new app.ads.vungle.VungleAdViewHolder(parent, type);
            default:
                return null;
        }
    }

    public static AdCardBase inflate(ViewGroup parent, int renderTypeHash) {
        return create(parent, renderTypeHash);
    }

    public static AdCardBase createCard(ViewGroup parent, int renderTypeHash) {
        return create(parent, renderTypeHash);
    }

    public static AdCardBase createBinding(ViewGroup parent, int renderTypeHash) {
        return create(parent, renderTypeHash);
    }

    public static AdCardBase obtainRender(ViewGroup parent, int renderTypeHash) {
        return create(parent, renderTypeHash);
    }

    /** Shows the text, or hides the view when there is none; a null view is ignored. */
    public static void bindText(String text, TextView view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public static void setText(String text, TextView view) {
        bindText(text, view);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            view.setImageURI(url);
        }
    }

    public static void loadCoverImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadIconImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadIcon(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }
}
