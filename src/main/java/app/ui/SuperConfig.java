/*
 * Keeps developer settings in the shared key-value store and exposes typed getters and setters for
 * them; each reads a fixed key with its own default. It also wires a multi-tap gesture onto a
 * view: in test mode the seventh quick tap opens the SuperMan screen, otherwise taps are only
 * counted. Token and advertising-ID loading run only behind the test-mode or debug-mode checks and
 * log or store their results asynchronously. The static tapCount is shared by both tap handlers
 * and the reset callbacks.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.RemoteConfigLoader;
import app.sticker.superman.SupermanConfigReader;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.base.SuperManActivity;

import core.AppContext;
import logging.Logger2;
import storage.KeyValueStore;

public class SuperConfig {
    // Opens the SuperMan screen after repeated taps; the count resets two seconds after each tap.
    private static void onSuperManTap(FragmentActivity activity, View view) {
        // The screen opens on the seventh tap: taps one to six raise the count to 6, and the
        // seventh sees 6 > 5. Each tap schedules its own reset, so the earliest pending reset
        // fires two seconds after the first tap of a series. All seven taps must therefore fall
        // within that window.
        if (tapCount > 5) {
            tapCount = 0;

            activity.startActivity(new Intent(activity, SuperManActivity.class));
        }
        tapCount++;

        ThreadUtils.runDelayed(SuperConfig::clearTapCount, 2000L);
    }

    public static void loadFirebaseToken() {
        // Does nothing outside test mode.
        if (!SupermanConfigReader.INSTANCE.isTestMode()) return;

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser == null) {
            Logger2.d("DebugUtils", "loadFirebaseToken: get firebase user failed");
            return;
        }
        // Passing true forces a fresh ID token instead of a cached one. The callbacks run later,
        // when the request completes.
        firebaseUser.getIdToken(true)
                .addOnSuccessListener(SuperConfig::onFirebaseTokenLoaded)
                .addOnFailureListener(SuperConfig::onFirebaseTokenFailed);
    }

    private static void onFirebaseTokenLoaded(GetTokenResult result) {
        String token = result.getToken();
        Logger2.d("DebugUtils", "loadFirebaseToken onSuccess");
        // The token is kept under firebase_token in the shared store.
        KeyValueStore.getInstance().put("firebase_token", token);
    }

    private static void onFirebaseTokenFailed(Exception e) {
        Logger2.e("DebugUtils", "loadFirebaseToken onFailure", e);
    }

    public static void printAaid() {
        if (!isDebugMode()) return;

        try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread. Any such
            // failure is only logged.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.get());
            String aaid = adInfo.getId();
            Logger2.d("DebugUtils", "printAAID: " + aaid);
        } catch (Exception e) {
            Logger2.e("DebugUtils", "printAAID: ", e);
        }
    }

    public static void loadFcmToken() {
        // Does nothing unless debug_mode is set in the store.
        if (!isDebugMode()) return;

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(SuperConfig::onFcmTokenLoaded)
                .addOnFailureListener(SuperConfig::onFcmTokenFailed);
    }

    private static void onFcmTokenLoaded(String token) {
        Logger2.d("DebugUtils", "FCMToken: " + token);
        // The FCM token is stored under the device_id key.
        KeyValueStore.getInstance().put("device_id", token);
    }

    private static void onFcmTokenFailed(Exception e) {
        Logger2.e("DebugUtils", "FCMToken Failed: ", e);
    }

    public static void setAnimSupport(boolean enable) {
        // Each setter writes its value straight to the store under a fixed key. The matching
        // getter supplies the default when the key was never written.
        KeyValueStore.getInstance().put("anim_support", enable);
    }

    public static void setSuperApiHost(String host) {
        KeyValueStore.getInstance().put("super_api_host", host);
    }

    public static void setDefaultDataMode(boolean enable) {
        KeyValueStore.getInstance().put("default_data_mode", enable);
    }

    public static void setForceLittleBoy(boolean enable) {
        KeyValueStore.getInstance().put("force_little_boy", enable);
    }

    public static void setForceLittleBoyRate(float rate) {
        // Clamps the rate to the range 0 to 1, so 1.7 is stored as 1 and -0.2 as 0.
        rate = Math.max((Math.min(rate, 1)), 0);
        KeyValueStore.getInstance().put("force_little_boy_rate", rate);
    }

    public static float getForceLittleBoyRate() {
        try {
            // The value is read back as text and parsed. A missing key gives "1", and any read or
            // parse failure also yields 1.
            String rateStr = KeyValueStore.getInstance().getString("force_little_boy_rate", "1");
            return Float.valueOf(rateStr);
        } catch (Exception e) {
            return 1f;
        }
    }

    public static void setForceNewWebp(boolean enable) {
        KeyValueStore.getInstance().put("force_new_webp", enable);
    }

    public static void setSuperLang(long lang) {
        KeyValueStore.getInstance().put("super_lang", lang);
    }

    public static void setDebugMode(boolean enable) {
        KeyValueStore.getInstance().put("debug_mode", enable);
    }

    public static void setSuperVersionCode(long version) {
        KeyValueStore.getInstance().put("super_version_code", version);
    }

    public static void setWaEnable(boolean enable) {
        KeyValueStore.getInstance().put("wa_enable", enable);
    }

    public static String getSuperApiHost() {
        String debugHost = KeyValueStore.getInstance().getString("super_api_host");
        // A null or empty stored host falls back to the built-in default host.
        if (StringUtils.isEmptyText(debugHost)) {
            return "https://staging-server.example";
        } else {
            return debugHost;
        }
    }

    public static String getSuperApiVersion() {
        // Defaults to "audit" when no version was stored.
        return KeyValueStore.getInstance().getString("super_api_version", "audit");
    }

    public static String getStickerBackend() {
        long contentLang = RemoteConfigLoader.getInstance().getContentLang();
        // The long is cast to int before the switch, so only its low 32 bits matter. Values 4 and
        // 3 select their own backend IDs, and any other value selects the default.
        switch ((int)contentLang) {
            case 4:
                return "your-project-id-id";
            case 3:
                return "your-project-id-br";
            default:
                return "your-project-id-us-west2";
        }
    }

    public static long getSuperLang(long defaultLang) {
        return KeyValueStore.getInstance().getLong("super_lang", defaultLang);
    }

    public static long getSuperVersionCode() {
        // When no override is stored, this falls back to the installed app's version code.
        return KeyValueStore.getInstance().getLong("super_version_code", IoUtils.getVersionCode(AppContext.get()));
    }

    public static boolean isAnimSupport() {
        // When never set, animation support follows the debug_mode flag.
        return KeyValueStore.getInstance().getBoolean("anim_support", isDebugMode());
    }

    public static boolean isDebugMode() {
        // Reads the same key as isDebugEnabled, but relies on the store's own default when the key
        // is missing.
        return KeyValueStore.getInstance().getBoolean("debug_mode");
    }

    public static boolean isDefaultDataMode() {
        return KeyValueStore.getInstance().getBoolean("default_data_mode", false);
    }

    public static boolean isForceLittleBoy() {
        return KeyValueStore.getInstance().getBoolean("force_little_boy", false);
    }

    @Deprecated
    public static boolean isForceNewWebp() {
        return KeyValueStore.getInstance().getBoolean("force_new_webp", false);
    }

    public static boolean isDebugEnabled() {
        return KeyValueStore.getInstance().getBoolean("debug_mode", false);
    }

    public static boolean isWaEnabled() {
        // Enabled unless explicitly turned off, because the default is true.
        return KeyValueStore.getInstance().getBoolean("wa_enable", true);
    }

    /**
     * Never exceeds 6, because each tap handler resets it to 0 once it has passed 5 before
     * incrementing.
     */
    private static short tapCount = 0;

    private static void resetTapCount() {
        tapCount = 0;
    }

    public static void bindTapListener(FragmentActivity activity, View view) {
        // Outside test mode the view only counts taps; in test mode taps can open the SuperMan
        // screen.
        if (!SupermanConfigReader.INSTANCE.isTestMode()) {
            bindHiddenTap(activity, view);
        } else {
            bindTapCounter(activity, view);
        }
    }

    /**
     * Counts taps and schedules a two-second reset the same way as onSuperManTap, but opens
     * nothing.
     */
    private static void onHiddenTap(View view) {
        if (tapCount > 5) {
            tapCount = 0;
        }
        tapCount++;

        ThreadUtils.runDelayed(SuperConfig::resetTapCount, 2000L);
    }

    public static void bindHiddenTap(FragmentActivity activity, View view) {
        view.setOnClickListener(SuperConfig::onHiddenTap);
    }

    private static void clearTapCount() {
        tapCount = 0;
    }

    public static void bindTapCounter(FragmentActivity activity, View view) {
        view.setOnClickListener(v -> SuperConfig.onSuperManTap(activity, v));
    }
}
