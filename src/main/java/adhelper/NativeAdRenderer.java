/*
 * Shows a loaded ad according to the kind of network object in its wrapper, and frees that object
 * later. render tries these in order: an inline renderer from INLINE (which needs both container
 * and content), a Vungle banner placed directly, a full-screen show, and last a card that
 * AdViewBinder builds from the placement's render type. The other show and render methods only
 * forward to render, with or without views. destroy and its peers forward to release, which drops
 * the ad from AdManager's cache before freeing it.
 */
package adhelper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;

import ad.pangle.AdmobAdLoader;
import ad.pangle.VungleAdLoader;
import adcard.AdCardBase;
import admanager.AdManager;
import ads.binder.AdViewBinder;
import ads.model.AdListenerItem;
import ads.request.AdWrapper;
import image.AbstractImageBinder;

/**
 * Shows a loaded ad of any network where a screen asks for it: full screen for interstitial,
 * rewarded and app-open ads, else in the card for its render type (AdViewBinder) put into the
 * container. MAX and Pangle ads go through the project's renderers (ads.renderer, app.ads2):
 * their banners and natives when the screen passes its ad layout (content).
 * release frees the network's ad object.
 */
public final class NativeAdRenderer {
    /**
     * These are single shared renderer instances. binderFor returns the first one whose isBindable
     * accepts the wrapper, so array order decides between ads.renderer and app.ads2 when both
     * would accept.
     */
    private static final AbstractImageBinder[] FULL_SCREEN = {
            new ads.renderer.InterstitialAdRenderer(), new ads.renderer.RewardedAdRenderer(),
            new app.ads2.InterstitialAdRenderer(), new app.ads2.RewardedAdRenderer()};
    private static final AbstractImageBinder[] INLINE = {
            new ads.renderer.BannerAdRenderer(), new ads.renderer.NativeAdRenderer(),
            new app.ads2.BannerAdRenderer(), new app.ads2.NativeAdRenderer()};

    private NativeAdRenderer() {
    }

    /**
     * Returns null when no renderer accepts the wrapper, which sends render and release on to
     * their per-network branches.
     */
    private static AbstractImageBinder binderFor(AbstractImageBinder[] binders, AdWrapper wrapper) {
        for (AbstractImageBinder binder : binders) {
            if (binder.isBindable(wrapper)) {
                return binder;
            }
        }
        return null;
    }

    /**
     * The container receives the ad's card, or content (the ad layout that screens pass) filled by
     * the MAX or Pangle renderer; the cards do not use content. Full-screen ads ignore both.
     */
    public static void render(Context context, ViewGroup container, View content, AdWrapper wrapper, String pid) {
        // With no network object there is nothing to show, so a null wrapper or null data leaves
        // the container untouched.
        if (wrapper == null || wrapper.getData() == null) {
            return;
        }
        AbstractImageBinder binder = binderFor(INLINE, wrapper);
        // A matching inline renderer is used only when the screen passed both views. With content
        // null, as AdManager.showBanner passes it, a MAX or Pangle banner falls through to the
        // card branch instead.
        if (binder != null && container != null && content != null) {
            binder.bindItemView(context, container, content, wrapper, pid);
        } else if (wrapper.getData() instanceof VungleBanner && container != null) {
            // No card shows a Vungle banner: the banner view itself goes into the container.
            VungleBanner banner = (VungleBanner) wrapper.getData();
            // A banner still attached to an earlier container is detached first, since
            // ViewGroup.addView throws for a view that already has a parent.
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            container.removeAllViews();
            container.addView(banner);
        } else if (!showFullScreen(context, wrapper) && container != null && wrapper.getInfo() != null) {
            // This branch is reached only when showFullScreen, which runs first in the condition,
            // returns false. So a full-screen ad is shown even with a null container. The render
            // type's hashCode is what AdViewBinder receives, and a null card leaves the container
            // as it was.
            AdCardBase card = AdViewBinder.create(container, wrapper.getInfo().getRenderType().hashCode());
            if (card != null) {
                card.bind(wrapper);
                container.removeAllViews();
                container.addView(card.getView());
            }
        }
    }

    private static boolean showFullScreen(Context context, AdWrapper wrapper) {
        Object data = wrapper.getData();
        // An AdListenerItem whose data is a String counts as full-screen; that string is the
        // Vungle placement id played below.
        boolean fullScreen = data instanceof InterstitialAd || data instanceof RewardedAd || data instanceof AppOpenAd
                || data instanceof MBNewInterstitialHandler || data instanceof MBRewardVideoHandler
                || data instanceof MaxInterstitialAd || data instanceof MaxRewardedAd || data instanceof MaxAppOpenAd
                || data instanceof PAGInterstitialAd || data instanceof PAGRewardedAd
                || wrapper instanceof AdListenerItem && data instanceof String;
        // Returns false for an ad that is not full-screen. A full-screen ad with no Activity, or
        // with a finishing one, returns true without being shown, so render adds no view either.
        if (!fullScreen || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return fullScreen;
        }
        Activity activity = (Activity) context;
        // Project renderers come first. MAX interstitial and rewarded ads and Pangle ads have no
        // branch of their own below, so they are shown only if a FULL_SCREEN renderer accepts
        // them.
        AbstractImageBinder binder = binderFor(FULL_SCREEN, wrapper);
        if (binder != null) {
            // The renderer gets no views and uses the wrapper's own pid, not the pid passed to
            // render.
            binder.bindItemView(context, null, null, wrapper, wrapper.getPid());
        } else if (data instanceof InterstitialAd) {
            ((InterstitialAd) data).show(activity);
        } else if (data instanceof RewardedAd) {
            ((RewardedAd) data).show(activity, item -> AdmobAdLoader.getInstance().getRewardCallback().onUserEarnedReward(wrapper, item));
        } else if (data instanceof AppOpenAd) {
            ((AppOpenAd) data).show(activity);
        } else if (data instanceof MBNewInterstitialHandler) {
            ((MBNewInterstitialHandler) data).show();
        } else if (data instanceof MBRewardVideoHandler) {
            ((MBRewardVideoHandler) data).show();
        } else if (data instanceof MaxAppOpenAd) {
            ((MaxAppOpenAd) data).showAd();
        } else if (wrapper instanceof AdListenerItem) {
            // A Vungle interstitial or reward is its placement id, played through the SDK.
            Vungle.playAd((String) data, new AdConfig(), VungleAdLoader.getInstance().getPlayCallback((AdListenerItem) wrapper));
        }
        // Returns true even when no branch above matched, so render never falls back to a card for
        // a full-screen type.
        return true;
    }

    /**
     * renderBanner, showBanner, renderNativeBanner and renderNativeAd make the same call as render
     * with views.
     */
    public static void renderBanner(Context context, ViewGroup container, View content, AdWrapper wrapper, String pid) {
        render(context, container, content, wrapper, pid);
    }

    public static void showBanner(Context context, ViewGroup container, View content, AdWrapper wrapper, String pid) {
        render(context, container, content, wrapper, pid);
    }

    public static void renderNativeBanner(Context context, ViewGroup container, View content, AdWrapper wrapper, String pid) {
        render(context, container, content, wrapper, pid);
    }

    public static void renderNativeAd(Context context, ViewGroup container, View content, AdWrapper wrapper, String pid) {
        render(context, container, content, wrapper, pid);
    }

    /** Shows a full-screen ad (interstitial, rewarded, app-open) over the activity. */
    public static void show(Context activity, AdWrapper wrapper, String pid) {
        // With no container or content, every inline branch is skipped and only showFullScreen can
        // act. A banner or native ad passed here is not shown.
        render(activity, null, null, wrapper, pid);
    }

    public static void render(Context activity, AdWrapper wrapper, String pid) {
        show(activity, wrapper, pid);
    }

    public static void renderAd(Context activity, AdWrapper wrapper, String pid) {
        show(activity, wrapper, pid);
    }

    public static void showInterstitial(Context activity, AdWrapper wrapper, String pid) {
        show(activity, wrapper, pid);
    }

    public static void showFullscreenAd(Context activity, AdWrapper wrapper, String pid) {
        show(activity, wrapper, pid);
    }

    public static void showRewardAd(Context activity, AdWrapper wrapper, String pid) {
        show(activity, wrapper, pid);
    }

    /** Frees the network's ad object and drops the ad from AdManager's cache. */
    public static void release(AdWrapper wrapper) {
        // A null wrapper is ignored. A wrapper with null data is still removed from the cache.
        if (wrapper == null) {
            return;
        }
        // Removing the ad first means AdManager's cache no longer offers it once its object is
        // freed.
        AdManager.getInstance().removeAd(wrapper);
        Object data = wrapper.getData();
        // Uses the same lookup order as showing: full-screen renderers, then inline ones. The
        // matching renderer's bindData receives the wrapper in place of a network call.
        AbstractImageBinder binder = binderFor(FULL_SCREEN, wrapper);
        if (binder == null) {
            binder = binderFor(INLINE, wrapper);
        }
        if (binder != null) {
            binder.bindData(wrapper);
        } else if (data instanceof AdView) {
            ((AdView) data).destroy();
        } else if (data instanceof NativeAd) {
            ((NativeAd) data).destroy();
        } else if (data instanceof RewardedAd) {
            // An AdMob rewarded ad is handed to its loader's reward callback rather than destroyed
            // here. An AdMob interstitial or app-open ad, a Mintegral interstitial or video
            // handler, or a Vungle string has no branch and is only dropped from the cache.
            AdmobAdLoader.getInstance().getRewardCallback().onDestroy(wrapper);
        } else if (data instanceof MBBannerView) {
            ((MBBannerView) data).release();
        } else if (data instanceof MBNativeAdvancedHandler) {
            ((MBNativeAdvancedHandler) data).release();
        } else if (data instanceof VungleBanner) {
            ((VungleBanner) data).destroyAd();
        }
    }

    /**
     * destroy, render(AdWrapper) and onRewardEarned all release the ad; none of them shows it.
     */
    public static void destroy(AdWrapper wrapper) {
        release(wrapper);
    }

    public static void render(AdWrapper wrapper) {
        release(wrapper);
    }

    public static void onRewardEarned(AdWrapper wrapper) {
        release(wrapper);
    }
}
