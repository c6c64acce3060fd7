package app.blocklist;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import core.AppContext;
import logging.Logger2;
import app.ui.ClickUtils;
import app.ui.FileUtils;
import app.ui.PackageUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

public class TelegramHelper {

    /**
     * Prefix shared by getTelegramLink, stripScheme and isTelegramUri; matching in isTelegramUri
     * is case-sensitive because it uses startsWith.
     */
    private static String scheme = "Telegram://";

    /**
     * The client counts as installed if any one of these packages is present.
     */
    private static final String[] packageNames = {
            "org.telegram.messenger",
            "org.thunderdog.challegram"
    };

    /**
     * null means not yet computed; checkInstalled, which is synchronized, is the only code that
     * writes it.
     */
    private static AtomicBoolean installedCache = null;
    private static String tag = "TelegramHelper";

    /**
     * Created and registered with the Application only on the first openAddStickers call that
     * passes the install check, then reused for the life of the process.
     */
    private static TelegramLifecycleCallbacks callbacks;

    public static void openAddStickers(Activity activity, final String telegramId, TelegramCallback callback) {
        if (StringUtils.isEmptyText(telegramId)) {
            if (callback != null) callback.onAdded();
            return;
        }

        if (ClickUtils.shouldSkip(activity)) {
            if (callback != null) callback.onAdded();
            return;
        }

        if (!isInstalled()) {
            ToastUtils.showShortRes(activity, R.string.add_to_telegram_no_install);
            if (callback != null) callback.onAdded();
            return;
        }

        // Registration comes before the launch, so the resume after returning from Telegram is
        // already observed.
        if (callbacks == null) {
            callbacks = new TelegramLifecycleCallbacks();
            activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        }

        try {
            Logger2.debug(tag, "telegramId : " + telegramId);
            // The set name is appended to the query without encoding.
            Intent intent = new Intent(Intent.ACTION_VIEW, FileUtils.parseUri("tg://addstickers?set=" + telegramId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // The callback is stored only after startActivity returns without throwing, so a
            // failed launch never leaves a pending onFinish.
            callbacks.register(activity, callback);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onAdded();
        }
    }

    public static String getTelegramLink(Object object) {
        if (object instanceof OnlineStickerPack) {
            String telegramName = ((OnlineStickerPack) object).getTelegramName();
            if (TextUtils.isEmpty(telegramName)) {
                return null;
            }
            return scheme + telegramName;
        }
        return null;
    }

    public static String stripScheme(Uri uri) {
        if (uri == null) return null;
        return uri.toString().replaceFirst(scheme, "");
    }

    public static String getPlaceholderUri(Uri uri) {
        return "res:///2131232389";
    }

    /* Uses the cached result until checkInstalled(true) is called */
    public static boolean isInstalled() {
        return checkInstalled(false);
    }

    /**
     * The cache is rebuilt when forced or never set. The scan stops at the first installed package
     * and stores true; if none is found the cache stays null and the fallback below stores false.
     */
    public synchronized static boolean checkInstalled(boolean force) {
        if (force || installedCache == null) {
            installedCache = null;
            for (String packageName : packageNames) {
                if (PackageUtils.isPackageInstalled(AppContext.get(), packageName)) {
                    installedCache = new AtomicBoolean(true);
                    break;
                }
            }
        }
        if (installedCache == null) installedCache = new AtomicBoolean(false);
        return installedCache.get();
    }

    /**
     * Returns false for null; otherwise it checks only whether the string form begins with the
     * scheme.
     */
    public static boolean isTelegramUri(Uri uri) {
        if (uri == null) return false;
        return uri.toString().startsWith(scheme);
    }

    private static class TelegramLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Use weak map in order to let go of the activity after destroyed
         */
        private final WeakHashMap<Activity, TelegramCallback> pendingCallbacks = new WeakHashMap<>();

        /**
         * A null callback is not stored. A second registration for the same activity replaces the
         * earlier callback.
         */
        public void register(Activity activity, TelegramCallback callback) {
            if (callback == null) return;
            pendingCallbacks.put(activity, callback);
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Removal makes onFinish one-shot: later resumes of the same activity find no entry.
            // Activities that never registered get null and are ignored.
            TelegramCallback callback = pendingCallbacks.remove(activity);
            if (callback != null) {
                callback.onFinish();
                pendingCallbacks.remove(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    public interface TelegramCallback {
        /**
         * Called when the stickers could not be handed over to Telegram
         */
        void onAdded();

        /**
         * Called after returning to the current app
         */
        void onFinish();
    }

}
