/*
 * Holds the one StickerManager and its one StickerCloudManager, both set up on first use.
 */
package app.sticker2;

import android.annotation.SuppressLint;
import android.content.Context;

import core.AppContext;

public class StickerManager {
    @SuppressLint("StaticFieldLeak")
    private static final StickerManager instance = new StickerManager();
    private static volatile boolean initialized = false;
    private Context appContext;
    private StickerCloudManager cloudManager;

    private StickerManager() {
    }

    /**
     * Calls init each time, so the first use anywhere sets things up with AppContext.get(), and
     * later calls return at once.
     */
    public static StickerManager getInstance() {
        init(AppContext.get());
        return instance;
    }

    /**
     * Synchronized together with the volatile flag, so only the first caller's context and cloud
     * manager are kept.
     */
    public static synchronized void init(Context appContext) {
        if (initialized) {
            // 放过可能的多次初始化
            return;
        }
        instance.appContext = appContext;
        instance.cloudManager = new StickerCloudManager();
        initialized = true;
    }

    public StickerCloudManager getCloudManager() {
        return cloudManager;
    }

}
