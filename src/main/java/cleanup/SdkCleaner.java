package cleanup;

import java.io.File;

import core.AppContext;

/**
 * Keeps the folder where outside SDKs leave their downloaded files (cache/sdk): old files are
 * removed at start-up, the debug screen clears it, and a remote file name maps to its local copy.
 */
public class SdkCleaner {
    static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    static File dir() {
        return new File(AppContext.get().getCacheDir(), "sdk");
    }

    /** Deletes files older than seven days. */
    public static void clean() {
        File[] files = dir().listFiles();
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (now - f.lastModified() > MAX_AGE_MS) delete(f);
        }
    }

    /** Deletes every file. */
    public static void clear() {
        File[] files = dir().listFiles();
        if (files == null) return;
        for (File f : files) delete(f);
    }

    /** The local path of the file with this name, or "" when there is none. */
    public static String encode(String name) {
        if (name == null || name.isEmpty()) return "";
        File f = new File(dir(), name);
        return f.isFile() ? f.getAbsolutePath() : "";
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
