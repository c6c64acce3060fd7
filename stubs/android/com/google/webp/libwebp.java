// Stand-in for the Java binding of libwebp (com.google.webp.libwebp, a native library that Maven
// Central does not serve): still images go through the platform's WebP encoder; the platform
// has no animated WebP writer or frame dumper, so an animation is written as its first frame.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class libwebp {
    public interface Callback {
        void onStart();

        void onProcess(int frame, int percent);

        void onFinished();

        void onError(int code);
    }

    private static byte[] encode(Bitmap bitmap, float quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, Math.round(Math.max(0f, Math.min(100f, quality))), out);
        return out.toByteArray();
    }

    /** Encodes RGBA pixels (4 bytes a pixel, stride bytes a row) as WebP. */
    public static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        for (int y = 0; y < height; y++) {
            buffer.put(rgba, y * stride, width * 4);
        }
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        byte[] bytes = encode(bitmap, quality);
        bitmap.recycle();
        return bytes;
    }

    /** Encodes frame files as a width x height WebP: here the first frame alone. */
    public static byte[] WebPEncodeAnim(Object[] framePaths, int durationMs, int width, int height, float quality, Callback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Bitmap first = framePaths.length == 0 ? null : BitmapFactory.decodeFile(String.valueOf(framePaths[0]));
        if (first == null) {
            if (callback != null) {
                callback.onError(-1);
            }
            return new byte[0];
        }
        for (int i = 0; callback != null && i < framePaths.length; i++) {
            callback.onProcess(i, (i + 1) * 100 / framePaths.length);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(first, width, height, true);
        byte[] bytes = encode(scaled, quality);
        if (callback != null) {
            callback.onFinished();
        }
        return bytes;
    }

    public static byte[] WebPEncodeAnim(Object[] framePaths, int durationMs, int width, int height, int quality, Callback callback) {
        return WebPEncodeAnim(framePaths, durationMs, width, height, (float) quality, callback);
    }

    public static byte[] WebPEncodeAnim(Object[] framePaths, int durationMs, int width, int height, float quality) {
        return WebPEncodeAnim(framePaths, durationMs, width, height, quality, null);
    }

    /** Writes the frames of a WebP file into the folder (path prefix) as 0000.webp, ...: here the first one. */
    public static void WebPDumpAnim(String file, String dirPrefix, Callback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Bitmap frame = BitmapFactory.decodeFile(file);
        if (frame == null) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        try (OutputStream out = new FileOutputStream(dirPrefix + "0000.webp")) {
            out.write(encode(frame, 100f));
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(-2);
            }
            return;
        }
        if (callback != null) {
            callback.onProcess(0, 100);
            callback.onFinished();
        }
    }

    /** Writes the WebP file without its EXIF data (0 when done): here a plain copy. */
    public static int WebPTrimExif(String inPath, String outPath) {
        try (InputStream in = new FileInputStream(new File(inPath)); OutputStream out = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
