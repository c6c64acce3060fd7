package adsupport;

import java.util.List;

import admanager.AdManager;
import ads.request.AdInfo;

/**
 * Loads placements ahead of use, unless preloading is paused (as while a screen must not be
 * disturbed).
 */
public final class AdPreloader {
    private static volatile boolean paused;

    private AdPreloader() {
    }

    public static void init() {
        paused = false;
    }

    public static void setPreloadPaused(boolean pause) {
        paused = pause;
    }

    public static void preload(List<AdInfo> infos) {
        if (paused || infos == null) {
            return;
        }
        for (AdInfo info : infos) {
            AdManager.getInstance().preload(info);
        }
    }
}
