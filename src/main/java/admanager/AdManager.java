package admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.pangle.AdmobAdLoader;
import ad.pangle.EmptyAdLoader;
import ad.pangle.MaxAdLoader;
import ad.pangle.MintegralAdLoader;
import ad.pangle.PangleAdLoader;
import ad.pangle.VungleAdLoader;
import adhelper.NativeAdRenderer;
import adinfo.AdInfoFactory;
import adlistener.AdListener;
import aderror.AdError;
import aderror.AdError2;
import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;
import ads.request.AdCache;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import app.navigation.DeepLinkRouter;
import core.AppContext;

/**
 * Loads the ads of placements and hands them to the screens that asked.
 *
 * A placement (AdInfo from AdInfoFactory) lists ad units in load order; a load tries them one
 * after the other on a worker thread, through each unit's network loader, and the first that loads
 * wins (a failed unit falls back to the next). The ad of a load for a listener (the cached one, or
 * a new one) goes to the listeners registered for the placement (or for all placements), not
 * placing. A request without a listener of its own leaves its ad in the cache, one ad a placement,
 * until a screen takes it (getAd) or a load for a listener does: a plain load (the one-argument and
 * delayed loads) tells the listeners, as placing; a preload tells no one (its failure neither), so
 * a screen's listener does not show it unasked.
 * Listeners are called on the main thread.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private static volatile boolean initialized;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AdManager");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, AdCache> cache = new ConcurrentHashMap<>();
    private final Set<String> loading = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> asked = new ConcurrentHashMap<>();
    private final Map<String, Integer> generation = new ConcurrentHashMap<>();
    private final List<Registration> listeners = new CopyOnWriteArrayList<>();

    private static final class Registration {
        final String pid;
        final AdListener listener;

        Registration(String pid, AdListener listener) {
            this.pid = pid;
            this.listener = listener;
        }
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static AdManager instance() {
        return INSTANCE;
    }

    public static AdManager get() {
        return INSTANCE;
    }

    /** Starts the ad networks. */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context app = context.getApplicationContext();
        PAGSdk.init(app);
        Vungle.init("", app, null);
    }

    public static void init() {
        init(AppContext.getContext());
    }

    /** Whether the Vungle network is ready. */
    public static boolean isReady() {
        return Vungle.isInitialized();
    }

    public static boolean isPangleInitialized() {
        return PAGSdk.isInitSuccess();
    }

    public static AdInfo getAdInfo(String pid) {
        return AdInfoFactory.create(pid);
    }

    // ---- listeners ----

    public void addListener(AdInfo info, AdListener listener) {
        if (listener != null) {
            removeListener(listener);
            listeners.add(new Registration(info == null ? null : info.getPid(), listener));
        }
    }

    /** A listener of every placement. */
    public void addListener(AdListener listener) {
        addListener(null, listener);
    }

    public void registerListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void setListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void attachListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void registerBanner(AdInfo info, AdListener listener) {
        load(info, listener);
    }

    public void registerBannerListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void registerDownload(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void removeListener(AdListener listener) {
        for (Registration r : listeners) {
            if (r.listener == listener) {
                listeners.remove(r);
            }
        }
    }

    /** Removes the listeners registered for the placement. */
    public void removeListener(AdInfo info) {
        for (Registration r : listeners) {
            if (info != null && r.pid != null && r.pid.equals(info.getPid())) {
                listeners.remove(r);
            }
        }
    }

    public void unregisterListener(AdListener listener) {
        removeListener(listener);
    }

    public void removeAdListener(AdListener listener) {
        removeListener(listener);
    }

    public void detachListener(AdListener listener) {
        removeListener(listener);
    }

    public void unregisterBannerListener(AdListener listener) {
        removeListener(listener);
    }

    public void updateListener(AdListener listener) {
        removeListener(listener);
    }

    private List<AdListener> listenersOf(String pid) {
        List<AdListener> out = new ArrayList<>();
        for (Registration r : listeners) {
            if (r.pid == null || r.pid.equals(pid)) {
                out.add(r.listener);
            }
        }
        return out;
    }

    private boolean hasPlacementListener(String pid) {
        for (Registration r : listeners) {
            if (r.pid != null && r.pid.equals(pid)) {
                return true;
            }
        }
        return false;
    }

    // ---- loads ----

    /** Loads the placement's ad for the listener (which stays registered until removed). */
    public void load(AdInfo info, AdListener listener) {
        addListener(info, listener);
        request(info, 0, false, listener != null);
    }

    public void loadAd(AdInfo info, AdListener listener) {
        load(info, listener);
    }

    public void requestAd(AdInfo info, AdListener listener) {
        load(info, listener);
    }

    public void show(AdInfo info, AdListener listener) {
        load(info, listener);
    }

    /** Loads the placements into the cache, unheard by their listeners. */
    public void preload(AdInfo... infos) {
        for (AdInfo info : infos) {
            request(info, 0, true, false);
        }
    }

    public void preloadAd(AdInfo... infos) {
        preload(infos);
    }

    public void loadAds(AdInfo... infos) {
        for (AdInfo info : infos) {
            request(info, 0);
        }
    }

    public void show(AdInfo... infos) {
        loadAds(infos);
    }

    public void load(AdInfo info) {
        loadAds(info);
    }

    public void loadAd(AdInfo info) {
        loadAds(info);
    }

    public void showAd(AdInfo info) {
        loadAds(info);
    }

    public void showAdInfo(AdInfo info) {
        loadAds(info);
    }

    public void loadInfo(AdInfo info) {
        loadAds(info);
    }

    public void prepareAd(AdInfo info) {
        loadAds(info);
    }

    public void prepare(AdInfo info) {
        loadAds(info);
    }

    public void onResume(AdInfo info) {
        loadAds(info);
    }

    public void retryLoad(AdInfo info) {
        loadAds(info);
    }

    public void reloadAd(AdInfo info) {
        retryLoad(info);
    }

    public void reportFailure(AdInfo info) {
        retryLoad(info);
    }

    /** Loads the placement after delayMs; the third argument names the placement again. */
    public void load(AdInfo info, long delayMs, Object placement) {
        request(info, delayMs);
    }

    public void retryLoad(AdInfo info, long delayMs, Object placement) {
        load(info, delayMs, placement);
    }

    public void retry(AdInfo info, long delayMs, Object placement) {
        load(info, delayMs, placement);
    }

    public void loadDelayed(AdInfo info, long delayMs, Object placement) {
        load(info, delayMs, placement);
    }

    public void loadWithDelay(AdInfo info, long delayMs, Object placement) {
        load(info, delayMs, placement);
    }

    public void requestAd(AdInfo info, long delayMs, Object placement) {
        load(info, delayMs, placement);
    }

    public void load(AdInfo info, Object placement, Object again) {
        request(info, 0);
    }

    public void preloadBanner(AdInfo info, Object placement, Object again) {
        request(info, 0);
    }

    private void request(AdInfo info, long delayMs) {
        request(info, delayMs, false, false);
    }

    private void request(AdInfo info, long delayMs, boolean preloadCall, boolean forListener) {
        if (info == null) {
            return;
        }
        String pid = info.getPid();
        AdCache cached = cache.get(pid);
        if (cached != null) {
            // a load for a listener takes the cached ad; a plain load tells the listeners of it
            if (forListener ? cache.remove(pid, cached) : !preloadCall) {
                main.post(() -> dispatchLoaded(info, cached.getAdWrapper(), !forListener));
            }
            return;
        }
        if (!info.isValid() || info.getChildren().isEmpty()) {
            if (!preloadCall) {
                main.postDelayed(() -> dispatchFailed(info, !forListener, new AdError2(1, "no ad unit for " + pid)), delayMs);
            }
            return;
        }
        // whom the ad is for: 0 the cache (a preload), 1 the cache and the listeners, placing, 2 the listeners
        int asks = forListener ? 2 : preloadCall ? 0 : 1;
        if (!loading.add(pid)) {
            asked.merge(pid, asks, Math::max); // a load asked while another is under way gets its ad as asked
            return;
        }
        asked.put(pid, asks);
        final int gen = generation.getOrDefault(pid, 0);
        final boolean preload = preloadCall || !hasPlacementListener(pid);
        worker.execute(() -> {
            if (delayMs > 0) {
                SystemClock.sleep(delayMs);
            }
            AdLoadResult result = loadUnits(info, preload);
            main.post(() -> finish(info, gen, result));
        });
    }

    /** Tries the enabled units in order until one loads. */
    private AdLoadResult loadUnits(AdInfo info, boolean preload) {
        AdLoadResult last = new AdLoadResult(null, new AdError2(1, "no enabled ad unit"));
        for (AdInfo unit : info.getChildren()) {
            if (!unit.isEnable() || (preload && !unit.isEnablePreload())) {
                continue;
            }
            // Full-screen formats need the page on screen (the resumed BaseActivity).
            Activity page = DeepLinkRouter.getCurrentHolder();
            Context context = page != null ? page : AppContext.getContext();
            last = loaderOf(unit).startLoad(context, unit);
            if (last.getWrapper() != null) {
                return last;
            }
        }
        return last;
    }

    private static AdLoader2 loaderOf(AdInfo unit) {
        switch (unit.getProvider()) {
            case ADMOB:
                return AdmobAdLoader.getInstance();
            case PANGLE:
                return PangleAdLoader.getInstance();
            case MAX:
                return MaxAdLoader.getInstance();
            case MINTEGRAL:
                return MintegralAdLoader.getInstance();
            case VUNGLE:
                return VungleAdLoader.getInstance();
            default:
                return EmptyAdLoader.getInstance();
        }
    }

    private void finish(AdInfo info, int gen, AdLoadResult result) {
        String pid = info.getPid();
        AdWrapper wrapper = result.getWrapper();
        if (gen != generation.getOrDefault(pid, 0)) { // released: a later load may be under way
            NativeAdRenderer.release(wrapper);
            return;
        }
        loading.remove(pid);
        int asks = asked.remove(pid);
        if (wrapper == null) {
            if (asks > 0) { // a preload fails unheard, as it loads
                dispatchFailed(info, asks == 1, result.getError());
            }
            return;
        }
        if (asks < 2 || !hasPlacementListener(pid)) {
            cache.put(pid, new AdCache(wrapper, SystemClock.elapsedRealtime()));
        }
        if (asks > 0) {
            dispatchLoaded(info, wrapper, asks == 1);
        }
    }

    private void dispatchLoaded(AdInfo info, AdWrapper wrapper, boolean placing) {
        for (AdListener l : listenersOf(info.getPid())) {
            l.onAdLoaded(info, wrapper, placing);
            l.onAdLoadSucc(info, wrapper, placing);
            l.onAdDisplayed(info, wrapper, placing);
        }
    }

    private void dispatchFailed(AdInfo info, boolean preload, AdError2 error) {
        for (AdListener l : listenersOf(info.getPid())) {
            l.onAdFailed(info, preload, (AdError) error);
            l.onAdFailed(info, preload, error);
            l.onAdLoadFailed(info, preload, (AdError) error);
            l.onAdLoadFailed(info, preload, error);
        }
    }

    // ---- the cache ----

    /** The placement's loaded ad, taken out of the cache when remove is set; null when none. */
    public AdWrapper getAd(AdInfo info, boolean remove) {
        if (info == null) {
            return null;
        }
        AdCache c = remove ? cache.remove(info.getPid()) : cache.get(info.getPid());
        return c == null ? null : c.getAdWrapper();
    }

    public AdWrapper getCachedAd(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    public AdWrapper getCached(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    public AdWrapper getAdWrapper(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    public void removeAd(AdWrapper wrapper) {
        for (Map.Entry<String, AdCache> e : cache.entrySet()) {
            if (e.getValue().getAdWrapper() == wrapper) {
                cache.remove(e.getKey(), e.getValue());
            }
        }
    }

    /** Drops the placement's cached ad and the result of a load under way. */
    public void release(AdInfo info) {
        if (info == null) {
            return;
        }
        String pid = info.getPid();
        generation.merge(pid, 1, Integer::sum);
        loading.remove(pid);
        AdCache c = cache.remove(pid);
        if (c != null) {
            NativeAdRenderer.release(c.getAdWrapper());
        }
    }

    public void clear(AdInfo info) {
        release(info);
    }

    public void cancel(AdInfo info) {
        release(info);
    }

    public void cancelLoad(AdInfo info) {
        release(info);
    }

    public void stopLoad(AdInfo info) {
        release(info);
    }

    public void hideAd(AdInfo info) {
        release(info);
    }

    /** The placement's ad has been shown: its cached ad is not offered again. */
    public void markShown(AdInfo info) {
        if (info != null) {
            cache.remove(info.getPid());
        }
    }

    /** Shows a loaded banner or native ad in the container. */
    public void showBanner(ViewGroup container, AdWrapper wrapper) {
        NativeAdRenderer.render(container.getContext(), container, null, wrapper, wrapper == null ? null : wrapper.getPid());
    }

    // ---- events of loaded ads ----

    /** Reported once per ad, by its renderer or its network, to the placement's listeners. */
    public void onAdShown(AdWrapper wrapper) {
        if (wrapper == null || !wrapper.markShown()) {
            return;
        }
        removeAd(wrapper);
        runOnMain(() -> {
            for (AdListener l : listenersOf(wrapper.getPid())) {
                l.onAdShown(wrapper);
                l.onAdImpression(wrapper);
                l.onAdShow(wrapper);
            }
        });
    }

    public void onAdImpression(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public void onAdRendered(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public void markAdShown(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public void markShown(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public void markUsed(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public void consumeAd(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public void onAdClicked(AdWrapper wrapper) {
        runOnMain(() -> {
            for (AdListener l : listenersOf(wrapper.getPid())) {
                l.onAdClicked(wrapper);
            }
        });
    }

    /** Events by code (see AdEventListener); 6 and 9 close the ad. */
    public void onAdEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
        runOnMain(() -> {
            for (AdListener l : listenersOf(wrapper.getPid())) {
                l.onAdEvent(wrapper, event, extras);
                l.onAdExtraEvent(wrapper, event, extras);
                if (event == 6 || event == 9) {
                    l.onAdClosed(wrapper);
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
    // ---- one screen's banner placement: new AdManager(info) loads it while resumed ----

    private AdInfo placement;
    private final kotlinx.coroutines.flow.MutableStateFlow<AdState> state =
            kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(AdState.Idle.INSTANCE);
    private final AdListener placementListener = new app.ads.NoopAdListener() {
        @Override
        public void onAdLoaded(AdInfo info, AdWrapper wrapper, boolean clicked) {
            state.setValue(new AdState.Loaded(wrapper.getAdId(), wrapper));
        }
    };

    public AdManager(AdInfo placement) {
        this.placement = placement;
    }

    private AdManager() {
    }

    public kotlinx.coroutines.flow.StateFlow<AdState> getState() {
        return state;
    }

    public void pause() {
        INSTANCE.removeListener(placementListener);
    }

    public void resume() {
        INSTANCE.load(placement, placementListener);
    }

    /** Finds the views that a rendered banner holds, by tag. */
    public ViewFinder loader() {
        return (tag, container) -> container.findViewWithTag(tag);
    }

    public interface ViewFinder {
        android.view.View fetch(String tag, android.view.ViewGroup container);
    }
}
