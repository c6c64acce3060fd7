package com.bratelio.sticker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Follows the app's activities between foreground and background. isPreFn tells whether the app
 * has just come back to the foreground from the background (no other page opened since). It
 * starts following when the Application starts (start), before any activity.
 */
public final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static AppLifecycleObserver instance;
    private int started;
    private boolean wasInBackground;
    private boolean preFn;

    public static synchronized void start(Application application) {
        instance = new AppLifecycleObserver();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static synchronized boolean isPreFn() {
        return instance.preFn;
    }

    @Override
    public synchronized void onActivityStarted(@NonNull Activity activity) {
        // The first start after a background stay marks the return; any later start is a new page.
        preFn = started == 0 && wasInBackground;
        started++;
    }

    @Override
    public synchronized void onActivityStopped(@NonNull Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0) {
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
