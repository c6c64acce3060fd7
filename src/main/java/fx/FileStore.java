/*
 * Replaces any earlier content of the file, leaves an existing folder as it is, and passes write
 * errors to the caller as IOException.
 */
package fx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bytes to a path, creating its folder. */
public final class FileStore {
    private FileStore() {
    }

    public static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
