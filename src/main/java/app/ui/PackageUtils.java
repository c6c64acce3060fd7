/*
 * Looks up installed packages through the package manager and turns any lookup failure into a
 * null, empty or false result instead of an exception.
 */
package app.ui;

import android.content.Context;

public class PackageUtils {
    /**
     * Returns null for an empty name or a package that is not installed. versionCode is the older
     * int field of the package info.
     */
    public static Integer getVersionCode(Context context, String packageName) {
        if (StringUtils.isEmptyText(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries three package names in a fixed order and returns the first one installed. It returns
     * an empty string when none of them is found.
     */
    public static String getWhatsAppPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.whatsapp", 0).packageName;
        } catch (Throwable th) {
            try {
                return context.getPackageManager().getPackageInfo("com.gbwhatsapp", 0).packageName;
            } catch (Exception e) {
                try {
                    return context.getPackageManager().getPackageInfo("com.whatsapp.w4b", 0).packageName;
                } catch (Throwable th2) {
                    return "";
                }
            }
        }
    }

    /**
     * getApplicationInfo throws when the package is absent, and that exception maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
