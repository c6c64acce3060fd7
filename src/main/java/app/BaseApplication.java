/*
 * Registers the application context in attachBaseContext, which runs before onCreate. onCreate
 * then stores the instance, initializes logging with a tag prefix and connects the analytics
 * delegate.
 */
package app;

import android.app.Application;
import android.content.Context;

import analytics.Analytics;
import analytics2.AnalysisManager;
import core.AppContext;

import log.Logger;

public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Logger.init("WCI.");
        AnalysisManager.INSTANCE.setDelegate(Analytics.SINK);
    }
}
