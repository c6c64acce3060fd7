/*
 * Loads AdMob ads of five formats (banner, interstitial, native, rewarded, app-open) through the
 * shared loader contract and turns the SDK's asynchronous callbacks into one blocking result.
 * startLoad checks the request and builds a single listener that both records the load outcome and
 * forwards click, impression and close events. It then hands that listener to a per-format method,
 * which starts the SDK load through ThreadUtils.runTask. The caller waits on a one-count gate for
 * up to the request's maximum loading time and gets whatever the shared result holder contains at
 * that point. A separate reward callback lets display code report earned rewards, and it drops
 * repeated reward reports for the same pid until onDestroy clears that pid.
 */
package ad.pangle;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.AdmobBannerInfo;
import ads.AdmobNativeInfo;

import ads.request.AdInfo;
import ads.request.AdType;
import ads.request.AdWrapper;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.common.utils.ThreadUtils.CountDownGate;
import com.calrolin.common.utils.ThreadUtils.ValueHolder;

import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;

import task.Task3;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.Analytics;

import logging.ElapsedTimer;
import logging.Logger2;

import revenue.AdRevenueReporter;

import aderror.AdError2;

/**
 * Admob 广告加载器
 */
public class AdmobAdLoader extends AdLoader2 {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed loader.
     */
    private static volatile AdmobAdLoader instance;

    private AdmobAdLoader() {
    }

    /**
     * Returns the process-wide loader. The lock is taken only while the instance is still null,
     * and the second null check inside it stops two racing threads from each creating one.
     */
    public static AdmobAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AdmobAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AdmobAdLoader();
        }
        return instance;
    }

    /**
     * 加载时间分段参考值。<= 对应值
     */
    private static final int[] loadTimeBuckets = new int[]{
            50, 100, 150, 300, 500, 1000, 1500, 2000, 2500, 3000, 5000, 8000, 10000, 13000, 15000
    };

    /**
     * Maps a duration to the first bucket that is not smaller than it and formats that bucket for
     * analytics. For example, 120 ms gives "<=150ms", 1200 ms gives "<=1.5s", and 1000 ms gives
     * "<=1.0s" because the float quotient prints as 1.0. Any value above the last bucket, 15000
     * ms, gets the fixed label returned below.
     */
    private static String formatLoadTime(long timeMs) {
        int bucket = -1;
        for (int value : loadTimeBuckets) {
            if (timeMs <= value) {
                bucket = value;
                break;
            }
        }
        if (bucket < 0) {
            return ">10s";
        }
        if (bucket < 1000) {
            return "<=" + bucket + "ms";
        }
        return "<=" + bucket / 1000f + "s";
    }

    /**
     * Blocks the calling thread until the ad loads, fails, or the request's maximum loading time
     * passes, then returns the value in the result holder. A successful result carries the
     * wrapper, and every failure carries a null wrapper together with an AdError2 code.
     */
    @Override
    public AdLoadResult startLoad(final Context context, final AdInfo adInfo) {
        // Only AdmobBannerInfo requests are accepted, because the format loaders read the unit id,
        // ad size and request type from that class. Any other request returns code 3 without
        // starting a load.
        if (!(adInfo instanceof AdmobBannerInfo)) {
            return new AdLoadResult(null, new AdError2(3, "adinfo error", new Throwable("AD.Loader.AdmobAdLoader")));
        }
        final AdmobBannerInfo info = (AdmobBannerInfo) adInfo;
        AdType type = adInfo.getType();
        ValueHolder<AdLoadResult> result;
        // UNKNOW fails at once with code 4. Other types that have no loader fall through to the
        // switch default instead.
        if (type == AdType.UNKNOW) {
            return new AdLoadResult(null, new AdError2(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.AdmobAdLoader")));
        }
        Logger2.debug("AD.Loader.AdmobAdLoader", "startLoad: [" + adInfo.getPid() + '-' + adInfo.getLevel() + "]");
        final CountDownGate gate = ThreadUtils.createGate(1);
        result = new ValueHolder<>();
        // The holder starts out holding a timeout error (code 102). If the gate wait ends before
        // any callback sets a value, the caller gets this error rather than null.
        result.setValue(new AdLoadResult(null, new AdError2(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable("AD.Loader.AdmobAdLoader"))));

        // One wrapper is created per call and shared by the listener and the format loader. The
        // format loader stores the SDK ad object in it with setData before reporting a load.
        final AdWrapper wrapper = new AdmobNativeInfo();
        wrapper.setInfo(adInfo);

        // This listener is shared by every format. Banner and native loads attach it to the SDK
        // directly, while the full-screen formats call it from their own callbacks. Its load and
        // failure methods are the only places outside the switch default that set the result and
        // open the gate.
        final ErrorCodeAdListener listener = new ErrorCodeAdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // SDK failures are reduced to their numeric code so that they go through the same
                // int-based path as the local failure codes.
                onAdFailedToLoad(loadAdError.getCode());
            }

            @Override
            public void onAdLoaded() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdLoaded...");
                // A load report with no stored ad object is treated as failure code 51 instead of
                // returning an empty wrapper.
                if (wrapper.getData() == null) {
                    onAdFailedToLoad(51);
                    return;
                }
                // Only a report for which markLoaded returns true may set the result and open the
                // gate. The failure path makes the same check on the same wrapper, so success and
                // failure compete through one flag.
                boolean loaded = wrapper.markLoaded();
                if (!loaded) {
                    return;
                }
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdLoaded adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + wrapper.getAdId() + "]");
                // The value must be set before countDown, because the waiting thread reads the
                // holder as soon as the gate opens.
                result.setValue(new AdLoadResult(wrapper, new AdError2()));
                gate.countDown();
            }

            @Override
            public void onAdClicked() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdClicked adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + wrapper.getAdId() + "]");
                AdmobAdLoader.this.notifyAdClicked(wrapper);
            }

            @Override
            public void onAdClosed() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdClosed adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + wrapper.getAdId() + "]");
                // Close events are forwarded only for interstitial ads (event 9) and rewarded ads
                // (event 6). A closed banner or native ad produces no notification.
                Object adData = wrapper.getData();
                if (adData instanceof InterstitialAd) {
                    AdmobAdLoader.this.notifyAdEvent(wrapper, 9, null);
                } else if (adData instanceof RewardedAd) {
                    AdmobAdLoader.this.notifyAdEvent(wrapper, 6, null);
                }
            }

            @Override
            public void onAdImpression() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdImpression adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + wrapper.getAdId() + "]");
                AdmobAdLoader.this.notifyAdImpression(wrapper);
            }

            @Override
            public void onAdOpened() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdOpened adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + wrapper.getAdId() + "]");
                // When an interstitial opens, it is reported as an impression; when any other
                // stored ad opens, it is reported as a click.
                if (wrapper.getData() instanceof InterstitialAd) {
                    AdmobAdLoader.this.notifyAdImpression(wrapper);
                } else {
                    AdmobAdLoader.this.notifyAdClicked(wrapper);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Because this shares the markLoaded check with onAdLoaded, a failure that arrives
                // after an accepted outcome changes neither the result nor the gate.
                boolean loaded = wrapper.markLoaded();
                if (!loaded) {
                    return;
                }
                Logger2.debug("AD.Loader.AdmobAdLoader", "onAdFailedToLoad code=" + errorCode + "; adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + wrapper.getAdId() + "]");
                result.setValue(new AdLoadResult(null, new AdError2(errorCode, "admob onAdFailedToLoad=>" + errorCode)));
                gate.countDown();
            }
        };

        // Each format method only hands its work to ThreadUtils.runTask, and the outcome comes
        // back later through the listener.
        switch (info.getType()) {
            case BANNER:
                loadBannerAd(context, info, wrapper, listener);
                break;
            case INTERSTITIAL:
                loadInterstitialAd(context, info, wrapper, listener);
                break;
            case NATIVE:
                loadNativeAd(context, info, wrapper, listener);
                break;
            case REWARD:
                loadRewardAd(context, info, wrapper, listener);
                break;
            case OPENAPP:
                loadOpenAppAd(context, info, wrapper, listener);
                break;
            default:
                // A type that passes the UNKNOW check but has no loader here finishes at once with
                // code 4. Counting down releases the gate just as a callback would.
                result.setValue(new AdLoadResult(null, new AdError2(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.AdmobAdLoader"))));
                gate.countDown();
                break;
        }

        // If the maximum loading time is zero or less, there is no wait at all. The caller then
        // gets the initial timeout error unless a value was already set, as the default branch
        // does. With a limit of 3000 ms, the call waits up to three seconds, and if nothing opens
        // the gate it returns code 102.
        if (adInfo.getMaxLoadingTime() > 0) {
            gate.await(adInfo.getMaxLoadingTime());
        }
        Logger2.debug("AD.Loader.AdmobAdLoader", "load finished [" + adInfo.getPid() + '-' + adInfo.getLevel() + "]; success=" + (result.getValue().getWrapper() != null));
        return result.getValue();
    }

    /**
     * Creates an AdView with the configured size and unit id, attaches the shared listener, and
     * starts the request. Banner load, click, impression, open and close callbacks therefore reach
     * the listener straight from the SDK.
     */
    private void loadBannerAd(final Context context, final AdmobBannerInfo info, final AdWrapper wrapper, final ErrorCodeAdListener listener) {
        ThreadUtils.runTask(new Task3() {
            @Override
            public void run() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "loadBannerAd " + String.valueOf(info));
                try {
                    BaseAdView adView = new AdView(context);
                    adView.setAdSize(info.getAdSize());
                    adView.setAdUnitId(info.getUnitId());
                    adView.setAdListener(listener);

                    AdRequest adRequest = buildAdRequest();
                    // The view is stored before loadAd, so onAdLoaded finds non-null data and does
                    // not report code 51.
                    wrapper.setData(adView);
                    // Each paid event is reported against this wrapper for revenue tracking. The
                    // interstitial, native, app-open and rewarded paths register the same
                    // listener.
                    adView.setOnPaidEventListener(adValue -> AdRevenueReporter.getInstance().reportPaidEvent(wrapper, adValue));
                    adView.loadAd(adRequest);
                } catch (Exception e) {
                    // Any exception while building or starting the request is reported as failure
                    // code 50. Because of the markLoaded check, it counts only if no outcome has
                    // been accepted yet.
                    listener.onAdFailedToLoad(50);
                    Logger2.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Loads an interstitial with InterstitialAd.load. Every SDK callback, including the
     * full-screen ones, is posted again through ThreadUtils.runTask before it reaches the shared
     * listener.
     */
    private void loadInterstitialAd(final Context context, final AdmobBannerInfo info, final AdWrapper wrapper, final ErrorCodeAdListener listener) {
        ThreadUtils.runTask(new Task3() {
            @Override
            public void run() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "loadInterstitialAd " + String.valueOf(info));
                try {
                    AdRequest adRequest = buildAdRequest();
                    InterstitialAd.load(context, info.getUnitId(), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                            ThreadUtils.runTask(new Task3() {
                                @Override
                                public void run() {
                                    listener.onAdFailedToLoad(loadAdError);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                            ThreadUtils.runTask(new Task3() {
                                @Override
                                public void run() {
                                    // Maps the full-screen callbacks onto the shared listener. A
                                    // click goes to onAdClicked, a dismissal to onAdClosed (which
                                    // sends event 9 because the data is an InterstitialAd), and an
                                    // impression to onAdImpression.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                    listener.onAdClicked();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                    listener.onAdClosed();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                    listener.onAdImpression();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 0L, 0L);
                                        }
                                    });

                                    interstitialAd.setOnPaidEventListener(adValue -> AdRevenueReporter.getInstance().reportPaidEvent(wrapper, adValue));
                                    // The callbacks and the paid listener are attached first, and
                                    // the ad is stored before onAdLoaded runs, because onAdLoaded
                                    // reads the stored data to decide success.
                                    wrapper.setData(interstitialAd);
                                    listener.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    listener.onAdFailedToLoad(50);
                    Logger2.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Builds a native ad loader with multiple images and image URLs turned off and the AdChoices
     * placement taken from info.getRequestType(). The shared listener is attached with
     * withAdListener, so the SDK delivers native clicks, impressions and failures to it directly.
     */
    private void loadNativeAd(final Context context, final AdmobBannerInfo info, final AdWrapper wrapper, final ErrorCodeAdListener listener) {
        ThreadUtils.runTask(new Task3() {
            @Override
            public void run() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "loadNativeAd " + String.valueOf(info));
                try {
                    AdRequest adRequest = buildAdRequest();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestMultipleImages(false).setReturnUrlsForImageAssets(false)
                            .setAdChoicesPlacement(info.getRequestType())
                            .build();
                    AdLoader loader = new AdLoader.Builder(context, info.getUnitId())
                            .forNativeAd(nativeAd -> {
                                nativeAd.setOnPaidEventListener(adValue -> AdRevenueReporter.getInstance().reportPaidEvent(wrapper, adValue));
                                // As in the other formats, the ad is stored before onAdLoaded so
                                // that the data check passes.
                                wrapper.setData(nativeAd);
                                listener.onAdLoaded();
                            }).withAdListener(listener).withNativeAdOptions(adOptions).build();
                    loader.loadAd(adRequest);
                } catch (Exception e) {
                    listener.onAdFailedToLoad(50);
                    Logger2.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Holds the most recent app-open load callback. The loader is a single shared instance, so
     * each loadOpenAppAd call replaces the previous callback.
     */
    private AppOpenAd.AppOpenAdLoadCallback openAppAdCallback;

    /**
     * Loads an app-open ad through the shared listener. It also logs analytics events for the
     * start, success and failure of the load, and tags each outcome with its bucketed load time.
     */
    private void loadOpenAppAd(final Context context, final AdmobBannerInfo info, final AdWrapper wrapper, final ErrorCodeAdListener listener) {
        ThreadUtils.runTask(new Task3() {
            @Override
            public void run() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "loadOpenAppAd: " + String.valueOf(info));
                try {
                    Analytics.logEvent(context, "AD_OpenAd_StartLoad");
                    final ElapsedTimer elapsedTimer = new ElapsedTimer();
                    // The timer starts before the request is made, so the reported time covers the
                    // SDK round trip plus the hop through ThreadUtils.runTask.
                    elapsedTimer.start();
                    openAppAdCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                            ThreadUtils.runTask(new Task3() {
                                @Override
                                public void run() {
                                    Logger2.debug("AD.Loader.AdmobAdLoader", "onAppOpenAdLoaded: ");
                                    appOpenAd.setOnPaidEventListener(adValue -> AdRevenueReporter.getInstance().reportPaidEvent(wrapper, adValue));
                                    wrapper.setData(appOpenAd);
                                    listener.onAdLoaded();

                                    // Converts nanoseconds to milliseconds. For example,
                                    // 1,234,000,000 ns becomes 1234 ms, which formatLoadTime
                                    // reports as "<=1.5s".
                                    long ms = elapsedTimer.elapsedNanos() / 1000000;
                                    HashMap<String, String> map = new LinkedHashMap<>();
                                    map.put("time", formatLoadTime(ms));
                                    Analytics.logEventWithParams(context, "AD_OpenAd_LoadSucc", map);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ThreadUtils.runTask(new Task3() {
                                @Override
                                public void run() {
                                    Logger2.debug("AD.Loader.AdmobAdLoader", "onAppOpenAdFailedToLoad: " + String.valueOf(loadAdError.getMessage()));
                                    // The listener is called first, so any gate release happens
                                    // before the failure event and its time bucket are logged.
                                    listener.onAdFailedToLoad(loadAdError);

                                    long ms = elapsedTimer.elapsedNanos() / 1000000;
                                    HashMap<String, String> map = new LinkedHashMap<>();
                                    map.put("time", formatLoadTime(ms));
                                    Analytics.logEventWithParams(context, "AD_OpenAd_LoadFailed", map);
                                }
                            }, 0L, 0L);
                        }
                    };
                    AppOpenAd.load(context, info.getUnitId(), buildAdRequest(), openAppAdCallback);
                } catch (Exception e) {
                    listener.onAdFailedToLoad(50);
                    Logger2.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Follows the interstitial path for rewarded ads: SDK callbacks are posted again through
     * ThreadUtils.runTask and forwarded to the shared listener. onAdClosed sends event 6 because
     * the stored data is a RewardedAd. Earned rewards are not handled here; they arrive through
     * the RewardCallback below.
     */
    private void loadRewardAd(final Context context, final AdmobBannerInfo info, final AdWrapper wrapper, final ErrorCodeAdListener listener) {
        ThreadUtils.runTask(new Task3() {
            @Override
            public void run() {
                Logger2.debug("AD.Loader.AdmobAdLoader", "loadRewardAd " + String.valueOf(info));
                try {
                    AdRequest adRequest = buildAdRequest();
                    RewardedAd.load(context, info.getUnitId(), adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                            ThreadUtils.runTask(new Task3() {
                                @Override
                                public void run() {
                                    listener.onAdFailedToLoad(loadAdError);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                            ThreadUtils.runTask(new Task3() {
                                @Override
                                public void run() {
                                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                    listener.onAdClicked();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                    listener.onAdClosed();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                    listener.onAdImpression();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            ThreadUtils.runTask(new Task3() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 0L, 0L);
                                        }
                                    });

                                    rewardedAd.setOnPaidEventListener(adValue -> AdRevenueReporter.getInstance().reportPaidEvent(wrapper, adValue));
                                    // The ad is stored after its callbacks are attached and before
                                    // onAdLoaded, which needs non-null data.
                                    wrapper.setData(rewardedAd);
                                    listener.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    listener.onAdFailedToLoad(50);
                    Logger2.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * All five format loaders call this, so a change to the request builder affects every AdMob
     * load.
     */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Adds an int-based failure method so that SDK errors (through LoadAdError) and local errors
     * (50, 51) share the one path that sets the result.
     */
    private abstract static class ErrorCodeAdListener extends AdListener {
        public abstract void onAdFailedToLoad(int code);
    }

    /**
     * Kept on the singleton, so its per-pid flags are shared by every rewarded ad this loader
     * produces.
     */
    private RewardCallback rewardCallback = new RewardCallback() {
        // Synchronized map from pid to a flag that turns true at the first reward. Each entry
        // stays until onDestroy removes it.
        Map<String, AtomicBoolean> flags = Collections.synchronizedMap(new HashMap<>());

        // The lookup and insert run under the map's lock, so two threads cannot store different
        // flags for one pid. compareAndSet then lets one caller move the flag from false to true:
        // the first call returns false (not yet rewarded), and later calls return true until the
        // entry is removed. If anything throws, the method returns false and the reward goes
        // through.
        private boolean isAlreadyRewarded(@NonNull AdWrapper wrapper) {
            try {
                String adPos = wrapper.getPid();
                AtomicBoolean flag;
                synchronized (flags) {
                    if (!flags.containsKey(adPos)) {
                        flags.put(adPos, new AtomicBoolean(false));
                    }
                    flag = flags.get(adPos);
                }
                // 0 - 1 控制唯一性
                return !flag.compareAndSet(false, true);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onUserEarnedReward(AdWrapper wrapper, @NonNull RewardItem item) {
            // A repeat report for the same pid stops here, so no second event 1 is sent until
            // onDestroy has cleared that pid's flag.
            if (isAlreadyRewarded(wrapper)) {
                return;
            }
            Logger2.debug("AD.Loader.AdmobAdLoader", "onUserEarnedReward adPos=[" + wrapper.getPid() + wrapper.getLevel() + '|' + wrapper.getAdId() + "]");
            AdmobAdLoader.this.notifyAdEvent(wrapper, 1, Collections.singletonMap("reward", item));
        }

        @Override
        public void onDestroy(AdWrapper wrapper) {
            Logger2.debug("AD.Loader.AdmobAdLoader", "onDestroy adPos=[" + wrapper.getPid() + wrapper.getLevel() + '|' + wrapper.getAdId() + "]");
            // Removing the flag lets the next rewarded ad at the same pid deliver its reward
            // again.
            flags.remove(wrapper.getPid());
        }
    };

    /**
     * Display code uses this callback to report earned rewards and to clear the per-pid state when
     * a rewarded ad is destroyed.
     */
    public RewardCallback getRewardCallback() {
        return rewardCallback;
    }

    /**
     * Contract between the code that shows rewarded ads and this loader. Report each earned reward
     * with its wrapper, and call onDestroy when that ad is finished so its pid can be rewarded
     * again.
     */
    public interface RewardCallback {
        void onUserEarnedReward(AdWrapper wrapper, @NonNull RewardItem item);

        void onDestroy(AdWrapper wrapper);
    }
}
