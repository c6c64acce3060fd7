/*
 * Finds out whether WhatsApp and WhatsApp Business know a pack identifier. It resolves each app's
 * whitelist content provider and reads the "result" column from its answer. isWhitelisted first
 * checks which of the two packages are installed and enabled, and then asks only those.
 * isPackAdded, isInstalled, isPackInstalled and isPackAvailable all return that same answer. A
 * missing provider, a null or empty cursor, or a runtime error during the query each count as not
 * added.
 */
package app.blocklist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp (and WhatsApp Business) whether they are installed and whether a sticker pack of
 * this app has been added to them, through the apps' sticker whitelist content provider.
 */
public class PackChecker {
    static final String WA_PACKAGE = "com.whatsapp";
    static final String WA_BUSINESS_PACKAGE = "com.whatsapp.w4b";
    /**
     * Appended to a WhatsApp package name to form its provider authority, e.g.
     * "com.whatsapp.provider.sticker_whitelist_check".
     */
    private static final String WHITELIST_PROVIDER = ".provider.sticker_whitelist_check";

    /** The authority of this app's sticker content provider, which WhatsApp knows packs by. */
    static String stickerAuthority(Context context) {
        return context.getPackageName() + ".stickercontentprovider";
    }

    /**
     * True when the pack has been added to every installed WhatsApp app; false when none is
     * installed.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        PackageManager pm = context.getPackageManager();
        boolean wa = isWaInstalled(pm);
        boolean business = isWaBusinessInstalled(pm);
        if (!wa && !business) {
            return false;
        }
        // Each installed app must report the pack. If both apps are installed and only WhatsApp
        // reports it, the result is false. If only Business is installed, only Business is asked.
        return (!wa || isAddedTo(context, identifier, WA_PACKAGE))
                && (!business || isAddedTo(context, identifier, WA_BUSINESS_PACKAGE));
    }

    public static boolean isPackAdded(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isInstalled(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isPackInstalled(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isPackAvailable(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isWaInstalled(PackageManager pm) {
        return isAppInstalled(pm, WA_PACKAGE);
    }

    public static boolean isWaBusinessInstalled(PackageManager pm) {
        return isAppInstalled(pm, WA_BUSINESS_PACKAGE);
    }

    public static boolean isWhatsAppInstalled(PackageManager pm) {
        return isWaInstalled(pm);
    }

    public static boolean isWhatsAppBusinessInstalled(PackageManager pm) {
        return isWaBusinessInstalled(pm);
    }

    static boolean isAppInstalled(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // A package that is installed but disabled counts as not installed.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAddedTo(Context context, String identifier, String waPackage) {
        String providerAuthority = waPackage + WHITELIST_PROVIDER;
        // Returns null when no installed app declares this authority, and then the pack counts as
        // not added.
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(providerAuthority, PackageManager.GET_META_DATA);
        if (provider == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(providerAuthority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", stickerAuthority(context))
                .appendQueryParameter("identifier", identifier)
                .build();
        // try-with-resources closes the cursor. A null cursor is allowed, because Java skips close
        // for a null resource.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // Only the first row is read, and only a value of exactly 1 counts.
            // getColumnIndexOrThrow throws when the "result" column is absent, and the catch below
            // turns that into false.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
