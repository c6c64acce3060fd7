/*
 * Loads a single ad through the SDK's PAG request classes and turns their asynchronous callbacks
 * into one blocking result for startLoad. startLoad validates the AdInfo, waits briefly for SDK
 * initialization, builds a BannerAd wrapper and an AdLoadCallback, then dispatches on the ad type
 * to one of five private load methods. Each load method posts its request through
 * ThreadUtils.post, and posts each SDK callback the same way before forwarding it to the
 * AdLoadCallback. The callback writes the outcome into a shared ValueHolder and counts down a
 * one-count gate, while startLoad waits on that gate for at most the configured loading time and
 * returns whatever the holder contains.
 */
package ad.pangle;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.request.AdInfo;
import ads.request.AdType;
import ads.request.AdWrapper;

import ads2.BannerAd;
import ads2.BannerAdSize;

import task.Task3;

import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.calrolin.common.utils.ThreadUtils;

import admanager.AdManager;


import logging.Logger2;

import aderror.AdError2;

public class PangleAdLoader extends AdLoader2 {
    /**
     * Declared volatile so that a thread reading a non-null instance outside the lock also sees it
     * fully constructed, which the unsynchronized first check in getInstance relies on.
     */
    private static volatile PangleAdLoader instance = null;

    /**
     * Private so the only way to obtain a loader is getInstance, keeping one shared instance per
     * process.
     */
    private PangleAdLoader () {}

    /**
     * Double-checked locking: the fast path returns without locking once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each creating a
     * loader.
     */
    public static PangleAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (PangleAdLoader.class) {
            if (instance != null) {
                return instance;
            }

            instance = new PangleAdLoader();
        }

        return instance;
    }

    /**
     * Internal bridge between the SDK listeners and startLoad; onAdLoaded and onAdLoadFailed
     * settle the load result, while the other three methods only report events on the wrapper.
     */
    private interface AdLoadCallback {
        void onAdLoadFailed(int errorCode, String errorMsg);
        /**
         * Receives a bare integer code that is passed straight through to reportAdEvent; the codes
         * used in this class are 9, 6 and 1.
         */
        void onAdExtraEvent(int event);
        void onAdClicked();
        void onAdImpression();
        void onAdLoaded();
    }

    /**
     * Loads a banner sized from the pixel size of the given BannerAdSize and, on success, attaches
     * an interaction listener before storing the ad in the wrapper; the Context parameter is not
     * read here.
     */
    private void loadBannerAd(Context context, BannerAdSize info, AdWrapper wrapper, AdLoadCallback callback) {
        ThreadUtils.post(new Task3() {
            @Override
            public void execute() {
                Logger2.info("AD.Loader.Pangle", "loadBannerAd. " + info);

                try {
                    // The first and second values of the pixel size pair are passed in that order
                    // to the banner size constructor.
                    PAGBannerSize bannerSize = new PAGBannerSize(info.getPixelSize().first, info.getPixelSize().second);
                    PAGBannerRequest request = new PAGBannerRequest(bannerSize);
                    // The placement id selects the ad slot; results arrive only through the
                    // listener below, so this call returns before the ad is ready.
                    PAGBannerAd.loadAd(info.getPlacementId(), request, new PAGBannerAdLoadListener() {
                        @Override
                        public void onAdLoaded(final PAGBannerAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    // The interaction listener is attached before the ad is stored
                                    // and reported as loaded, so the ad is already wired to the
                                    // callback when startLoad hands it out.
                                    ad.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                                        @Override
                                        public void onAdDismissed() {
                                            // Dismissal of a banner is posted but forwards nothing
                                            // to the callback, unlike the interstitial and
                                            // rewarded paths.
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {

                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdClicked();
                                                }
                                            }, 0, 0);
                                        }

                                        // A banner showing counts as an impression, reported
                                        // through onAdImpression.
                                        @Override
                                        public void onAdShowed() {
                                            ThreadUtils.post(new Task3() {
                                                        @Override
                                                        public void execute() {
                                                            callback.onAdImpression();
                                                        }
                                            }, 0, 0);
                                        }
                                    });

                                    // Data must be set before onAdLoaded, because that method
                                    // treats a null wrapper data value as a failed load with code
                                    // 52.
                                    wrapper.setData(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(errorCode, errorMsg);
                                }
                            }, 0, 0);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception thrown while building or starting the request is reported as
                    // error 50; this call runs directly inside the posted task rather than being
                    // posted again.
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0, 0);
    }

    /**
     * Same flow as the banner path without a size: the interstitial request needs only the
     * placement id, and the interaction listener also forwards dismissal as an extra event.
     */
    private void loadInterstitialAd(Context context, BannerAdSize info, AdWrapper wrapper, AdLoadCallback callback) {
        ThreadUtils.post(new Task3() {
            @Override
            public void execute() {
                Logger2.info("AD.Loader.Pangle", "loadInterstitialAd. " + info);

                try {
                    PAGInterstitialRequest request = new PAGInterstitialRequest();
                    PAGInterstitialAd.loadAd(info.getPlacementId(), request, new PAGInterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(final PAGInterstitialAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    // Listener is set inside the posted task before the wrapper
                                    // receives the ad, so impressions and clicks after showing
                                    // reach the same callback and wrapper.
                                    ad.setAdInteractionListener(new PAGInterstitialAdInteractionCallback() {
                                        @Override
                                        public void onAdShowed() {
                                            ThreadUtils.post(new Task3() {
                                                        @Override
                                                        public void execute() {
                                                            callback.onAdImpression();
                                                        }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdClicked();
                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onAdDismissed() {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    // Dismissal of an interstitial is reported as extra
                                                    // event code 9 via reportAdEvent.
                                                    callback.onAdExtraEvent(9);
                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {

                                                }
                                            }, 0, 0);
                                        }
                                    });

                                    // Stored before onAdLoaded, which rejects a wrapper with null
                                    // data.
                                    wrapper.setData(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(errorCode, errorMsg);
                                }
                            }, 0, 0);
                        }
                    });
                } catch (final Exception e) {
                    // Exceptions from creating the request or calling loadAd become error 50
                    // instead of propagating out of the posted task.
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0, 0);
    }

    /**
     * Native ads get no interaction listener here, so this path only stores the ad and reports the
     * load outcome; clicks and impressions are not forwarded by this class.
     */
    private void loadNativeAd(Context context, BannerAdSize info, AdWrapper wrapper, AdLoadCallback callback) {
        ThreadUtils.post(new Task3() {
            @Override
            public void execute() {
                Logger2.info("AD.Loader.Pangle", "loadNativeAd. " + info);

                try {
                    PAGNativeRequest request = new PAGNativeRequest();
                    PAGNativeAd.loadAd(info.getPlacementId(), request, new PAGNativeAdLoadListener() {
                        @Override
                        public void onAdLoaded(final PAGNativeAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    wrapper.setData(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(errorCode, errorMsg);
                                }
                            }, 0, 0);
                        }
                    });
                } catch (final Exception e) {
                    // Same error code 50 as the other paths, with a message that lacks the
                    // trailing period.
                    callback.onAdLoadFailed(50, "Load ad failed");
                }
            }
        }, 0, 0);
    }

    /**
     * Like the native path, the app-open path only stores the ad and reports success or failure,
     * with no interaction listener attached.
     */
    private void loadOpenAppAd(Context context, BannerAdSize info, AdWrapper wrapper, AdLoadCallback callback) {
        ThreadUtils.post(new Task3() {
            @Override
            public void execute() {
                Logger2.info("AD.Loader.Pangle", "loadOpenAppAd. " + info);

                try {
                    PAGAppOpenRequest request = new PAGAppOpenRequest();
                    PAGAppOpenAd.loadAd(info.getPlacementId(), request, new PAGAppOpenAdLoadListener() {
                        @Override
                        public void onAdLoaded(final PAGAppOpenAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    wrapper.setData(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(errorCode, errorMsg);
                                }
                            }, 0, 0);
                        }
                    });
                } catch (final Exception e) {
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0, 0);
    }

    /**
     * Rewarded ads forward impressions and clicks like the other full-screen path, and
     * additionally map dismissal and reward grant to distinct extra event codes.
     */
    private void loadRewardAd(Context context, BannerAdSize info, AdWrapper wrapper, AdLoadCallback callback) {
        ThreadUtils.post(new Task3() {
            @Override
            public void execute() {
                Logger2.info("AD.Loader.Pangle", "loadRewardAd. " + info);

                try {
                    PAGRewardedRequest request = new PAGRewardedRequest();
                    PAGRewardedAd.loadAd(info.getPlacementId(), request, new PAGRewardedAdLoadListener() {
                        @Override
                        public void onAdLoaded(final PAGRewardedAd ad) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    ad.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                                        @Override
                                        public void onAdShowed() {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdImpression();
                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdClicked();
                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onAdDismissed() {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    // Dismissal of a rewarded ad is reported as extra
                                                    // event code 6, distinct from the 9 used for
                                                    // interstitials.
                                                    callback.onAdExtraEvent(6);
                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
                                            // A failed reward grant is posted but forwards nothing
                                            // to the callback.
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {

                                                }
                                            }, 0, 0);
                                        }

                                        @Override
                                        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                                            ThreadUtils.post(new Task3() {
                                                @Override
                                                public void execute() {
                                                    // A granted reward is reported as extra event code
                                                    // 1; the reward item itself is not passed on.
                                                    callback.onAdExtraEvent(1);
                                                }
                                            }, 0, 0);
                                        }
                                    });
                                    // Set after the listener and before onAdLoaded, which requires
                                    // non-null data to count as success.
                                    wrapper.setData(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ThreadUtils.post(new Task3() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(errorCode, errorMsg);
                                }
                            }, 0, 0);
                        }
                    });
                } catch (final Exception e) {
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0, 0);
    }

    @Override
    public AdLoadResult startLoad(final Context context, final AdInfo adInfo) {
        // The cast to BannerAdSize further down depends on this check; any other AdInfo subtype is
        // rejected with error 3 before anything is loaded.
        if (!(adInfo instanceof BannerAdSize)) {
            return new AdLoadResult(null, new AdError2(3, "adinfo error", new Throwable("AD.Loader.Pangle")));
        }

        // UNKNOW types are rejected early with error 4, so the switch below never sees them.
        if (adInfo.getType() == AdType.UNKNOW) {
            return new AdLoadResult(null, new AdError2(4,
                    "unsupport ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.Pangle")));
        }

        Logger2.info("AD.Loader.Pangle", "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");
        // A gate with a count of one: the first countDown releases the waiting call below, and
        // only the first settled outcome is meant to reach it.
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final ThreadUtils.ValueHolder<AdLoadResult> result = new ThreadUtils.ValueHolder<>();
        // Preset to a timeout error with code 102 so that if the gate wait ends without any
        // callback, the returned result already describes the timeout; for a maxLoadingTime of
        // 3000 the message reads "timeout 3000".
        result.setValue(new AdLoadResult(null, new AdError2(
                102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable("AD.Loader.Pangle"))));

        // Give the SDK a short moment to finish initializing before giving up
        if (!AdManager.isPangleInitialized()) {
            // The sleep runs at most once and any exception from it is ignored, so the second
            // check below always follows.
            try {
                Thread.sleep(500);
            } catch (Throwable t) {}
        }
        // If the SDK is still not initialized after the single 500 ms wait, the load is abandoned
        // with error code 0 and no request is made.
        if (!AdManager.isPangleInitialized()) {
            return new AdLoadResult(null, new AdError2(
                    0, "pangle not inited", new Throwable("AD.Loader.Pangle")));
        }

        // A fresh wrapper per call holds the AdInfo and later the loaded SDK ad object; it is also
        // the target of every report call made by the callback.
        final AdWrapper wrapper = new BannerAd();
        wrapper.setInfo(adInfo);

        final BannerAdSize info = (BannerAdSize)adInfo;
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                // The result is recorded only when markLoaded returns true, so a call that finds
                // it false leaves the earlier outcome in place and does not count the gate down
                // again.
                if (!wrapper.markLoaded()) {
                    return;
                }
                Logger2.warn("AD.Loader.Pangle", "onAdLoadFailed. " + adInfo + ". error: [" + errorCode + ": " + errorMsg + "]");
                // This error carries no Throwable, unlike the errors built directly in startLoad.
                result.setValue(new AdLoadResult(null, new AdError2(errorCode, errorMsg)));
                gate.countDown();
            }

            @Override
            public void onAdExtraEvent(int code) {
                Logger2.info("AD.Loader.Pangle", "onAdExtraEvent. " + adInfo + ". event: " + code);
                // The wrapper is passed so the report is tied to the ad this call loaded; null is
                // passed as the third argument.
                reportAdEvent(wrapper, code, null);
            }

            @Override
            public void onAdClicked() {
                Logger2.info("AD.Loader.Pangle", "onAdClicked. " + adInfo);
                reportAdClicked(wrapper);
            }

            @Override
            public void onAdImpression() {
                Logger2.info("AD.Loader.Pangle", "onAdImpression. " + adInfo);
                reportAdImpression(wrapper);
            }

            @Override
            public void onAdLoaded() {
                // A success callback without stored data is turned into failure code 52, which
                // then goes through the same markLoaded check in onAdLoadFailed.
                if (wrapper.getData() == null) {
                    onAdLoadFailed(52, "no ad");
                    return;
                }
                if (!wrapper.markLoaded()) {
                    return;
                }
                Logger2.info("AD.Loader.Pangle", "onAdLoaded. " + adInfo);
                // An AdError2 built with no arguments accompanies the successful wrapper instead
                // of a null error.
                result.setValue(new AdLoadResult(wrapper, new AdError2()));
                gate.countDown();
            }
        };

        // Each case only starts an asynchronous load and returns at once; the outcome arrives
        // later through the callback and the gate.
        switch (info.getType()) {
            case NATIVE: {
                loadNativeAd(context, info, wrapper, callback);
                break;
            }
            case BANNER: {
                loadBannerAd(context, info, wrapper, callback);
                break;
            }
            case INTERSTITIAL: {
                loadInterstitialAd(context, info, wrapper, callback);
                break;
            }
            case REWARD: {
                loadRewardAd(context, info, wrapper, callback);
                break;
            }
            case OPENAPP: {
                loadOpenAppAd(context, info, wrapper, callback);
                break;
            }
            // Types that passed the UNKNOW check but have no loader here fail synchronously with
            // error 4; counting down now makes the wait below return immediately.
            default: {
                result.setValue(new AdLoadResult(null, new AdError2(
                        4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.Pangle"))));
                gate.countDown();
                break;
            }
        }

        // When maxLoadingTime is zero or negative there is no wait at all, so the method returns
        // whatever result holds at that moment, normally the preset timeout error unless the
        // default case already replaced it.
        if (adInfo.getMaxLoadingTime() > 0) {
            // The wait ends at the first countDown or when the time runs out; a callback that
            // arrives later still updates result and the wrapper, but the value returned below has
            // already been read.
            gate.await(adInfo.getMaxLoadingTime());
        }
        // Success is judged only by whether the returned result carries a non-null ad.
        Logger2.info("AD.Loader.Pangle", "load finished [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]" +
                "; success=" + (result.getValue().getAd() != null));
        return result.getValue();
    }
}
