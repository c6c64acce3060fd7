/*
 * Decides feature access from one storage permission check, and requests that permission through
 * PermissionRequest. hasStoragePermission tests each entry of storagePermissions against the
 * application context. isEnabled, isAllowed, isAvailable and isConnectEnabled all return its
 * result, and check runs the same request as request. openNotificationSettings opens the system
 * notification page for this app.
 */
package app.blocklist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import core.AppContext;
import permission.PermissionRequest;

/**
 * The storage permission that the WhatsApp sticker scan, the gallery scan and the maker need
 * (read images on Android 13 and later, write storage before), and the app's notification
 * settings.
 */
public class FeatureGate {

    /**
     * Builds a new one-element array on each call, picked by SDK_INT. For example, on API 34 only
     * READ_MEDIA_IMAGES is checked and WRITE_EXTERNAL_STORAGE is ignored.
     */
    static String[] storagePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(String permission) {
        // Uses the application context from AppContext, so it needs no Activity.
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission() {
        // Every listed permission must be granted; the first one that is missing returns false.
        for (String permission : storagePermissions()) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEnabled() {
        return hasStoragePermission();
    }

    public static boolean isAllowed() {
        return hasStoragePermission();
    }

    public static boolean isAvailable() {
        return hasStoragePermission();
    }

    public static boolean isConnectEnabled() {
        return hasStoragePermission();
    }

    /** Asks for the storage permission; the request reports whether it is granted. */
    public static PermissionRequest request(FragmentActivity activity) {
        // Requests the same list that hasStoragePermission checks, so a grant here makes the gate
        // methods return true.
        return new PermissionRequest(activity).request(storagePermissions());
    }

    public static PermissionRequest check(FragmentActivity activity) {
        return request(activity);
    }

    public static void openNotificationSettings(Context context) {
        // A null context returns quietly without starting anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
