package core;

import android.app.Application;
import android.content.Context;

/** Holds the application context from attachBaseContext on, for code that has no Context at hand. */
public final class AppContext {
    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Application get() {
        return application;
    }
}
