/*
 * Shows an ad during the splash and reports back to FlashActivity only by posting messages to its
 * FlashHandler. startLoadOpenAd tries a cached open ad, then a fresh load; if that ad info is
 * invalid or the load fails, it falls back to the csi1 ad, shown no earlier than 3000 ms after
 * loading began. Ad closes and failures post MSG_FLASH_FORCE_FINISH or MSG_NEXT_CHECK_AD, while
 * adShown tells the handler to wait for those instead of the flash deadline. Once release has run,
 * pending shows are skipped.
 */
package com.bratelio.sticker.moudle.flash;

import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.style.personal.R;

import app.ads.NoopAdListener;
import app.config.RemoteConfigLoader;
import app.sticker2.StickerPrefs;
import app.ui.ClickUtils;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import task.Task3;

import com.calrolin.common.utils.ThreadUtils;

import admanager.AdManager;
import admanager.AdPlacement;

import adinfo.AdInfoFactory;
import adsupport.AdPreloader;
import adhelper.NativeAdRenderer;

import logging.ElapsedTimer;
import logging.Logger2;

import aderror.AdError2;

import java.util.Map;

class FlashAdHelper {

    /**
     * Both come from FlashActivity; handler is its FlashHandler.
     */
    private FlashActivity activity;
    private Handler handler;

    /**
     * Set by release; each show path checks it so nothing appears after the splash is destroyed.
     */
    private volatile boolean released = false;
    /**
     * Set just before an open ad is shown, or after the csi1 ad is rendered; FlashActivity reads
     * it to hold the splash and to turn ads off on the next screen.
     */
    private volatile boolean adShown = false;

    /**
     * Last open ad handed to showWhenReady; release destroys it if it is an MBSplashHandler and
     * passes it to NativeAdRenderer.release.
     */
    private AdWrapper splashAd;
    /**
     * Started by startLoadOpenAd; both the csi1 3000 ms minimum and finishAdFlow's delay are
     * measured from that start.
     */
    private ElapsedTimer loadTimer = new ElapsedTimer();

    FlashAdHelper(FlashActivity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        AdPreloader.init();
    }

    /**
     * Called from FlashActivity.onDestroy; besides stopping later shows it detaches adCallback
     * from AdManager.
     */
    void release() {
        released = true;
        destroySplashAd();
        NativeAdRenderer.release(splashAd);
        final AdManager adManager = AdManager.getInstance();
        if (adManager != null) {
            // The open ad placement starts loading again once this splash is released.
            AdManager.getInstance().preload(AdInfoFactory.create(AdPlacement.openAdId()));
            adManager.removeListener(adCallback);
        }
    }

    boolean isAdShown() {
        return adShown;
    }

    void preloadFallbackAd() {
        AdManager.getInstance().preload(AdInfoFactory.create(AdPlacement.fallbackAdId()));
    }

    /**
     * Prefers a cached open ad, then a fresh load; a null or invalid ad info, or a failed load,
     * goes to startLoadCsiAd.
     */
    void startLoadOpenAd() {
        loadTimer.start();
        Logger2.debug("FlashAdHelper", "startLoadAd : fn1");

        AdInfo adInfo = AdInfoFactory.create(AdPlacement.openAdId());
        AdWrapper adWrapper = AdManager.getInstance().getCachedAd(adInfo, true);
        if (adWrapper != null) {
            showWhenReady(adInfo, adWrapper);
        } else {
            if (adInfo != null && adInfo.isValid()) {
                AdManager.getInstance().loadAd(AdInfoFactory.create(AdPlacement.openAdId()), new NoopAdListener() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
                        showWhenReady(adInfo, adWrapper);
                    }

                    // The listener removes itself once its ad shows and then starts the general
                    // preload; the csi1 listener does the same.
                    @Override
                    public void onAdShown(AdWrapper adWrapper) {
                        AdManager.getInstance().removeListener(this);
                        AdPreloader.preload(AdInfoFactory.getPreloadInfo());
                    }

                    @Override
                    public void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 adError2) {
                        Logger2.warn("FlashAdHelper", "onAdLoadFailed: ", adError2);
                        startLoadCsiAd();
                    }
                });

            } else {
                // A null or invalid open ad info skips straight to csi1.
                startLoadCsiAd();

            }
        }
    }

    /**
     * Registered only for csi1 in showCsiAd. A close goes straight to the next screen with no
     * extra wait.
     */
    private NoopAdListener adCallback = new NoopAdListener() {
        @Override
        public void onAdExtraEvent(AdWrapper adWrapper, int extra, Map<String, Object> extraMap) {
            // 9 marks the close event
            if (extra == 9) {
                Logger2.debug("FlashAdHelper", "onAdExtraEvent : Close");
                finishAdFlow(true);
            }
        }
    };


    /**
     * Runs on the main thread and sets adShown before calling showOpenAppAd, so a MSG_CHECK_FINISH
     * arriving after this point waits for the ad's own callback.
     */
    private void showWhenReady(AdInfo adInfo, AdWrapper adWrapper) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                splashAd = adWrapper;
                if (released) {
                    return;
                }

                adShown = true;
                showOpenAppAd(adInfo, adWrapper);
            }
        }, 0, 0);
    }


    /**
     * Fallback to the csi1 ad. A cached one is shown and the general preload started; otherwise a
     * load is made only when the ad info is valid and StickerPrefs.getActiveDay() is not 1. A
     * skipped or failed load preloads the fallback ad and ends the flow after the rest of the
     * flash time.
     */
    private void startLoadCsiAd() {
        Logger2.debug("FlashAdHelper", "startLoadAd : csi1");
        AdInfo csiAdInfo = AdInfoFactory.create("csi1");
        AdWrapper csiAd = AdManager.getInstance().getCachedAd(csiAdInfo, true);
        if (csiAd != null) {
            showCsiAdDelayed(csiAdInfo, csiAd);
            AdPreloader.preload(AdInfoFactory.getPreloadInfo());
            return;
        }

        if (csiAdInfo != null && csiAdInfo.isValid() && StickerPrefs.getActiveDay() != 1) {
            AdManager.getInstance().loadAd(AdInfoFactory.create("csi1"), new NoopAdListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
                    Logger2.debug("FlashAdHelper", "onAdLoad Success : csi1");
                    showCsiAdDelayed(adInfo, adWrapper);
                }

                @Override
                public void onAdShown(AdWrapper adWrapper) {
                    AdManager.getInstance().removeListener(this);
                    AdPreloader.preload(AdInfoFactory.getPreloadInfo());
                }

                @Override
                public void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 adError2) {
                    Logger2.debug("FlashAdHelper", "onAdLoad Failed : csi1");
                    preloadFallbackAd();
                    finishAdFlow(false);
                }
            });
        } else {
            Logger2.debug("FlashAdHelper", "startLoadAd : csi1 : skip load");
            preloadFallbackAd();
            finishAdFlow(false);
        }
    }

    /**
     * Keeps at least 3000 ms between startLoadOpenAd and the csi1 show: if 1200 ms have passed the
     * show is posted 1800 ms later; if 3500 ms have passed it runs at once.
     */
    private void showCsiAdDelayed(AdInfo adInfo, AdWrapper csiAd) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                Logger2.debug("FlashAdHelper", "showCsiAd : " + adInfo);

                Runnable showCsiAdRunnable = () -> showCsiAdIfAllowed(adInfo, csiAd);

                long used = loadTimer.elapsedNanos() / 1000000;
                long waitTime = 3000;
                if (used >= waitTime) {
                    showCsiAdRunnable.run();
                } else {
                    handler.postDelayed(showCsiAdRunnable, waitTime - used);
                }
            }
        }, 0, 0);
    }

    /**
     * When released, or when ClickUtils.isInvalid(activity) returns true, nothing is shown and no
     * message is posted, leaving the splash to its other messages.
     */
    private void showCsiAdIfAllowed(AdInfo adInfo, AdWrapper csiAd) {
        if (released) {
            return;
        }
        if (ClickUtils.isInvalid(activity)) {
            Logger2.debug("FlashAdHelper", "showSciAd : return");
            return;
        }
        showCsiAd(adInfo, csiAd);
    }

    private void showCsiAd(AdInfo adInfo, AdWrapper csiAd) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {

                Logger2.debug("FlashAdHelper", "realShowSciAd : " + adInfo);

                // An ad whose pid is not csi1 is not shown here; the splash is ended at once
                // instead.
                if (!TextUtils.equals(adInfo.getPid(), "csi1")) {
                    handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
                    return;
                }

                // adCallback is added before rendering so its close event can end the flow;
                // adShown is set only after the render call.
                AdManager.getInstance().addListener(adInfo, adCallback);
                NativeAdRenderer.show(activity, csiAd, "csi1");
                adShown = true;

            }
        }, 0, 0);
    }

    /**
     * Picks the show call by the SDK type of the wrapped object and registers an AdCallbacks
     * instance before each show, so its dismiss or failure events reach the handler. An
     * MBSplashHandler that is not ready, an unknown type, or any Throwable ends the splash with
     * MSG_FLASH_FORCE_FINISH.
     */
    private void showOpenAppAd(AdInfo adInfo, AdWrapper adWrapper) {
        Logger2.debug("FlashAdHelper", "showOpenAppAd: " + adInfo);

        try {
            if (ClickUtils.isInvalid(activity)) {
                return;
            }

            if (adWrapper.getData() instanceof AppOpenAd) {
                ((AppOpenAd) adWrapper.getData()).setFullScreenContentCallback(new AdCallbacks(adWrapper));
                ((AppOpenAd) adWrapper.getData()).show(activity);
            } else if (adWrapper.getData() instanceof PAGAppOpenAd) {
                ((PAGAppOpenAd) adWrapper.getData()).setAdInteractionListener(new AdCallbacks(adWrapper));
                ((PAGAppOpenAd) adWrapper.getData()).show(activity);
            } else if (adWrapper.getData() instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd) adWrapper.getData()).setListener(new AdCallbacks(adWrapper));
                ((MaxAppOpenAd) adWrapper.getData()).showAd();
            } else if (adWrapper.getData() instanceof MBSplashHandler) {
                MBSplashHandler mbSplashHandler = (MBSplashHandler) adWrapper.getData();
                if (mbSplashHandler.isReady()) {
                    mbSplashHandler.setSplashShowListener(new AdCallbacks(adWrapper));
                    // This type is shown inside the activity's open_ad_container view, while the
                    // other types are shown with the activity or by themselves.
                    mbSplashHandler.show(activity.findViewById(R.id.open_ad_container));
                } else {
                    handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
                }
            } else {
                handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
            }
        } catch (Throwable e) {
            Logger2.error("FlashAdHelper", "showOpenAppAd: ", e);
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }
    }

    /**
     * skipDelay true, used when csi1 closes, moves on at once. Otherwise the message waits out the
     * rest of the remote flash time measured from loadTimer: with a flash time of 5000 and 2000 ms
     * used it is sent after 3000 ms; a negative delay is treated by Handler as none.
     */
    private void finishAdFlow(boolean skipDelay) {
        if (skipDelay) {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_NEXT_CHECK_AD);
        } else {
            long processFlashTimeUsed = loadTimer.elapsedNanos() / 1000000;
            Logger2.debug("FlashAdHelper", "process time used: " + processFlashTimeUsed);
            long processFlashTime = RemoteConfigLoader.getInstance().getFlashTime();
            handler.sendEmptyMessageDelayed(FlashActivity.FlashHandler.MSG_NEXT_CHECK_AD, processFlashTime - processFlashTimeUsed);
        }
    }

    /**
     * Only an MBSplashHandler is given an onDestroy call; other types are left as they are.
     */
    private void destroySplashAd() {
        if (splashAd == null) {
            return;
        }
        Object adImpl = splashAd.getData();
        if (adImpl instanceof MBSplashHandler) {
            ((MBSplashHandler) adImpl).onDestroy();
        }
    }

    /**
     * One listener for all four open-ad types. Show events mark the wrapped ad as shown in
     * AdManager; dismiss, hide and show-failure events send MSG_FLASH_FORCE_FINISH, except
     * MBSplashShowListener.onShowFailed; click, load, tick and zoom-out events do nothing.
     */
    public class AdCallbacks extends FullScreenContentCallback
            implements PAGAppOpenAdInteractionListener, MaxAdListener, MBSplashShowListener {
        /**
         * The wrapper, not the SDK object, is what markAdShown receives.
         */
        private final AdWrapper ad;

        public AdCallbacks(AdWrapper ad) {
            this.ad = ad;
        }

        @Override
        public void onAdDismissed() {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // this.ad is the wrapper field; the MaxAd parameter shares its name.
            AdManager.getInstance().markAdShown(this.ad);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdShowed() {
            AdManager.getInstance().markAdShown(ad);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdManager.getInstance().markAdShown(ad);
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {

        }

        @Override
        public void onAdTick(MBridgeIds ids, long time) {

        }

        @Override
        public void onDismiss(MBridgeIds ids, int type) {
            handler.sendEmptyMessage(FlashActivity.FlashHandler.MSG_FLASH_FORCE_FINISH);
        }

        @Override
        public void onShowFailed(MBridgeIds ids, String message) {

        }

        @Override
        public void onShowSuccessed(MBridgeIds ids) {
            AdManager.getInstance().markAdShown(ad);
        }

        @Override
        public void onZoomOutPlayFinish(MBridgeIds ids) {

        }

        @Override
        public void onZoomOutPlayStart(MBridgeIds ids) {

        }
    }


}
