/*
 * Static reads and writes of sticker feature flags and tip states in KeyValueStore, plus a check
 * in markFirstSeen against the AppContext cache.
 */
package app.sticker2;

import app.ui.StringUtils;
import core.AppContext;
import storage.KeyValueStore;

public class StickerPrefs {
    /**
     * shouldShowTos compares the stored value against 4, so storing 4 hides the tip; clearTosTip
     * removes the key, and the default of 0 shows it again.
     */
    public static void disableTosTip() {
        KeyValueStore.getInstance().put("G_Main_Tos_Tip_Enable", 4);
    }

    public static void disableLocalTip() {
        KeyValueStore.getInstance().put("G_Sticker_Local_Tip_Enable", false);
    }

    public static void enablePackLocal() {
        KeyValueStore.getInstance().put("G_Pack_Local_Enable", true);
    }

    public static void enableGallery() {
        KeyValueStore.getInstance().put("G_Sticker_Gallery_Enable", true);
    }

    public static void enableLocal() {
        KeyValueStore.getInstance().put("G_Sticker_Local_Enable", true);
    }

    public static void enableWaConnect() {
        KeyValueStore.getInstance().put("G_Sticker_Pack_HV_Connect_WA_Enable", true);
    }

    /**
     * While G_Active_Day_Ext is unset or false, it is set to true for 24 * 3600 * 1000 =
     * 86,400,000 ms, G_Active_Day is removed and the result of that remove is returned; otherwise
     * G_Active_Day is read with a default of 1.
     */
    public static int getActiveDay() {
        if (!KeyValueStore.getInstance().getBoolean("G_Active_Day_Ext", false)) {
            KeyValueStore.getInstance().putExpire("G_Active_Day_Ext", 24 * 3600 * 1000, true);
            return KeyValueStore.getInstance().remove("G_Active_Day");
        }
        return KeyValueStore.getInstance().getInt("G_Active_Day", 1);
    }

    public static boolean shouldShowTos() {
        return KeyValueStore.getInstance().getInt("G_Main_Tos_Tip_Enable", 0) < 4;
    }

    public static void clearTosTip() {
        KeyValueStore.getInstance().remove("G_Main_Tos_Tip_Enable");
    }

    public static void clearDownloadCount() {
        KeyValueStore.getInstance().remove("G_Pack_Download_Count");
    }

    /**
     * An empty id always gives true. Otherwise the first call for cold_<id> stores true in the
     * cache and returns true, and later calls return false while that entry stays cached.
     */
    public static boolean markFirstSeen(String packId) {
        if (StringUtils.isEmptyText(packId)) {
            return true;
        }
        String key = "cold_" + packId;
        Object cached = AppContext.getCache(key);
        if (cached != null) {
            return false;
        } else {
            AppContext.putCache(key, true);
            return true;
        }
    }

    public static boolean isFirstDay() {
        return KeyValueStore.getInstance().getBoolean("G_First_Day", false);
    }

    /**
     * Defaults to true, so a store with no value counts as first in.
     */
    public static boolean isFirstIn() {
        return KeyValueStore.getInstance().getBoolean("G_First_In", true);
    }

    public static boolean isPackLocalEnabled() {
        return KeyValueStore.getInstance().getBoolean("G_Pack_Local_Enable", false);
    }

    public static boolean isGalleryEnabled() {
        return KeyValueStore.getInstance().getBoolean("G_Sticker_Gallery_Enable", false);
    }

    public static boolean isLocalEnabled() {
        return KeyValueStore.getInstance().getBoolean("G_Sticker_Local_Enable", false);
    }

    public static boolean isLocalTipEnabled() {
        return KeyValueStore.getInstance().getBoolean("G_Sticker_Local_Tip_Enable", true);
    }

    public static boolean isWaConnectEnabled() {
        return KeyValueStore.getInstance().getBoolean("G_Sticker_Pack_HV_Connect_WA_Enable", false);
    }

    public static void markGuideRead() {
        KeyValueStore.getInstance().put("guide_have_read", true);
    }

    /**
     * Writes the inverse of the stored value; when the result is true, G_First_Day is also set to
     * true for 12 * 3600 * 1000 = 43,200,000 ms.
     */
    public static void toggleFirstIn() {
        boolean original = !KeyValueStore.getInstance().getBoolean("G_First_In");
        KeyValueStore.getInstance().put("G_First_In", original);
        if (isFirstIn()) {
            KeyValueStore.getInstance().putExpire("G_First_Day", 12 * 3600 * 1000, true);
        }
    }
}
