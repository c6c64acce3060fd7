package files;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.UUID;

/** Reads, writes, copies and deletes files, and takes names apart. */
public final class FileIO {
    private FileIO() {
    }

    /** Copies src over dst (made with its folders if missing); the bytes, not a link. */
    public static void copy(FileEntry src, FileEntry dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Deletes a file, or a directory with everything in it. True when nothing is left. */
    public static boolean delete(FileEntry entry) {
        FileEntry[] children = entry.listFiles();
        if (children != null) {
            for (FileEntry child : children) {
                delete(child);
            }
        }
        return entry.delete() || !entry.exists();
    }

    public static String readText(FileEntry entry) throws IOException {
        return new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8);
    }

    public static String readString(FileEntry entry) throws IOException {
        return readText(entry);
    }

    /** Writes the text as UTF-8, replacing what the file held; makes missing folders. */
    public static void writeText(String text, FileEntry entry) throws IOException {
        File parent = entry.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(entry)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void writeString(String text, FileEntry entry) throws IOException {
        writeText(text, entry);
    }

    /** The last path segment: "a/b/c.webp" gives "c.webp". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The extension of a path or link without the dot, lower case; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** The MIME type that the extension stands for, or null when unknown. */
    public static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
    }

    /** A fresh unique file name with the extension of the given path ("3f2a...c1.webp"). */
    public static String generateName(String path) {
        String ext = getExtension(path);
        String name = UUID.randomUUID().toString().replace("-", "");
        return ext.isEmpty() ? name : name + "." + ext;
    }
}
