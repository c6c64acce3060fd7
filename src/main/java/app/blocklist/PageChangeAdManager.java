/*
 * Counts page changes and decides when to preload and when to show an ad between pages, using two
 * remotely configured thresholds: a one-time "begin" threshold and a repeating "rate" threshold.
 * preloadPageChangeAd bumps the shared counter and requests slot pci1 for the rate rule and slot
 * pcbi1 for the begin rule, two pages ahead of time. showPageChangeAd tries the rate slot first
 * and falls back to the begin slot. All state is three static atomics shared by every caller: the
 * counter and two flags recording whether a begin or a rate ad has been shown. Showing a rate ad
 * zeroes the counter, reset() clears everything, and forcePreload() jumps the counter to the rate.
 */
package app.blocklist;

import android.app.Activity;

import com.bratelio.sticker.AppLifecycleObserver;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.RemoteConfigLoader;
import ads.request.AdWrapper;
import admanager.AdManager;
import app.ui.ClickUtils;
import app.ads.NoopAdListener;
import app.navigation.ContentOpener;
import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;
import logging.Logger2;

public class PageChangeAdManager {

    private static final String TAG = "AD.PageChange";

    /**
     * Incremented once per preloadPageChangeAd call; set to 0 after a rate ad shows and by
     * reset(), and set to the rate by forcePreload().
     */
    private static final AtomicInteger pageChangeCount = new AtomicInteger(0);
    /**
     * Once true, the begin rule stays off until reset(), which makes the begin ad a one-time ad.
     */
    private static final AtomicBoolean beginAdShown = new AtomicBoolean(false);
    /**
     * Set when a rate ad shows. It also turns off the begin rule, so after the first rate ad only
     * the rate rule can fire.
     */
    private static final AtomicBoolean rateAdShown = new AtomicBoolean(false);

    /**
     * Begin preload fires two pages before the begin show threshold. Example with begin=4 and
     * rate=0: showing needs count>=3, so preloading starts at count>=1.
     */
    private static boolean shouldPreloadByBegin() {
        Logger2.debug(TAG, "needPreloadByBegin");

        long begin = RemoteConfigLoader.getInstance().getPageChangeAdBegin();
        long rate = RemoteConfigLoader.getInstance().getPageChangeAdRate();

        if (beginAdShown.get()) {
            Logger2.debug(TAG, "needPreloadByBegin false -> { begin is showed }");
            return false;
        }

        if (rateAdShown.get()) {
            Logger2.debug(TAG, "needPreloadByBegin false -> { rate is showed }");
            return false;
        }

        if (begin < 1) {
            Logger2.debug(TAG, "needPreloadByBegin false -> { begin < 1 }");
            return false;
        }

        //begin大于rate的时候以rate为准
        if (begin > rate && rate > 0) {
            Logger2.debug(TAG, "needPreloadByBegin false -> { begin > rate And rate > 0}");
            return false;
        }

        // offset is begin minus three, so with begin of 3 or less it is at most 0 and the check
        // passes on every call until a begin or rate ad shows.
        long offset = begin - 1 - 2;
        int count = pageChangeCount.get();
        boolean res = count >= offset;

        Logger2.debug(TAG, "needPreloadByBegin " + res + " { " + count + " >= " + (begin - 1) + "-2 }");
        return res;
    }

    /**
     * Rate preload starts two pages before the rate show threshold; rate=5 preloads from count 3.
     * Unlike the begin rule it ignores both shown flags, so it repeats each time the counter
     * climbs again.
     */
    private static boolean shouldPreloadByRate() {
        Logger2.debug(TAG, "needPreloadByRate");
        long rate = RemoteConfigLoader.getInstance().getPageChangeAdRate();

        if (rate < 1) {
            Logger2.debug(TAG, "needPreloadByRate false -> { rate < 1 }");
            return false;
        }

        long offset = rate - 2;
        int count = pageChangeCount.get();
        boolean res = count >= offset;

        Logger2.debug(TAG, "needPreloadByRate " + res + " -> { " + count + " >= " + rate + "-2 }");
        return res;
    }

    /**
     * Same checks as shouldPreloadByBegin but with a threshold of begin-1 instead of begin-3, and
     * it also returns false whenever AppLifecycleObserver.isPreFn() is true.
     */
    private static boolean shouldShowByBegin() {
        Logger2.debug(TAG, "needShowByBegin");

        boolean preFn = AppLifecycleObserver.isPreFn();
        if (preFn) {
            Logger2.debug(TAG, "needShowByBegin false -> { preIsFn }");
            return false;
        }

        long begin = RemoteConfigLoader.getInstance().getPageChangeAdBegin();
        long rate = RemoteConfigLoader.getInstance().getPageChangeAdRate();

        if (beginAdShown.get()) {
            Logger2.debug(TAG, "needShowByBegin false -> { begin is showed }");
            return false;
        }

        if (rateAdShown.get()) {
            Logger2.debug(TAG, "needShowByBegin false -> { rate is showed }");
            return false;
        }

        if (begin < 1) {
            Logger2.debug(TAG, "needShowByBegin false -> { begin < 1 }");
            return false;
        }

        //begin大于rate的时候以rate为准
        if (begin > rate && rate > 0) {
            Logger2.debug(TAG, "needShowByBegin false -> { begin > rate And rate > 0 }");
            return false;
        }

        // Example: begin=4 qualifies once count reaches 3.
        long offset = begin - 1;
        int count = pageChangeCount.get();
        boolean res = count >= offset;

        Logger2.debug(TAG, "needShowByBegin " + res + " { " + count + " >= " + offset + " }");
        return res;
    }

    /**
     * The rate threshold is the count itself: rate=5 shows when count>=5. With rate=1 every page
     * change qualifies, since a shown rate ad zeroes the count and the next preload call raises it
     * back to 1.
     */
    private static boolean shouldShowByRate() {
        Logger2.debug(TAG, "needShowByRate");

        boolean preFn = AppLifecycleObserver.isPreFn();
        if (preFn) {
            Logger2.debug(TAG, "needShowByRate false -> { preIsFn }");
            return false;
        }

        long rate = RemoteConfigLoader.getInstance().getPageChangeAdRate();

        if (rate < 1) {
            Logger2.debug(TAG, "needPreloadByRate false -> { rate < 1 }");
            return false;
        }

        int count = pageChangeCount.get();
        boolean res = count >= rate;

        Logger2.debug(TAG, "needPreloadByRate " + res + " -> { " + count + " >= " + rate + " }");
        return res;
    }

    /**
     * Increments before checking, so both checks and any later show call see this page change.
     * Both slots can be requested in the same call when both rules pass.
     */
    public static void preloadPageChangeAd() {
        Logger2.debug(TAG, "preloadPageChangeAd");

        pageChangeCount.incrementAndGet();

        if (shouldPreloadByRate()) {
            Logger2.debug(TAG, "preloadPageChangeAd preload rate");
            AdManager.getInstance().preload(AdInfoFactory.create("pci1"));
        }

        if (shouldPreloadByBegin()) {
            Logger2.debug(TAG, "preloadPageChangeAd preload begin");
            AdManager.getInstance().preload(AdInfoFactory.create("pcbi1"));
        }
    }

    /**
     * Returns true only when an ad was obtained and rendered. Rate is tried first and begin only
     * if no rate ad came back, so a rate that is due but whose ad is not loaded can still yield a
     * begin ad.
     */
    public static boolean showPageChangeAd(Activity activity) {
        Logger2.debug(TAG, "showPageChangeAd");

        if (ClickUtils.isActivityDead(activity)){
            Logger2.debug(TAG, "showPageChangeAd false -> { activity id dead }");
            return false;
        }

        boolean useBegin = false;
        AdWrapper wrapper = null;
        if (shouldShowByRate()) {//先判断rate，再判断begin
            wrapper = AdManager.getInstance().getAd(AdInfoFactory.create("pci1"), true);
        }
        if (wrapper == null && shouldShowByBegin()) {
            useBegin = true;
            wrapper = AdManager.getInstance().getAd(AdInfoFactory.create("pcbi1"), true);
        }

        if (wrapper == null) {
            Logger2.debug(TAG, "showPageChangeAd false -> { adWrapper == null }");
            return false;
        }
        Logger2.debug(TAG, "showPageChangeAd true -> { adWrapper render }");
        // The page that the ad held back (ContentOpener's last intent) opens when the ad closes.
        AdManager.getInstance().addListener(wrapper.getInfo(), new NoopAdListener() {
            @Override
            public void onAdClosed(AdWrapper adWrapper) {
                AdManager.getInstance().removeListener(this);
                ContentOpener.openLastIntent(activity);
            }
        });
        NativeAdRenderer.render(activity, null, null, wrapper, wrapper.getAdId());

        // Flags change only on this success path; every earlier false return leaves counter and
        // flags as they were. A begin ad leaves the counter running, so the rate rule keeps
        // counting from where it was.
        if (useBegin) {
            Logger2.debug(TAG, "set { begin -> true }");
            beginAdShown.set(true);
        } else {
            Logger2.debug(TAG, "set { count -> 0; rate -> true }");
            rateAdShown.set(true);
            pageChangeCount.set(0);
        }
        return true;
    }

    /**
     * Sets the counter to rate so the next preloadPageChangeAd call sees rate+1 and passes the
     * rate preload check, and the count condition of the rate show check passes too. Does nothing
     * unless both begin and rate are at least 1.
     */
    public static void forcePreload(){
        Logger2.debug(TAG, "forcePreload start");

        long begin = RemoteConfigLoader.getInstance().getPageChangeAdBegin();
        long rate = RemoteConfigLoader.getInstance().getPageChangeAdRate();
        if (rate < 1 || begin < 1) {
            return;
        }
        Logger2.debug(TAG, "forcePreload set");
        pageChangeCount.set((int) rate);
    }

    /**
     * Returns the manager to its starting state, making the one-time begin ad available again.
     */
    public static void reset() {
        Logger2.debug(TAG, "reset { count -> 0; begin -> false; rate -> false }");

        pageChangeCount.set(0);
        beginAdShown.set(false);
        rateAdShown.set(false);
    }

}
