/*
 * Decides whether a path names a video by looking up the MIME type of its last extension.
 */
package utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Tells media kinds apart by a file path's extension. */
public final class MediaUtils {
    private MediaUtils() {
    }

    public static boolean isVideoPath(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Lowercased, so "CLIP.MP4" matches; in "/a.b/file" the extension "b/file" has no type,
        // giving false.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null && type.startsWith("video/");
    }
}
