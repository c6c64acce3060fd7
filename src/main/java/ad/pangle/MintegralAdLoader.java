/*
 * Singleton loader that turns one ad request into an SDK load of the matching format and returns
 * the outcome synchronously. startLoad posts a format-specific load task and then waits on a
 * one-count gate, up to the request's maximum loading time, for the request listener to store a
 * result in a shared holder. Impressions and clicks from the same load are reported against the
 * same wrapper.
 */
package ad.pangle;

import android.content.Context;

import aderror.AdError2;
import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;
import ads.mintegral.model.MintegralBannerPlacement;
import ads.mintegral.model.MintegralPlacement;
import ads.request.AdInfo;
import ads.request.AdType;
import ads.request.AdWrapper;

import com.calrolin.common.utils.ThreadUtils;

import logging.Logger2;


public class MintegralAdLoader extends AdLoader2 {

    /**
     * The field is volatile so that the double-checked locking in getInstance sees a fully built
     * instance from any thread, and concurrent first calls create a single instance.
     */
    private static volatile MintegralAdLoader instance;
    /**
     * These are the callbacks from the load tasks to startLoad: onAdLoaded and onAdFailedToLoad
     * settle the result, and the other two only report events.
     */
    interface AdListener2 {
        void onAdLoaded();
        void onAdFailedToLoad(String err);
        void onAdImpression();
        void onAdClicked();
    }

    public static MintegralAdLoader getInstance() {
        if (instance == null) {
            synchronized (MintegralAdLoader.class) {
                if (instance == null) {
                    instance = new MintegralAdLoader();
                }
            }
        }
        return instance;
    }

    private MintegralAdLoader() {

    }

    /**
     * Each load helper only posts its task through ThreadUtils.post, and the context is used by
     * the banner task alone.
     */
    private void loadBanner(Context context, final MintegralPlacement placement, final AdWrapper wrapper, final AdListener2 listener) {
        ThreadUtils.post(new BannerLoadTask(this, context, placement, listener, wrapper), 0L, 0L);
    }


    private void loadInterstitial(Context context, final MintegralPlacement placement, final AdWrapper wrapper, final AdListener2 listener) {
        ThreadUtils.post(new InterstitialLoadTask(this, listener, placement, wrapper), 0L, 0L);
    }

    private void loadNative(Context context, final MintegralPlacement placement, final AdWrapper wrapper, final AdListener2 listener) {
        ThreadUtils.post(new NativeLoadTask(this, listener, placement, wrapper), 0L, 0L);
    }

    private void loadAppOpen(Context context, final MintegralPlacement placement, final AdWrapper wrapper, final AdListener2 listener) {
        ThreadUtils.post(new SplashLoadTask(this, listener, placement, wrapper), 0L, 0L);
    }

    private void loadReward(Context context, final MintegralPlacement placement, final AdWrapper wrapper, final AdListener2 listener) {
        ThreadUtils.post(new RewardLoadTask(this, listener, placement, wrapper), 0L, 0L);
    }

    @Override
    public AdLoadResult startLoad(Context context, AdInfo info) {
        // Any info that is not a MintegralPlacement fails at once with code 3, before any gate or
        // task exists.
        if (!(info instanceof MintegralPlacement)) {
            return new AdLoadResult(null, new AdError2(3, "adinfo error", new Throwable("MintegralAdLoader")));
        }
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final ThreadUtils.ValueHolder<AdLoadResult> holder = new ThreadUtils.ValueHolder<>();
        // The holder starts with timeout error 102, and that error is what returns if nothing
        // settles the result before the wait ends.
        holder.setValue(new AdLoadResult(null, new AdError2(102, "timeout: " + info.getMaxLoadingTime(), new Throwable("MintegralAdLoader"))));
        // A MintegralBannerPlacement serves as the wrapper for every format, not just for banners.
        final MintegralBannerPlacement wrapper = new MintegralBannerPlacement();
        wrapper.setInfo(info);
        final MintegralPlacement placement = (MintegralPlacement) info;
        AdListener2 listener = new AdListener2() {
            @Override
            public void onAdLoaded() {
                Logger2.info("MintegralAdLoader", "onAdLoaded. " + placement);
                holder.setValue(new AdLoadResult(wrapper, new AdError2()));
                gate.countDown();
            }

            @Override
            public void onAdFailedToLoad(String err) {
                Logger2.error("MintegralAdLoader", "onAdFailedToLoad. " + placement + ". err: " + err);
                // A failure keeps the SDK text but always uses code 500, whatever format failed.
                holder.setValue(new AdLoadResult(null, new AdError2(500, err)));
                gate.countDown();
            }

            @Override
            public void onAdImpression() {
                reportImpression(wrapper);
            }

            @Override
            public void onAdClicked() {
                reportClick(wrapper);
            }
        };
        AdType adType = info.getType();
        switch (adType) {
            case BANNER:
                loadBanner(context, placement, wrapper, listener);
                break;
            case REWARD:
                loadReward(context, placement, wrapper, listener);
                break;
            case INTERSTITIAL:
                loadInterstitial(context, placement, wrapper, listener);
                break;
            case NATIVE:
                loadNative(context, placement, wrapper, listener);
                break;
            case OPENAPP:
                loadAppOpen(context, placement, wrapper, listener);
                break;
            default:
                // An unknown type settles the holder and opens the gate itself, because no task
                // exists to call the listener.
                holder.setValue(new AdLoadResult(null, new AdError2(4, "Unsupported ad format: " + info.getType().toString(), new Throwable("MintegralAdLoader"))));
                gate.countDown();
                break;
        }
        long timeout = info.getMaxLoadingTime();
        // For example, a maxLoadingTime of 3000 waits up to 3000 for the gate. A value of 0 or
        // less skips the wait, so the holder is read at once and, before any callback, still holds
        // the timeout error.
        if (timeout > 0) {
            gate.await(timeout);
        }
        return holder.getValue();
    }
}
