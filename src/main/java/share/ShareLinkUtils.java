package share;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.config.RemoteConfigLoader;

/**
 * Share links: the share host from the remote config, then a letter for the kind of content and
 * its short id, e.g. https://share.example/p/Ab3 for a pack. The app routes such links by that
 * letter. A long link ("/l/...") carries its target in its "link" parameter.
 */
public final class ShareLinkUtils {
    private ShareLinkUtils() {
    }

    public enum ShareType {
        PACK("p"), STICKER("s"), BOOKMARK("b"), WALLPAPER("w");

        final String path;

        ShareType(String path) {
            this.path = path;
        }
    }

    private static String host() {
        String host = RemoteConfigLoader.getInstance().getShareLink();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** The short link of the content with this short id. */
    public static String createShortLink(ShareType type, String shortId) {
        return host() + "/" + type.path + "/" + shortId;
    }

    /**
     * The share link of a content item, by its short id or, lacking one, its id. First is false
     * (and second empty) when there is neither.
     */
    public static Pair<Boolean, String> createLink(ShareType type, String id, String shortId) {
        String key = !TextUtils.isEmpty(shortId) ? shortId : id;
        if (TextUtils.isEmpty(key)) {
            return new Pair<>(false, "");
        }
        return new Pair<>(true, createShortLink(type, key));
    }

    public static Pair<Boolean, String> createShareLink(ShareType type, String id, String shortId) {
        return createLink(type, id, shortId);
    }

    public static Pair<Boolean, String> generateLink(ShareType type, String id, String shortId) {
        return createLink(type, id, shortId);
    }

    public static Pair<Boolean, String> buildLink(ShareType type, String id, String shortId) {
        return createLink(type, id, shortId);
    }

    public static Pair<Boolean, String> buildShareLink(ShareType type, String id, String shortId) {
        return createLink(type, id, shortId);
    }

    /** True for a link on the share host that names a kind and an id. */
    public static boolean isValid(String link) {
        if (TextUtils.isEmpty(link) || !link.startsWith(host() + "/")) {
            return false;
        }
        return Uri.parse(link).getPathSegments().size() >= 2;
    }

    public static boolean hasLink(String link) {
        return isValid(link);
    }

    public static boolean isValidLink(String link) {
        return isValid(link);
    }

    public static boolean isShareLinkValid(String link) {
        return isValid(link);
    }

    public static boolean isShareLink(String link) {
        return isValid(link);
    }

    public static boolean isCloudShareLink(String link) {
        return isValid(link);
    }

    /** The target of a long link (its "link" parameter); any other link as it is. */
    public static Uri resolve(Uri uri) {
        String target = uri.getQueryParameter("link");
        return TextUtils.isEmpty(target) ? uri : Uri.parse(target);
    }
}
