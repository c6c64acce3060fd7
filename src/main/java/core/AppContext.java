package core;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context from attachBaseContext on, for code that has no Context at hand,
 * and an in-memory map of objects handed from one screen to the next (lost when the process ends).
 */
public final class AppContext {
    private static Application application;
    /** The application context; Kotlin callers read it as {@code AppContext.context}. */
    public static Context context;
    private static final Map<String, Object> objects = new HashMap<>();

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
        context = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context context() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static synchronized void put(String key, Object value) {
        objects.put(key, value);
    }

    public static void putData(String key, Object value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }

    public static void setPendingMessage(String key, Object value) {
        put(key, value);
    }

    public static void putCache(String key, Object value) {
        put(key, value);
    }

    public static synchronized Object get(String key) {
        return objects.get(key);
    }

    public static Object getObject(String key) {
        return get(key);
    }

    public static Object findPack(String key) {
        return get(key);
    }

    public static Object getCache(String key) {
        return get(key);
    }

    public static Object getValue(String key) {
        return get(key);
    }

    public static Object getAttribute(String key) {
        return get(key);
    }

    public static synchronized Object remove(String key) {
        return objects.remove(key);
    }
}
