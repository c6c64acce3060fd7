package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Content hashes of files and perceptual (difference) hashes of images. */
public final class FileHashUtils {
    private FileHashUtils() {
    }

    /**
     * The 64-bit difference hash of an image as 16 hex digits: the image shrunk to 9x8 grey
     * pixels, one bit per pair of neighbours in a row (set when the left one is brighter). Alike
     * images give hashes a few bits apart.
     */
    public static String dHash(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        if (small != bitmap) {
            small.recycle();
        }
        return String.format("%016x", hash);
    }

    private static int grey(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** The content hash of the file at the path (the MD5 of its bytes); "" when it cannot be read. */
    public static String computeHash(String path) {
        return hash(new File(path));
    }

    /** The MD5 of the file's bytes as 32 hex digits; "" when it cannot be read. */
    public static String hash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
