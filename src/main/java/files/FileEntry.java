package files;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import core.AppContext;

/**
 * A file or directory by path: a java.io.File whose children are FileEntry too, with stream,
 * byte and Uri access. A relative name passed to {@link #find} lies in the app's files directory.
 */
public class FileEntry extends File {

    public FileEntry(String path) {
        super(path);
    }

    public FileEntry(File file) {
        super(file.getPath());
    }

    public static FileEntry of(String path) {
        return new FileEntry(path);
    }

    public static FileEntry of(File file) {
        return new FileEntry(file);
    }

    public static FileEntry ofPath(String path) {
        return of(path);
    }

    public static FileEntry fromPath(String path) {
        return of(path);
    }

    public static FileEntry from(String path) {
        return of(path);
    }

    public static FileEntry get(String path) {
        return of(path);
    }

    public static FileEntry ofFile(File file) {
        return of(file);
    }

    public static FileEntry fromFile(File file) {
        return of(file);
    }

    /** The entry for a path, or for a bare name in the app's files directory. */
    public static FileEntry find(String name) {
        File file = new File(name);
        return file.isAbsolute() ? of(file) : of(new File(AppContext.getContext().getFilesDir(), name));
    }

    /** True when the file is there and holds data. */
    public boolean isCached() {
        return isFile() && length() > 0;
    }

    public long getSize() {
        return length();
    }

    public long getCreateTime() {
        return lastModified();
    }

    public Uri getUri() {
        return Uri.fromFile(this);
    }

    /** A stream of the file's bytes; an unreadable file throws UncheckedIOException. */
    public InputStream getInputStream() {
        try {
            return new FileInputStream(this);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream openStream() {
        return getInputStream();
    }

    public byte[] getData() {
        try {
            return Files.readAllBytes(toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public FileEntry[] listFiles() {
        return listFiles((Predicate<FileEntry>) entry -> true);
    }

    /** The children that pass the filter, or null when this is no readable directory. */
    public FileEntry[] listFiles(Predicate<FileEntry> filter) {
        String[] names = list();
        if (names == null) {
            return null;
        }
        List<FileEntry> out = new ArrayList<>();
        for (String name : names) {
            FileEntry child = new FileEntry(new File(this, name));
            if (filter.test(child)) {
                out.add(child);
            }
        }
        return out.toArray(new FileEntry[0]);
    }

    /** Visits the children until the visitor returns false. */
    public void forEachChild(Predicate<FileEntry> visitor) {
        FileEntry[] children = listFiles();
        if (children == null) {
            return;
        }
        for (FileEntry child : children) {
            if (!visitor.test(child)) {
                return;
            }
        }
    }
}
