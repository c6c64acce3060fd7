package adcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.request.AdWrapper;

/**
 * A card that shows one loaded ad. createView makes its view (during construction); bind puts the
 * ad into it. placement (also named adType) is the render type the card was made for.
 */
public abstract class AdCardBase {
    protected final Context context;
    protected final String placement;
    protected final String adType;
    protected final View cardView;
    protected final View itemView;
    /** The card's height before a failed bind set it to 0, or null while it is not collapsed. */
    private Integer heightBeforeCollapse;

    public AdCardBase(ViewGroup parent, String placement) {
        this.context = parent.getContext();
        this.placement = placement;
        this.adType = placement;
        this.cardView = createView(parent);
        this.itemView = cardView;
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bind(AdWrapper wrapper);

    public void bindAd(AdWrapper wrapper) {
        bind(wrapper);
    }

    public View getView() {
        return cardView;
    }

    /** Called with the card's layout params before a failed bind sets their height to 0. */
    protected void rememberHeight(ViewGroup.LayoutParams params) {
        if (heightBeforeCollapse == null) {
            heightBeforeCollapse = params.height;
        }
    }

    /** Gives a collapsed card its height back, so a later ad in a recycled card shows. */
    protected void restoreHeight() {
        if (heightBeforeCollapse == null) {
            return;
        }
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        params.height = heightBeforeCollapse;
        cardView.setLayoutParams(params);
        heightBeforeCollapse = null;
    }

    protected void bindAd(AdWrapper wrapper, ViewGroup root) {
        bindRootLayout(wrapper, root);
    }

    /** The card's parts are shown once an ad is bound into them. */
    protected void bindRootLayout(AdWrapper wrapper, ViewGroup root) {
        show(root);
    }

    protected void bindContentLayout(AdWrapper wrapper, ViewGroup content) {
        show(content);
    }

    protected void bindMediaLayout(AdWrapper wrapper, ViewGroup media) {
        show(media);
    }

    protected void bindRoot(AdWrapper wrapper, ViewGroup root) {
        bindRootLayout(wrapper, root);
    }

    protected void bindAdContent(AdWrapper wrapper, ViewGroup content) {
        bindContentLayout(wrapper, content);
    }

    protected void bindCoverLayout(AdWrapper wrapper, ViewGroup media) {
        bindMediaLayout(wrapper, media);
    }

    private static void show(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }
}
