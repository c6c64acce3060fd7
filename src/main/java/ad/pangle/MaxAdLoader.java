/*
 * Loads AppLovin MAX banner, app-open, interstitial, rewarded and native ads for the AdLoader2
 * pipeline and returns one AdLoadResult per request. startLoad checks the AdInfo, creates a
 * NativeAdHolder and a single MaxAdListener, and then picks the per-format load method by AdType.
 * Each load method posts its work through ThreadUtils.post and stores the MAX object in the holder
 * before onAdLoaded is forwarded. The listener writes the outcome into a ValueHolder and counts
 * down a one-count gate. startLoad waits on that gate for up to the request's maximum loading time
 * and returns whatever the holder contains; the holder starts out with a timeout error. Display,
 * hide, click, reward, expand and collapse events go out through report, reportDisplay and
 * reportClick against the same holder, and BannerAttachListener ties a banner's auto-refresh to
 * whether its view is attached to a window.
 */
package ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;

import task.Task3;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.calrolin.common.utils.ThreadUtils;

import ads.nativead.NativeAdBundle;
import ads.nativead.NativeAdHolder;
import ads.nativead.NativeAdWrapper;
import ads.request.AdInfo;
import ads.request.AdType;
import ads.request.AdWrapper;
import ads.request.BannerSize2;

import app.navigation.DeepLinkRouter;


import java.util.Collections;

import logging.Logger2;

import aderror.AdError2;

/**
 * Callers get the single shared instance through getInstance, since the constructor is private.
 */
public class MaxAdLoader extends AdLoader2 {

    /**
     * Written only inside the class lock. It is volatile so that a thread seeing it non-null
     * outside the lock also sees a fully built loader.
     */
    private static volatile MaxAdLoader sInstance;

    private MaxAdLoader() {
    }

    /**
     * Passed to onAdLoadFailed whenever a load cannot start, either because no Activity was found
     * or because building or loading the MAX object threw. Through startLoad's listener it becomes
     * an AdLoadResult with code 50 and the message "load fail".
     */
    final MaxError createFatalError() {
        return new MaxErrorImpl(50, "fatal error");
    }

    @Nullable
    final Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return DeepLinkRouter.getCurrentHolder();
        }
    }

    /**
     * Double-checked locking: the unlocked read covers the usual case, and the second check inside
     * the lock keeps two racing first callers from building two loaders.
     */
    public static MaxAdLoader getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (MaxAdLoader.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new MaxAdLoader();
            return sInstance;
        }
    }

    /**
     * Builds a MaxAdView and reposts each MAX view callback through ThreadUtils.post. Unlike the
     * full-screen formats, a banner needs only a Context, and the view goes into the holder only
     * after it has loaded.
     */
    private void loadBannerAd(final Context context, final NativeAdWrapper wrapper, final AdWrapper adWrapper, final MaxAdListener listener) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("AD.Loader.MaxAdLoader", "loadBannerAd. adInfo=" + wrapper);
                try {
                    // Example: a wrapper whose banner size is MEDIUM_BANNER gets the MREC format,
                    // and every other size, null included, gets BANNER.
                    MaxAdFormat format = wrapper.getBannerSize() == BannerSize2.MEDIUM_BANNER ? MaxAdFormat.MREC : MaxAdFormat.BANNER;
                    final MaxAdView view = new MaxAdView(wrapper.getUnitId(), format, context);
                    view.setListener(new MaxAdViewAdListener() {

                        @Override
                        public void onAdExpanded(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    // MaxAdListener has no expand or collapse methods, so these
                                    // two events are reported here directly as events 3 and 4 with
                                    // an empty map.
                                    report(adWrapper, 3, Collections.<String, Object>emptyMap());
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdCollapsed(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    report(adWrapper, 4, Collections.<String, Object>emptyMap());
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdLoaded(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    Logger2.info("Max.Banner", "onAdLoaded");
                                    // The attach listener is installed before the view goes into
                                    // the holder, so refresh is already paused if the view is not
                                    // yet on screen. setData must come before listener.onAdLoaded,
                                    // because startLoad's listener fails the load with code 51
                                    // when the holder has no data.
                                    BannerAttachListener.attachListener(view);
                                    adWrapper.setData(view);
                                    listener.onAdLoaded(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdDisplayed(final MaxAd ad) {
                            // Banner display and hide events are dropped here, so no reportDisplay
                            // or close event is ever sent for this format.
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    //nothing
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdHidden(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    //nothing
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdClicked(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    listener.onAdClicked(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    Logger2.info("Max.Banner", "onAdLoadFailed");
                                    listener.onAdLoadFailed(adUnitId, error);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    listener.onAdDisplayFailed(ad, error);
                                }
                            }, 0L, 0L);
                        }
                    });
                    view.loadAd();
                } catch (Exception e) {
                    // Any exception while building the view or starting the load ends the request
                    // with the fatal error. This failure is called on the current task's thread,
                    // not reposted.
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    private void loadInterstitialAd(final Context context, final NativeAdWrapper wrapper, final AdWrapper adWrapper, final MaxAdListener listener) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("AD.Loader.MaxAdLoader", "loadInterstitialAd. adInfo=" + wrapper);
                // Without an Activity the load fails at once with the fatal error and no MAX
                // object is created.
                Activity activity = findActivity(context);
                if (activity == null) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                    return;
                }
                try {
                    MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(wrapper.getUnitId(), activity);
                    // The shared listener is attached directly, so interstitial callbacks reach
                    // startLoad's listener without being reposted. The ad is stored before loadAd,
                    // so the data check in onAdLoaded always passes for this format.
                    maxInterstitialAd.setListener(listener);
                    adWrapper.setData(maxInterstitialAd);
                    maxInterstitialAd.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    private void loadOpenAppAd(final Context context, final NativeAdWrapper wrapper, final AdWrapper adWrapper, final MaxAdListener listener) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("AD.Loader.MaxAdLoader", "loadOpenAppAd. adInfo=" + wrapper);
                // Same flow as the interstitial path, but with a MaxAppOpenAd: fail if there is no
                // Activity, store the ad before loading, and attach the listener directly.
                Activity activity = findActivity(context);
                if (activity == null) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                    return;
                }
                try {
                    MaxAppOpenAd maxAppOpenAd = new MaxAppOpenAd(wrapper.getUnitId(), activity);
                    maxAppOpenAd.setListener(listener);
                    adWrapper.setData(maxAppOpenAd);
                    maxAppOpenAd.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    private void loadRewardAd(final Context context, final NativeAdWrapper wrapper, final AdWrapper adWrapper, final MaxAdListener listener) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("AD.Loader.MaxAdLoader", "loadRewardAd. adInfo=" + wrapper);
                // Rewarded loads wrap the shared listener so that each callback is reposted. They
                // also add a reward report, which MaxAdListener has no method for.
                Activity activity = findActivity(context);
                if (activity == null) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                    return;
                }
                try {
                    // Obtained through getInstance rather than a constructor, and placed in the
                    // holder only once onAdLoaded fires.
                    final MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(wrapper.getUnitId(), activity);
                    maxRewardedAd.setListener(new MaxRewardedAdListener() {
                        @Override
                        public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    Logger2.info("AD.Loader.MaxAdLoader", "loadRewardAd. onUserRewarded adInfo=" + wrapper);
                                    // The MaxReward is passed under the key "reward" with event
                                    // code 1. The request's outcome does not change.
                                    report(adWrapper, 1, Collections.<String, Object>singletonMap("reward", reward));
                                }
                            }, 0L, 0L);

                        }

                        @Override
                        public void onAdLoaded(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    // Stored before forwarding so that startLoad's data check
                                    // finds it. A rewarded ad that never loads leaves the holder
                                    // empty.
                                    adWrapper.setData(maxRewardedAd);
                                    listener.onAdLoaded(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdDisplayed(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    listener.onAdDisplayed(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdHidden(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    Logger2.info("AD.Loader.MaxAdLoader", "loadRewardAd. onAdHidden adInfo=" + wrapper);
                                    listener.onAdHidden(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdClicked(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    listener.onAdClicked(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    listener.onAdLoadFailed(adUnitId, error);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    Logger2.info("AD.Loader.MaxAdLoader", "loadRewardAd. onAdDisplayFailed adInfo=" + wrapper);
                                    listener.onAdDisplayFailed(ad, error);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onRewardedVideoStarted(final MaxAd ad) {
                            // Rewarded video start and completion are accepted but neither
                            // forwarded nor reported.
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    //nothing
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onRewardedVideoCompleted(final MaxAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void runTask() {
                                    //nothing
                                }
                            }, 0L, 0L);
                        }
                    });
                    maxRewardedAd.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    @Override
    public AdLoadResult startLoad(final Context context, final AdInfo adInfo) {
        if (!(adInfo instanceof NativeAdWrapper)) {
            // Only a NativeAdWrapper supplies the unit id and banner size the loaders read, so any
            // other AdInfo gets error code 3 and no load starts.
            return new AdLoadResult(null, new AdError2(3, "adinfo error", new Throwable("AD.Loader.MaxAdLoader")));
        }

        // UNKNOW types are turned away with code 4 before a holder or gate is created.
        if (adInfo.getType() == AdType.UNKNOW) {
            return new AdLoadResult(null, new AdError2(4, "format not support: " + adInfo.getType().name(), new Throwable("AD.Loader.MaxAdLoader")));
        }

        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final ThreadUtils.ValueHolder<AdLoadResult> result = new ThreadUtils.ValueHolder<>();
        // The result starts as a timeout error, so this is what the caller gets if the gate is not
        // opened in time. Example: a maximum loading time of 5000 gives the message "timeout
        // 5000".
        result.setValue(new AdLoadResult(null, new AdError2(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable("AD.Loader.MaxAdLoader"))));

        final AdWrapper adWrapper = new NativeAdHolder();
        adWrapper.setInfo(adInfo);

        final NativeAdWrapper maxAdInfo = (NativeAdWrapper) adInfo;
        // One listener serves every format. It is the only code that fills result and counts down
        // the gate, and later display, hide and click events report against the same holder.
        final MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Logger2.info("AD.Loader.MaxAdLoader", "onAdLoaded. adInfo=" + adInfo + " : " + maxAd.getNetworkName());

                // A success callback with nothing in the holder is turned into failure code 51
                // instead of a loaded result.
                if (adWrapper.getData() == null) {
                    failLoad(51);
                    return;
                }
                // Result and gate change only when markLoaded returns true. failLoad uses the same
                // guard, so success and failure share one marker on the holder.
                if (!adWrapper.markLoaded()) {
                    return;
                }

                result.setValue(new AdLoadResult(adWrapper, new AdError2()));
                gate.countDown();
            }

            // Example: an exception inside loadInterstitialAd reaches here as code 50 through
            // createFatalError and yields an AdLoadResult with no ad and AdError2(50, "load
            // fail").
            public void failLoad(int code) {
                if (!adWrapper.markLoaded()) {
                    return;
                }

                result.setValue(new AdLoadResult(null, new AdError2(code, "load fail")));
                gate.countDown();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Logger2.error("AD.Loader.MaxAdLoader", "onAdLoadFailed. adInfo=" + adInfo + ",error=" + maxError.getCode() + ":" + maxError.getMessage());
                failLoad(maxError.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Logger2.info("AD.Loader.MaxAdLoader", "onAdDisplayed. adInfo=" + adInfo);
                reportDisplay(adWrapper);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Logger2.info("AD.Loader.MaxAdLoader", "onAdHidden. adInfo=" + adInfo);
                // Rewarded ads report hiding as event 6 and every other format as event 9. Both
                // carry the same "close" entry.
                if (maxAdInfo.getType() == AdType.REWARD) {
                    report(adWrapper, 6, Collections.<String, Object>singletonMap("close", 0x6f));
                } else {
                    report(adWrapper, 9, Collections.<String, Object>singletonMap("close", 0x6f));
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Logger2.info("AD.Loader.MaxAdLoader", "onAdClicked. adInfo=" + adInfo);
                reportClick(adWrapper);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Display failures are only logged. They neither change the result nor send any
                // report.
                Logger2.error("AD.Loader.MaxAdLoader", "onAdDisplayFailed. adInfo=" + adInfo + ",error=" + maxError.getCode() + ":" + maxError.getMessage());
            }
        };
        AdType type = maxAdInfo.getType();
        // Each branch only starts a load, and the outcome arrives later through adListener. The
        // default branch handles types with no loader here and opens the gate itself.
        switch (type) {
            case BANNER:
                loadBannerAd(context, maxAdInfo, adWrapper, adListener);
                break;

            case OPENAPP:
                loadOpenAppAd(context, maxAdInfo, adWrapper, adListener);
                break;

            case INTERSTITIAL:
                loadInterstitialAd(context, maxAdInfo, adWrapper, adListener);
                break;

            case REWARD:
                loadRewardAd(context, maxAdInfo, adWrapper, adListener);
                break;

            case NATIVE:
                loadNativeAd(context, maxAdInfo, adWrapper, adListener);
                break;

            default:
                result.setValue(new AdLoadResult(null, new AdError2(4, "format not support: " + adInfo.getType().name(), new Throwable("AD.Loader.MaxAdLoader"))));
                gate.countDown();
                break;
        }

        // When the maximum loading time is zero or less the method does not wait. It then returns
        // the preset timeout result, unless the default branch has already replaced it.
        if (adInfo.getMaxLoadingTime() > 0) {
            gate.await(adInfo.getMaxLoadingTime());
        }
        return result.getValue();
    }

    /**
     * Unlike the other per-format loaders, this method is public. The native ad is stored together
     * with its MaxNativeAdLoader in a NativeAdBundle, which is built only after the ad loads.
     */
    public void loadNativeAd(final Context context, final NativeAdWrapper wrapper, final AdWrapper adWrapper, final MaxAdListener listener) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("AD.Loader.MaxAdLoader", "loadNativeAd. adInfo=" + wrapper);

                try {
                    final MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(wrapper.getUnitId(), context);
                    nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                                                           @Override
                                                           public void onNativeAdLoaded(@Nullable final MaxNativeAdView maxNativeAdView, final MaxAd maxAd) {
                                                               ThreadUtils.post(new Task3() {
                                                                   @Override
                                                                   public void runTask() {
                                                                       // The loader is kept next to the ad, and the
                                                                       // rendered MaxNativeAdView passed in by MAX is not
                                                                       // used.
                                                                       final NativeAdBundle nativeAdBundle = new NativeAdBundle(nativeAdLoader, maxAd);
                                                                       adWrapper.setData(nativeAdBundle);
                                                                       listener.onAdLoaded(maxAd);
                                                                   }
                                                               }, 0L, 0L);
                                                           }

                                                           @Override
                                                           public void onNativeAdLoadFailed(final String adUnitId, final MaxError maxError) {
                                                               ThreadUtils.post(new Task3() {
                                                                   @Override
                                                                   public void runTask() {
                                                                       listener.onAdLoadFailed(adUnitId, maxError);
                                                                   }
                                                               }, 0L, 0L);
                                                           }

                                                           @Override
                                                           public void onNativeAdClicked(final MaxAd maxAd) {
                                                               ThreadUtils.post(new Task3() {
                                                                   @Override
                                                                   public void runTask() {
                                                                       listener.onAdClicked(maxAd);
                                                                   }
                                                               }, 0L, 0L);
                                                           }
                                                       }
                    );
                    nativeAdLoader.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(wrapper.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }


    /**
     * Pauses a banner's auto-refresh while its view is off the window and resumes it when the view
     * is attached.
     */
    public static class BannerAttachListener implements View.OnAttachStateChangeListener {
        /**
         * Attach listener to avoid refresh when invisible
         */
        public static void attachListener(MaxAdView view) {
            // A banner that loads before it is attached would otherwise refresh while not on
            // screen. Refresh is stopped now and restarted by onViewAttachedToWindow.
            if (!view.isAttachedToWindow()) {
                stopAutoRefresh(view, "AdLoaded");
            }
            // The view's tag records that a listener was added, so repeated loads on the same view
            // register it only once. Any other tag object on the view is replaced.
            if (!(view.getTag() instanceof BannerAttachListener)) {
                Logger2.info("Max.Banner", "add Attach Listener");
                BannerAttachListener attachListener = new BannerAttachListener();
                view.setTag(attachListener);
                view.addOnAttachStateChangeListener(attachListener);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            startAutoRefresh(v);
        }

        private static void startAutoRefresh(View v) {
            // Casts only after the type check. Any other View is just logged and left alone.
            if (v instanceof MaxAdView) {
                Logger2.info("Max.Banner", "banner : onViewAttachedToWindow & startAutoRefresh");
                final MaxAdView adView = (MaxAdView) v;
                adView.startAutoRefresh();
            } else {
                Logger2.info("Max.Banner", "banner : onViewAttachedToWindow but not MaxAdView");
            }
        }

        private static void stopAutoRefresh(View v, String extra) {
            if (v instanceof MaxAdView) {
                Logger2.info("Max.Banner", "banner : stopAutoRefresh by " + extra);
                final MaxAdView adView = (MaxAdView) v;
                // The extra parameter is set to "true" each time refresh is stopped, both on
                // detach and when a banner loads unattached, and always before stopAutoRefresh is
                // called.
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                adView.stopAutoRefresh();
            } else {
                Logger2.info("Max.Banner", "banner : not MaxAdView by " + extra);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detach mirrors attach, so a banner taken off the window stops refreshing until it is
            // attached again.
            stopAutoRefresh(v, "onViewDetachedFromWindow");
        }
    }
}
