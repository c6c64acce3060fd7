package app.ui;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** Turns paths and links into Uris and tells local file paths from other names. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The Uri of a link ("https://...", "asset:///...", "res:///..."); a plain path stays a path Uri. */
    public static Uri parseUri(String value) {
        return Uri.parse(value);
    }

    public static Uri toUri(String value) {
        return parseUri(value);
    }

    public static Uri getUri(String value) {
        return parseUri(value);
    }

    public static Uri parseAction(String action) {
        return parseUri(action);
    }

    /** True when the path names an existing file. */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean isFilePath(String path) {
        return isFileExists(path);
    }

    public static boolean isLocalFile(String path) {
        return isFileExists(path);
    }

    public static boolean isLocalPath(String path) {
        return isFileExists(path);
    }

    /** True for a path that starts at the root ("/..."). */
    public static boolean isAbsolutePath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isAbsolute();
    }
}
