package app.ui;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import core.AppContext;

/**
 * Turns paths and links into Uris, and keeps the app's files: a bare name ("abc.webp") stands
 * for that file in the app's files directory, a path starting with "/" for itself.
 */
public final class FileUtils {
    /** The app's files directory, where the app keeps stickers and packs. */
    public static final String rootDir = AppContext.getContext().getFilesDir().getAbsolutePath();
    public static final String baseDir = rootDir;
    public static final String rootPath = rootDir;
    public static final String dir = rootDir;
    /** The app's cache directory. */
    public static final String cacheDir = AppContext.getContext().getCacheDir().getAbsolutePath();

    private FileUtils() {
    }

    /** The file a name or path stands for ("file://" links included). */
    public static File getFile(String nameOrPath) {
        if (nameOrPath.startsWith("file://")) {
            nameOrPath = Uri.parse(nameOrPath).getPath();
        }
        File file = new File(nameOrPath);
        return file.isAbsolute() ? file : new File(AppContext.getContext().getFilesDir(), nameOrPath);
    }

    public static boolean exists(String nameOrPath) {
        return !TextUtils.isEmpty(nameOrPath) && getFile(nameOrPath).exists();
    }

    /** Writes the bytes to the file (its folders made as needed), replacing it; false on failure. */
    public static boolean writeBytes(String nameOrPath, byte[] bytes) {
        File file = getFile(nameOrPath);
        mkdirs(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(String nameOrPath, byte[] bytes) {
        return writeBytes(nameOrPath, bytes);
    }

    public static boolean writeFileBytes(String nameOrPath, byte[] bytes) {
        return writeBytes(nameOrPath, bytes);
    }

    public static boolean write(String nameOrPath, byte[] bytes) {
        return writeBytes(nameOrPath, bytes);
    }

    public static boolean saveBytes(String nameOrPath, byte[] bytes) {
        return writeBytes(nameOrPath, bytes);
    }

    /** Writes what the stream holds to the file and closes the stream; false on failure. */
    public static boolean writeStream(String nameOrPath, InputStream in) {
        File file = getFile(nameOrPath);
        mkdirs(file.getParent());
        try (InputStream src = in; OutputStream out = new FileOutputStream(file)) {
            copy(src, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveStream(String nameOrPath, InputStream in) {
        return writeStream(nameOrPath, in);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Copies src to dst, either a name, a path or a file/content link; false on failure. A file
     * copied onto itself is left as it is.
     */
    public static boolean copyFile(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        try {
            if (!src.startsWith("content://")
                    && getFile(src).getCanonicalFile().equals(getFile(dst).getCanonicalFile())) {
                return getFile(src).exists();
            }
            InputStream in = src.startsWith("content://")
                    ? AppContext.getContext().getContentResolver().openInputStream(Uri.parse(src))
                    : new FileInputStream(getFile(src));
            return in != null && writeStream(dst, in);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyTo(File src, String dst) {
        return copyFile(src.getAbsolutePath(), dst);
    }

    /** Copies src into dst (dst first). */
    public static boolean copyInto(String dst, String src) {
        return copyFile(src, dst);
    }

    /** Copies a file of the app's assets to dst; false on failure. */
    public static boolean copyAsset(String assetPath, String dst) {
        try {
            return writeStream(dst, AppContext.getContext().getAssets().open(assetPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the folder and its parents; true when it is there afterwards. */
    public static boolean mkdirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = getFile(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean makeDirs(String path) {
        return mkdirs(path);
    }

    public static boolean createDirs(String path) {
        return mkdirs(path);
    }

    public static boolean ensureDir(String path) {
        return mkdirs(path);
    }

    public static boolean prepareDir(String path) {
        return mkdirs(path);
    }

    /** Deletes a file or a folder with all it holds; true when nothing is left. */
    public static boolean deletePath(String nameOrPath) {
        if (TextUtils.isEmpty(nameOrPath)) {
            return false;
        }
        return deleteFile(getFile(nameOrPath));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteRecursively(String path) {
        return deletePath(path);
    }

    public static boolean deleteDir(String path) {
        return deletePath(path);
    }

    public static boolean delete(String path) {
        return deletePath(path);
    }

    public static boolean deleteStickerFile(String name) {
        return deletePath(name);
    }

    /** Packs the files and folders (by their names) into a zip file; false on failure. */
    public static boolean zip(File[] files, String zipPath) {
        File zip = getFile(zipPath);
        mkdirs(zip.getParent());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                addToZip(out, file, file.getName());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /** Unpacks the zip file into the folder; an entry that would land outside it is skipped. */
    public static boolean unzip(String dirPath, String zipPath) {
        File dir = getFile(dirPath);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(getFile(zipPath)))) {
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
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
