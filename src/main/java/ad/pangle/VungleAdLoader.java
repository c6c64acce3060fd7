/*
 * Loads banner, interstitial and reward ads from the Vungle SDK and turns the SDK's asynchronous
 * callbacks into one blocking result. startLoad checks the request, makes sure AdManager is ready,
 * and builds an AdListenerItem plus a LoadCallback that stores the outcome in a value holder and
 * opens a one-count gate. It then hands the request to a per-type load method, which posts its
 * work through ThreadUtils. Finally it waits on the gate for at most the request's maximum loading
 * time. Whatever the holder contains at that point is returned, and that is a timeout error 102
 * when no callback has reported in time.
 */
package ad.pangle;

import android.content.Context;

import ads.model.AdListenerItem;
import ads.model.AdModel;
import ads.request.AdInfo;
import ads.request.AdType;
import ads.request.AdWrapper;

import task.Task3;

import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;

import com.calrolin.common.utils.ThreadUtils;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import admanager.AdManager;



import logging.Logger2;

import aderror.AdError2;

public class VungleAdLoader extends AdLoader2 {
    /**
     * Used as the log tag and as the message of the Throwable attached to each AdError2 that
     * startLoad builds.
     */
    private static final String TAG = "AD.Loader.VungleAdLoader";

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile VungleAdLoader instance;

    private VungleAdLoader() {
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check under the lock makes sure only one instance is ever created.
     */
    public static VungleAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (VungleAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new VungleAdLoader();
        }
        return instance;
    }

    private void scheduleBannerLoad(final Context context, final AdModel adModel, final AdWrapper adWrapper, final LoadCallback callback) {
        // Hands loadBannerAd to ThreadUtils.postDelayed with both delay arguments set to 0 instead
        // of running it on the calling thread.
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void run() {
                loadBannerAd(context, adModel, adWrapper, callback);
            }
        }, 0L, 0L);
    }

    /**
     * Results reported: 51 when Vungle is not initialized or a loaded banner still cannot play,
     * the SDK's own code when loading fails, and 50 when anything here throws. On success the
     * wrapper's data becomes the VungleBanner.
     */
    private void loadBannerAd(final Context context, final AdModel adModel, final AdWrapper adWrapper, final LoadCallback callback) {
        Logger2.info(TAG, "loadBannerAd. " + adModel);
        try {
            if (Vungle.isInitialized()) {
                final String placementId = adModel.getUnitId();
                // The same config, and so the same ad size, is used for the canPlayAd checks and
                // for getBanner in both branches below.
                final BannerAdConfig config = new BannerAdConfig();
                config.setAdSize(adModel.getAdSize());
                // One play callback is shared by both branches. It forwards only clicks and views,
                // and it cleans up on a play error.
                final PlayAdCallback playCallback = new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {

                    }

                    @Override
                    public void onAdEnd(String placementId) {

                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

                    }

                    @Override
                    public void onAdClick(String placementId) {
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdRewarded(String placementId) {

                    }

                    @Override
                    public void onAdLeftApplication(String placementId) {

                    }

                    @Override
                    public void creativeId(String creativeId) {

                    }

                    @Override
                    public void onAdViewed(String placementId) {
                        Logger2.info(TAG, "loadBannerAd onAdImpression");
                      callback.onAdImpression();
                    }

                    @Override
                    public void onError(String placementId, VungleException e) {
                        Logger2.info(TAG, "loadBannerAd play -> onError");
                        // On a play error, a banner held in the wrapper is destroyed and the
                        // wrapper is removed from AdManager. Nothing is sent to the load callback.
                        Object ad = adWrapper.getData();
                        if (ad instanceof VungleBanner){
                            ((VungleBanner) ad).destroyAd();
                        }
                        AdManager.getInstance().removeAd(adWrapper);
                    }
                };

                // Fast path: a banner the SDK already has for this placement and size is taken
                // straight away, without a load call.
                if (Banners.canPlayAd(adModel.getUnitId(), config.getAdSize())) {
                    adWrapper.setData(Banners.getBanner(adModel.getUnitId(), config, playCallback));
                    callback.onAdLoaded();
                } else {
                    // Load the banner for the requested placement id
                    Banners.loadBanner(placementId, config, new LoadAdCallback() {
                        @Override
                        public void onAdLoad(String placementId) {
                            // The check runs again after the load because a completed load does
                            // not by itself give a playable banner for this size. If none can
                            // play, the result is 51.
                            if (Banners.canPlayAd(adModel.getUnitId(), config.getAdSize())) {
                                VungleBanner banner = Banners.getBanner(adModel.getUnitId(), config, playCallback);
                                adWrapper.setData(banner);
                                callback.onAdLoaded();
                            } else {
                                callback.onAdLoadFailed(51, "Load ad failed.");
                            }
                        }

                        @Override
                        public void onError(String id, final VungleException exception) {
                            // Passes the SDK exception's code and localized message straight
                            // through as the failure.
                            callback.onAdLoadFailed(exception.getExceptionCode(), exception.getLocalizedMessage());
                            Logger2.info(TAG, "loadBannerAd -> onError");
                        }
                    });
                }
            } else {
                callback.onAdLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            // Any exception thrown while building the config or calling Banners becomes failure
            // 50.
            callback.onAdLoadFailed(50,"Load ad failed.");
        }

    }

    /**
     * The whole body is posted through ThreadUtils. On success the wrapper holds the placement id
     * string rather than an ad object, and that non-null value is what lets onAdLoaded accept the
     * result.
     */
    private void loadInterstitialAd(final Context context, final AdModel adModel, final AdWrapper adWrapper, final LoadCallback callback) {
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void run() {
                Logger2.info(TAG, "loadInterstitialAd. " + adModel);
                try {
                    if (Vungle.isInitialized()) {
                        if (Vungle.canPlayAd(adModel.getUnitId())) {
                            Logger2.info(TAG, "loadInterstitialAd -> by canPlayAd");
                            adWrapper.setData(adModel.getUnitId());
                            callback.onAdLoaded();
                        } else {
                            Vungle.loadAd(adModel.getUnitId(), new LoadAdCallback() {
                                @Override
                                public void onAdLoad(final String placementId) {
                                    // The SDK's load callbacks are posted again through
                                    // ThreadUtils before the wrapper and the callback are touched.
                                    ThreadUtils.postDelayed(new Task3() {
                                        @Override
                                        public void run() {
                                            adWrapper.setData(placementId);
                                            callback.onAdLoaded();
                                        }
                                    }, 0L, 0L);
                                }

                                @Override
                                public void onError(final String placementId, final com.vungle.warren.error.VungleException exception) {
                                    ThreadUtils.postDelayed(new Task3() {
                                        @Override
                                        public void run() {
                                            callback.onAdLoadFailed(exception.getExceptionCode(), exception.getLocalizedMessage());
                                        }
                                    }, 0L, 0L);
                                }
                            });
                        }
                    } else {
                        callback.onAdLoadFailed(51,"vungle not init.");
                    }
                } catch (Exception e) {
                    callback.onAdLoadFailed(50,"Load ad failed.");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Same flow and codes as loadInterstitialAd; only the log text differs here. startLoad sets
     * the item's position to 2 before this runs.
     */
    private void loadRewardAd(final Context context, final AdModel adModel, final AdWrapper adWrapper, final LoadCallback callback) {
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void run() {
                Logger2.info(TAG, "loadRewardAd. " + adModel);
                try {
                    if (Vungle.isInitialized()) {
                        if (Vungle.canPlayAd(adModel.getUnitId())) {
                            Logger2.info(TAG, "loadRewardAd -> by canPlayAd");
                            adWrapper.setData(adModel.getUnitId());
                            callback.onAdLoaded();
                        } else {
                            Vungle.loadAd(adModel.getUnitId(), new LoadAdCallback() {
                                @Override
                                public void onAdLoad(final String placementId) {
                                    ThreadUtils.postDelayed(new Task3() {
                                        @Override
                                        public void run() {
                                            adWrapper.setData(placementId);
                                            callback.onAdLoaded();
                                        }
                                    }, 0L, 0L);
                                }

                                @Override
                                public void onError(final String placementId, final com.vungle.warren.error.VungleException exception) {
                                    ThreadUtils.postDelayed(new Task3() {
                                        @Override
                                        public void run() {
                                            callback.onAdLoadFailed(exception.getExceptionCode(), exception.getLocalizedMessage());
                                        }
                                    }, 0L, 0L);
                                }
                            });
                        }
                    } else {
                        callback.onAdLoadFailed(51,"vungle not init.");
                    }
                } catch (Exception e) {
                    callback.onAdLoadFailed(50,"Load ad failed.");
                }
            }
        }, 0L, 0L);
    }

    /**
     * The play callback of a loaded interstitial or reward placement: the view is the impression,
     * a reward is event 1 and the end closes the ad (6 for reward, 9 for interstitial), as the
     * other networks report them.
     */
    public PlayAdCallback getPlayCallback(final AdListenerItem item) {
        // This is the listener that startLoad attached with setListener, so play events reach the
        // same notify methods as the load events.
        final LoadCallback callback = item.getListener();
        return new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {

            }

            @Override
            public void onAdEnd(String placementId) {
                // Any position other than 2 gives event 9. For example, an interstitial set to
                // position 1 by startLoad reports 9 when it ends.
                callback.onAdExtraEvent(item.position == 2 ? 6 : 9);
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

            }

            @Override
            public void onAdClick(String placementId) {
                callback.onAdClicked();
            }

            @Override
            public void onAdRewarded(String placementId) {
                callback.onAdExtraEvent(1);
            }

            @Override
            public void onAdLeftApplication(String placementId) {

            }

            @Override
            public void creativeId(String creativeId) {

            }

            @Override
            public void onAdViewed(String placementId) {
                callback.onAdImpression();
            }

            @Override
            public void onError(String placementId, VungleException e) {
                // Play errors are only logged and never reach the listener.
                Logger2.info(TAG, "play -> onError " + e.getExceptionCode());
            }
        };
    }

    @Override
    public AdLoadResult startLoad(Context context, AdInfo adInfo) {
        // Rejects input at once without waiting: a non-AdModel request gives error 3, and type
        // UNKNOW gives error 4.
        if (!(adInfo instanceof AdModel)) {
            return new AdLoadResult(null, new AdError2(3, "adinfo error", new Throwable(TAG)));
        }

        if (adInfo.getType() == AdType.UNKNOW) {
            return new AdLoadResult(null, new AdError2(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable(TAG)));
        }

        Logger2.info(TAG, "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");

        // The gate opens after a single countdown. The holder is filled in advance with timeout
        // error 102, so an await that runs out before any callback fires returns that error.
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<AdLoadResult> result = new ThreadUtils.ValueHolder<>();
        result.setValue(new AdLoadResult(null, new AdError2(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable(TAG))));
        // 先检测vungle是否初始化
        if (!AdManager.isReady()) {
            // AdManager.init() is called once and followed by a 500 ms pause. An interruption of
            // the sleep is ignored. If AdManager is still not ready afterwards, the result is
            // error 0 and no load is started.
            AdManager.init();
            try {
                Thread.sleep(500);
            } catch (Throwable ignored) {
            }
        }
        if (!AdManager.isReady()) {
            return new AdLoadResult(null, new AdError2(0, "vungle not inited", new Throwable(TAG)));
        }
        // The item serves as the AdWrapper handed to every load method, so the data they set is
        // what onAdLoaded checks and what a successful result carries.
        final AdListenerItem wrapper = new AdListenerItem();
        wrapper.setInfo(adInfo);
        final AdModel adModel = (AdModel) adInfo;
        // Once the wrapper is inactive, results are dropped, and both the result and the gate
        // stay untouched.
        final LoadCallback callback = new LoadCallback() {
            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                if (!wrapper.isActive()) {
                    return;
                }

                Logger2.error(TAG, "onAdLoadFailed. " + adInfo + ". error: [" + errorCode + ": " + errorMsg + "]");
                // The failure becomes the result, and the countdown lets the await in startLoad
                // return before its time limit.
                result.setValue(new AdLoadResult(null, new AdError2(errorCode, errorMsg)));
                gate.countDown();
            }

            @Override
            public void onAdExtraEvent(int eventId) {
                Logger2.info(TAG, "onAdExtraEvent. " + adInfo + ". event: " + eventId);
                // Extra events, clicks and impressions are forwarded through AdLoader2's notify
                // methods without checking isActive.
                notifyExtraEvent(wrapper, eventId, null);
            }

            @Override
            public void onAdClicked() {
                Logger2.info(TAG, "onAdClicked. " + adInfo);
                notifyClicked(wrapper);
            }

            @Override
            public void onAdImpression() {
                Logger2.info(TAG, "onAdImpression. " + adInfo);
                notifyImpression(wrapper);
            }

            @Override
            public void onAdLoaded() {
                // A loaded report without data becomes error 52 "no ad". This check runs before
                // the active check, and onAdLoadFailed applies its own.
                if (wrapper.getData() == null) {
                    onAdLoadFailed(52, "no ad");
                    return;
                }

                if (!wrapper.isActive()) {
                    return;
                }
                Logger2.info(TAG, "onAdLoaded. " + adInfo);
                // A success is the wrapper paired with an AdError2 built without arguments.
                result.setValue(new AdLoadResult(wrapper, new AdError2()));
                gate.countDown();

            }
        };

        wrapper.setListener(callback);

        // Each case starts a load that reports back through the callback. Types other than BANNER,
        // INTERSTITIAL and REWARD instead set error 4 and open the gate right away.
        switch (adModel.getType()) {
            case BANNER:
                scheduleBannerLoad(context, adModel, wrapper, callback);
                break;
            case INTERSTITIAL:
                // Position 1 marks interstitial and 2 marks reward. Banners keep the wrapper's
                // default.
                wrapper.setPosition(1);
                loadInterstitialAd(context, adModel, wrapper, callback);
                break;
            case REWARD:
                wrapper.setPosition(2);
                loadRewardAd(context, adModel, wrapper, callback);
                break;
            default:
                result.setValue(new AdLoadResult(null, new AdError2(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable(TAG))));
                gate.countDown();
        }

        // With a maximum loading time of 0 or less there is no wait. The current holder value is
        // returned at once, which is the 102 timeout unless a callback or the default branch has
        // already replaced it.
        if (adInfo.getMaxLoadingTime() > 0) {
            gate.await(adInfo.getMaxLoadingTime());
        }

        Logger2.info(TAG, "load finished [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]; success=" + (result.getValue().getError() != null));

        return result.getValue();
    }


    /**
     * 回调
     */
    public interface LoadCallback {
        /**
         * Failure codes used in this loader: 50 when an exception is thrown, 51 when Vungle is not
         * initialized or nothing can play, 52 when a load reports no data, plus the SDK's own
         * codes.
         */
        void onAdLoadFailed(int errorCode, String error);

        void onAdExtraEvent(int event);

        void onAdClicked();

        void onAdImpression();

        void onAdLoaded();
    }
}
