/*
 * Dispatches URIs by their first path segment, with the second segment as the resource id. Each
 * recognised prefix forwards to an AnalyticsBridge method obtained from ServiceLocator. An "l"
 * link is first rewritten and then routed again with fromAd set. The router also keeps a weak
 * reference to the current BaseActivity, which ContentOpener reads when deciding whether to show a
 * page-change ad.
 */
package app.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.bridge.AnalyticsBridge;
import locator.ServiceLocator;
import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Static deep-link router. Dispatches incoming URIs by their first path segment.
 */
public class DeepLinkRouter {

    private static boolean enabled = false;
    /**
     * Held weakly so the router never keeps a finished activity alive; getCurrentHolder returns
     * null once it is collected.
     */
    private static WeakReference<BaseActivity> currentHolderRef;

    public static BaseActivity getCurrentHolder() {
        return (currentHolderRef != null) ? currentHolderRef.get() : null;
    }

    /**
     * Open the URI with an empty Bundle for extras.
     */
    public static void openUri(Context context, Uri uri, String source) {
        // An empty Bundle, never null, is passed along from this entry point.
        openUriWithBundle(context, uri, source, new Bundle());
    }

    /**
     * Open the URI with the given Bundle for extras.
     */
    public static void openUriWithBundle(Context context, Uri uri, String source, Bundle extras) {
        routeUri(context, uri, false, source, extras);
    }

    /**
     * Primary dispatch method. Routes based on the first path segment of the URI.
     * Supported prefixes: l, p, s, u, c, m, b.
     */
    public static void routeUri(Context context, Uri uri, boolean fromAd,
                                String source, Bundle extras) {
        if (uri == null) return;
        if (uri.getPathSegments() == null) {
            return;
        }

        Logger2.log("Platform", "openUri: " + uri.toString());
        List<String> pathSegments = new ArrayList<>(uri.getPathSegments());
        // Every URI needs at least two segments, even for "m", which ignores the id: "/m/x" is
        // routed, while "/m" is dropped without a log.
        if (pathSegments.size() < 2) return;

        String prefix = pathSegments.get(0);
        String resourceId = pathSegments.get(1);

        // The recursive call passes fromAd true, so a rewritten URI is not rewritten again. If the
        // rewrite still starts with "l", no branch matches and the warning below is logged.
        if (TextUtils.equals(prefix, "l") && !fromAd) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            routeUri(context, analyticsOpener.rewriteUri(uri), true, source, extras);
        } else if (TextUtils.equals(prefix, "p") && !TextUtils.isEmpty(resourceId)) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            analyticsOpener.logView(context, resourceId, source);
        } else if (TextUtils.equals(prefix, "s") && !TextUtils.isEmpty(resourceId)) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            analyticsOpener.logClick(context, resourceId, source);
        } else if (TextUtils.equals(prefix, "u") && !TextUtils.isEmpty(resourceId)) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            analyticsOpener.logImpression(context, resourceId, source);
        } else if (TextUtils.equals(prefix, "c") && !TextUtils.isEmpty(resourceId)) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            analyticsOpener.openWithExtras(context, resourceId, uri, source, extras);
        } else if (TextUtils.equals(prefix, "m")) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            analyticsOpener.openUri(context, uri, source);
        } else if (TextUtils.equals(prefix, "b") && !TextUtils.isEmpty(resourceId)) {
            AnalyticsBridge analyticsOpener = ServiceLocator.get(AnalyticsBridge.class);
            analyticsOpener.logDismiss(context, resourceId, source);
        } else {
            // Unknown prefixes, and known prefixes with an empty id, end here with a warning only.
            Logger2.warn("Platform", "not support uri=" + uri);
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Each call replaces the reference outright; there is no clear method, so a stale entry simply
     * reads as null once the activity is collected.
     */
    static void setCurrentHolder(BaseActivity adHolder) {
        currentHolderRef = new WeakReference<>(adHolder);
    }
}
