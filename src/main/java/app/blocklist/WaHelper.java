package app.blocklist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;

import app.config2.AppConfigProvider;
import bus.EventBus;
import bus.TabEvent;
import core.AppContext;
import locator.ServiceLocator;
import sticker.StickerPackOpener;

/**
 * WhatsApp side of the app: whether WhatsApp (or WhatsApp Business) is on the device, adding a
 * sticker pack through WhatsApp's ENABLE_STICKER_PACK intent, sharing links and joining groups.
 * The install state is read from PackageManager once and kept; callers pass true to read it again.
 */
public class WaHelper {
    private static final String TAG = "WaHelper";
    static final int REQUEST_ADD_PACK = 200;
    private static final String ACTION_ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    private static Boolean unavailable;
    private static String lastAddSource;

    /**
     * True when neither WhatsApp nor WhatsApp Business is installed, so stickers are only
     * downloaded (saved to the gallery) instead of added. recheck reads PackageManager again.
     */
    public static synchronized boolean isWhatsAppUnavailable(boolean recheck) {
        if (unavailable == null || recheck) {
            PackageManager pm = appContext().getPackageManager();
            unavailable = !PackChecker.isWaInstalled(pm) && !PackChecker.isWaBusinessInstalled(pm);
        }
        return unavailable;
    }

    public static boolean isWaEnabled(boolean recheck) {
        return isWhatsAppUnavailable(recheck);
    }

    public static boolean isDownloadOnly(Boolean recheck) {
        return isWhatsAppUnavailable(Boolean.TRUE.equals(recheck));
    }

    public static boolean isWaAppAdded(boolean recheck) {
        return isWhatsAppUnavailable(recheck);
    }

    /** Reads the install state again when refresh is true. */
    public static void setWaEnabled(boolean refresh) {
        if (refresh) {
            isWhatsAppUnavailable(true);
        }
    }

    /** True when a WhatsApp app is installed that a pack can be added to. */
    public static boolean isReady() {
        return !isWhatsAppUnavailable(true);
    }

    /** WhatsApp versions that add stickers also take animated ones; true once one is installed. */
    public static boolean supportsAnimatedStickers(boolean recheck) {
        return !isWhatsAppUnavailable(recheck);
    }

    /**
     * True when WhatsApp keeps its media under Android/media (scoped storage), false when under the
     * old WhatsApp folder at the root of external storage.
     */
    public static boolean isPrivateStorage(boolean recheck) {
        File root = Environment.getExternalStorageDirectory();
        return new File(root, "Android/media/" + PackChecker.WA_PACKAGE + "/WhatsApp").exists()
                || !new File(root, "WhatsApp").exists();
    }

    public static boolean addStickerPackToWa(Activity activity, StickerPack pack, String source) {
        if (activity == null || pack == null) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        String target = PackChecker.isWaInstalled(pm) ? PackChecker.WA_PACKAGE
                : PackChecker.isWaBusinessInstalled(pm) ? PackChecker.WA_BUSINESS_PACKAGE : null;
        if (target == null) {
            Log.w(TAG, "add pack " + pack.getIdentifier() + ": WhatsApp is not installed");
            return false;
        }
        Intent intent = new Intent(ACTION_ENABLE_STICKER_PACK);
        intent.setPackage(target);
        intent.putExtra("sticker_pack_id", pack.getIdentifier());
        intent.putExtra("sticker_pack_authority", PackChecker.stickerAuthority(activity));
        intent.putExtra("sticker_pack_name", pack.getName());
        lastAddSource = source;
        try {
            activity.startActivityForResult(intent, REQUEST_ADD_PACK);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "add pack " + pack.getIdentifier() + " from " + source, e);
            return false;
        }
    }

    public static void addPack(Activity activity, StickerPack pack, String source) {
        addStickerPackToWa(activity, pack, source);
    }

    public static void addToWhatsApp(Activity activity, StickerPack pack, String source) {
        addStickerPackToWa(activity, pack, source);
    }

    /**
     * Handles WhatsApp's answer to addStickerPackToWa; a refused pack carries WhatsApp's reason
     * in "validation_error". Posts the answer as TabEvent getPageSize() with "Ok", "Failed" (refused)
     * or "Cancel", which the sticker detail's flow dialog waits for, and hands it to a waiting
     * StickerPackOpener.openEditor as 3000, 3002 or 3001. Returns true for that request code.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ADD_PACK) {
            return false;
        }
        String status = resultCode == Activity.RESULT_OK ? "Ok" : "Cancel";
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            String error = data.getStringExtra("validation_error");
            if (error != null) {
                Log.w(TAG, "pack from " + lastAddSource + " refused: " + error);
                status = "Failed";
            }
        }
        EventBus.getDefault().post(new TabEvent(ServiceLocator.get(AppConfigProvider.class).getPageSize(), status));
        StickerPackOpener.onPaymentResult(status.equals("Ok") ? 3000 : status.equals("Cancel") ? 3001 : 3002);
        return true;
    }

    public static void shareLink(Context context, String link, Pair<String, String> content) {
        shareText(context, link, content);
    }

    public static void shareLinkWithParam(Context context, String link, Pair<String, String> content) {
        shareText(context, link, content);
    }

    public static void shareText(Context context, String text) {
        shareText(context, text, null);
    }

    /** Sends text to WhatsApp; content names what is shared (e.g. "pack" and its id) in the log. */
    public static void shareText(Context context, String text, Pair<String, String> content) {
        if (content != null) {
            Log.i(TAG, "share " + content.first + "=" + content.second);
        }
        shareWhatsAppLink(context, text);
    }

    /** Sends the text to WhatsApp, or just opens WhatsApp when there is no text. */
    public static void shareWhatsAppLink(Context context, String text) {
        String target = whatsAppPackage(context);
        Intent intent;
        if (TextUtils.isEmpty(text)) {
            intent = target == null ? null : context.getPackageManager().getLaunchIntentForPackage(target);
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            if (target != null) {
                intent.setPackage(target);
            } else {
                intent = Intent.createChooser(intent, null);
            }
        }
        start(context, intent);
    }

    public static void joinWhatsAppGroup(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String target = whatsAppPackage(context);
        if (target != null) {
            intent.setPackage(target);
        }
        start(context, intent);
    }

    /** Logs which chat apps of the WhatsApp family are installed. */
    public static void reportInstalledChatApps() {
        PackageManager pm = appContext().getPackageManager();
        Log.i(TAG, "installed: whatsapp=" + PackChecker.isWaInstalled(pm)
                + "; whatsapp_business=" + PackChecker.isWaBusinessInstalled(pm));
    }

    private static String whatsAppPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        return PackChecker.isWaInstalled(pm) ? PackChecker.WA_PACKAGE
                : PackChecker.isWaBusinessInstalled(pm) ? PackChecker.WA_BUSINESS_PACKAGE : null;
    }

    private static void start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent, e);
        }
    }

    private static Context appContext() {
        return AppContext.getContext();
    }
}
