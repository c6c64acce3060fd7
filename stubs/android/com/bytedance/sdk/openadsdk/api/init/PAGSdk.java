// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

/** The SDK counts as initialized once init has been called. */
public final class PAGSdk {
    private static volatile boolean initialized;

    private PAGSdk() {}

    public static void init(Context context) { initialized = true; }

    public static boolean isInitSuccess() { return initialized; }
}
