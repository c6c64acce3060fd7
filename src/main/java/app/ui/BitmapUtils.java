/*
 * Scales, crops, masks and encodes Android bitmaps, mostly toward 512x512 images saved as WebP
 * files under a size cap. The save paths pass the caller's bitmap, or a fitTo512 copy, to
 * compressWebpUnderKb. That method encodes with the native libwebp binding once loadWebpLibrary
 * has succeeded, and otherwise falls back to compressWithPlatform; both lower quality in steps of
 * 4 until the output fits. The static libLoaded flag keeps the load result, so the load is tried
 * once per process. Several methods recycle their input (fitTo512, rotateByExif, the scale
 * family), so callers must switch to the returned bitmap.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.facebook.soloader.SoLoader;
import com.google.webp.libwebp;

import com.calrolin.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import logging.Logger2;
import core.AppContext;

/**
 * @ClassName BitmapUtils
 */
public class BitmapUtils {

    /**
     * Load state of the native WebP library: 0 means not yet tried, 1 loaded, 2 failed. Only
     * loadWebpLibrary writes it, and a failure is kept, so later encodes go straight to the
     * platform encoder.
     */
    private static int libLoaded = 0;

    /**
     * Draws fromBitmap onto toBitmap through matrix with anti-aliasing, then detaches the canvas
     * so it no longer holds toBitmap. Any drawing error is swallowed, leaving toBitmap partly
     * drawn or empty.
     */
    private static void drawTransInner(Bitmap fromBitmap, Bitmap toBitmap, Matrix matrix) {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(toBitmap);
            canvas.drawBitmap(fromBitmap, matrix, paint);
            canvas.setBitmap(null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Null and exact 512x512 bitmaps come back as given; anything else goes through fitTo512,
     * which recycles the input, so only the returned bitmap may be used.
     */
    public static Bitmap convertTo512x512(Bitmap bitmap) {
        if (bitmap != null && (bitmap.getWidth() != 512 || bitmap.getHeight() != 512)) {
            bitmap = fitTo512(bitmap);
        }
        return bitmap;
    }

    /**
     * Writes into out a WebP encoding of bitmap of at most targetKb kilobytes (bytes / 1024). With
     * the native library it copies the raw pixels into a buffer and encodes them as RGBA, first at
     * quality 100; without the library the platform encoder runs the same search.
     */
    public static void compressWebpUnderKb(Bitmap bitmap, ByteArrayOutputStream out, float targetKb) throws Throwable {
        ensureWebpLoaded();
        if (libLoaded != 1){
            compressWithPlatform(bitmap,out,targetKb);
            return;
        }
        try{
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int totalCount = bitmap.getByteCount();
            ByteBuffer buffer = ByteBuffer.allocate(totalCount);
            bitmap.copyPixelsToBuffer(buffer);
            byte[] pixels = buffer.array();
            // The row stride is byteCount / height, e.g. 1,048,576 / 512 = 2048 bytes for a
            // 512x512 ARGB_8888 bitmap.
            byte[] currentBytes = libwebp.WebPEncodeRGBA(pixels, width, height, totalCount / height, 100);

            // Already under target at quality 100: written once. Otherwise quality drops by 4 per
            // try (96, 92, ... 4). out is reset before each try so it holds only the last
            // encoding, and reaching 0 throws after those 24 smaller tries.
            if (currentBytes.length / 1024.0f > targetKb) {
                int compressionQuality = 100;
                while (currentBytes.length / 1024.0f > targetKb) {
                    compressionQuality -= 4;
                    out.reset();
                    if (compressionQuality <= 0)
                        throw new IllegalStateException("compressBitmap: target size not reached");
                    currentBytes = libwebp.WebPEncodeRGBA(pixels, width, height, totalCount / height, compressionQuality);
                    out.write(currentBytes);
                }
            } else out.write(currentBytes);

        }catch (Throwable t){
            // Failures are logged and rethrown unchanged, so callers such as saveWebp decide how
            // to react.
            Logger2.error("BitmapUtils","compressBitmap: ",t);
            throw t;
        }
    }


    /**
     * Letterboxes bitmap into a boundingWidth x boundingHeight bitmap: it scales by the smaller
     * ratio and centers the result over an empty background. Example: 1000x500 into 512x512 gives
     * ratios 0.512 and 1.024, so scale 0.512 and a 512x256 image at left 0, top 128.
     */
    public static Bitmap fitCenter(Bitmap bitmap, int boundingWidth, int boundingHeight) {
        if (bitmap.getWidth() == boundingWidth && bitmap.getHeight() == boundingHeight) {
            return bitmap;
        }
        final float widthPercentage = boundingWidth / (float) bitmap.getWidth();
        final float heightPercentage = boundingHeight / (float) bitmap.getHeight();
        float minPercentage = Math.min(widthPercentage, heightPercentage);
        int targetWidth = Math.round(bitmap.getWidth() * minPercentage);
        int targetHeight = Math.round(bitmap.getHeight() * minPercentage);
        // If rounding leaves both sides unchanged, the source comes back without padding, e.g.
        // 512x300 into 512x512 has scale 1 and returns the 512x300 source.
        if (bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
            return bitmap;
        }
        // The centering offsets use the truncated scaled size.
        int destinationWidth = (int) (minPercentage * bitmap.getWidth());
        int destinationHeight = (int) (minPercentage * bitmap.getHeight());
        int left = (boundingWidth - destinationWidth) / 2;
        int top = (boundingHeight - destinationHeight) / 2;


        // Keeps the source config (ARGB_8888 when it has none) and its alpha flag; unlike
        // fitTo512, the source is not recycled.
        Bitmap dest = Bitmap.createBitmap(boundingWidth, boundingHeight, configOf(bitmap));
        dest.setHasAlpha(bitmap.hasAlpha());
        Matrix matrix = new Matrix();
        matrix.setScale(minPercentage, minPercentage);
        matrix.postTranslate(left, top);
        drawTransInner(bitmap, dest, matrix);
        return dest;
    }


    /**
     * After the first attempt, whether it succeeded or failed, further calls return at once.
     */
    public static void ensureWebpLoaded() {
        loadWebpLibrary();
    }


    /**
     * Decodes only the bounds of the file at the given path, so no pixels are allocated; when
     * decoding fails BitmapFactory reports -1 for both sides.
     */
    public static Pair<Integer, Integer> getImageSize(String uri) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    /**
     * getConfig can return null, and ARGB_8888 is then used so createBitmap gets a config.
     */
    private static Bitmap.Config configOf(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns the orientation column in degrees for a single-row result, -1 when the query returns
     * any other row count, and 0 when the resolver gives no cursor.
     */
    private static int readExifOrientation(Uri uri) {
        Cursor cursor = AppContext.get().getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        int result = 0;

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
            return -1;
        }

        return result;
    }

    /**
     * Painting is forced.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        return scaleToFit(bitmap, desiredWidth, desiredHeight, true);
    }

    /**
     * Fits src inside desiredWidth x desiredHeight on a new ARGB_8888 bitmap, keeping the aspect
     * ratio and centering on the axis with spare room. Without paint, a src that already fits both
     * sides is returned unchanged; with paint it is redrawn and may be enlarged. Example: 200x100
     * into 100x100 gives ratio 0.5 and a 100x50 image shifted down by 25.
     */
    public static Bitmap scaleToFit(Bitmap src, int desiredWidth, int desiredHeight, boolean paint) {
        float width = src.getWidth();
        float height = src.getHeight();
        if (width > desiredWidth || height > desiredHeight || paint) {
            Bitmap dest = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            final float ratioX = desiredWidth / width;
            final float ratioY = desiredHeight / height;
            final float ratio = Math.min(ratioX, ratioY);

            final float scaledWidth = ratio * width;
            final float scaledHeight = ratio * height;

            Matrix m = new Matrix();

            float left = (desiredWidth - scaledWidth) / 2;
            float top = (desiredHeight - scaledHeight) / 2;
            m.postScale(ratio, ratio);
            // The smaller ratio makes one side fill exactly, so at most one axis needs an offset.
            if (scaledWidth < desiredWidth) {
                m.postTranslate(left, 0);
            } else if (scaledHeight < desiredHeight) {
                m.postTranslate(0, top);
            }

            // Bitmap filtering smooths the scaled pixels; src is not recycled.
            Paint filterPaint = new Paint();
            filterPaint.setFilterBitmap(true);
            canvas.drawBitmap(src, m, filterPaint);
            return dest;

        }
        return src;

    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws bitmap with SRC_IN so only pixels
     * inside the mask survive. The fill color never shows; only its alpha matters. The result is a
     * new ARGB_8888 bitmap the same size as the input, and the input is kept.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF areaRect = new RectF(srcRect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(areaRect, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, srcRect, paint);

        return out;
    }

    /**
     * Reads the file as text lines and reports whether the gathered text contains "ANIM". Only the
     * start of the file is checked, and any read error returns false.
     */
    public static boolean isAnimatedFile(File file) {
        BufferedReader br = null;
        FileReader fr = null;
        try {
            StringBuilder sb = new StringBuilder();
            fr = new FileReader(file);
            br = new BufferedReader(fr);

            // The loop stops once more than 20 characters are gathered, e.g. after lines of 8, 8
            // and 6 characters (22 in total), or sooner at a line StringUtils.isEmptyText accepts.
            while (sb.length() <= 20) {
                String line = br.readLine();
                if (StringUtils.isEmptyText(line)) break;
                sb.append(line);
            }
            return StringUtils.containsAny(sb.toString(), "ANIM");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fr);
            IoUtils.close(br);
        }
        return false;
    }


    public static boolean isAnimated(String path) {
        return isAnimatedFile(new File(path));
    }

    /**
     * Same check as isAnimatedFile, over an in-memory array decoded with the platform default
     * charset.
     */
    public static boolean isAnimated(byte[] bytes) {
        ByteArrayInputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            StringBuilder sb = new StringBuilder();
            is = new ByteArrayInputStream(bytes);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            while (sb.length() <= 20) {
                String line = br.readLine();
                if (StringUtils.isEmptyText(line)) break;
                sb.append(line);
            }
            return StringUtils.containsAny(sb.toString(), "ANIM");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(isr);
            IoUtils.close(br);
        }

        return false;
    }

    /**
     * Synchronized so concurrent first calls load only once. SoLoader is initialized with the app
     * context if needed, and any Throwable, including a missing library, records failure (2)
     * instead of propagating.
     */
    private static synchronized void loadWebpLibrary() {
        if (libLoaded > 0) return;
        try {
            if (!SoLoader.isInitialized()) {
                SoLoader.init(AppContext.get(), false);
            }
            SoLoader.loadLibrary("webp");
            libLoaded = 1;
        } catch (Throwable ignored) {
            libLoaded = 2;
        }
    }

    /**
     * Platform fallback with the same rule as the native path: quality 100 first, then down by 4
     * per try until out fits targetKb, throwing at 0. The first size check reads all of out, so
     * out should be empty on entry for it to measure only this encoding.
     */
    public static void compressWithPlatform(Bitmap bitmap, ByteArrayOutputStream out, float targetKb) {
        // 压缩图片
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
        // 检查文件大小
        byte[] currentBytes = out.toByteArray();
        if (currentBytes.length / 1024.0f <= targetKb) {
            // 如果文件大小已经不超过目标大小，则返回
            return;
        }
        // 逐步降低压缩质量直到所需求的质量
        int Percentage = 100;
        while (out.toByteArray().length / 1024.0f > targetKb) {
            Percentage -= 4;
            out.reset();
            if (Percentage <= 0)
                throw new IllegalStateException("compressWithPlatform: target size not reached");
            bitmap.compress(Bitmap.CompressFormat.WEBP, Percentage, out);
        }
    }

    /**
     * Skips null and already recycled bitmaps and swallows exceptions, so one bad entry does not
     * stop the rest; a null array does nothing.
     */
    public static void recycleAll(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            try {
                if (bitmap.isRecycled()) {
                    continue;
                }
                bitmap.recycle();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 通过查询媒体库的 orientation 字段判断是否要旋转bitmap，
     * 如果旋转了，那么会回收先前的bitmap对象
     */
    public static Bitmap rotateByExif(Uri uri, Bitmap bitmap) {
        // 0 or -1 leaves the bitmap untouched. Any other value rotates it and recycles the input, so
        // callers must use only the returned bitmap.
        int degree = readExifOrientation(uri);
        if (degree == 0 || degree == -1) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree rotation swaps width and height in the new bitmap; filtering is off.
        Bitmap retVal = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        recycleAll(bitmap);
        return retVal;
    }

    /**
     * Encodes under a 500 KB cap and writes the file. Any failure, including the cap not being
     * reached, is logged and returns false; bitmap is not recycled.
     */
    public static boolean saveWebp(Bitmap bitmap, String dstPath) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            compressWebpUnderKb(bitmap, output, 500);
            FileUtils.writeFile(dstPath, output.toByteArray());//在这里写文件
        } catch (Throwable e) {
            Logger2.error("BitmapUtils", e);
            return false;
        } finally {
            IoUtils.close(output);
        }
        return true;
    }

    /**
     * Letterboxes into 512x512 and saves under a 100 KB cap. fitTo512 recycles the caller's
     * non-null bitmap, and finally recycles the square copy, so neither can be used afterwards.
     */
    public static boolean saveAsSquareWebp(Bitmap bitmap, String dstPath) {
        Bitmap dst = null;
        ByteArrayOutputStream output = null;
        try {
            dst = BitmapUtils.fitTo512(bitmap);
            output = new ByteArrayOutputStream();
            compressWebpUnderKb(dst, output, 100);
            FileUtils.writeFile(dstPath, output.toByteArray());//在这里写文件
        } catch (Throwable e) {
            Logger2.error("BitmapUtils", e);
            return false;
        } finally {
            IoUtils.close(output);
            recycleAll(dst);
        }
        return true;
    }

    /**
     * Stretches to width x height without filtering and recycles the input (see scaleBitmap).
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height, false);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filterBitmap) {
        return scaleBitmap(bitmap, width, height, filterBitmap, true);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: 400x200 to 100x100 uses 0.25
     * and 0.5. A null source gives null, and an exact size match returns the source without
     * recycling it; otherwise the source is recycled when isRecycle is true.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, int maxWidth, int maxHeight,
                                     boolean isFilter, boolean isRecycle) {
        if (srcBitmap == null) {
            return null;
        }

        if (srcBitmap.getWidth() == maxWidth && srcBitmap.getHeight() == maxHeight) {
            return srcBitmap;
        }

        final int srcHeight = srcBitmap.getHeight();
        final int srcWidth = srcBitmap.getWidth();
        final float scaleWidth = maxWidth / (float) srcWidth;
        final float scaleHeight = maxHeight / (float) srcHeight;
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, isFilter);
        if (isRecycle) BitmapUtils.recycleAll(srcBitmap);
        return scaledBitmap;
    }

    static final int WIDTH = 512;
    static final int HEIGHT = 512;

    /**
     * Scales by the ratio of the longer side so the image fits 512x512, and centers it on the
     * other axis over an empty background; the input is recycled. Example: 1024x512 gives scale
     * 0.5, a 512x256 image and startY 128. Square inputs take the width branch with no offset.
     */
    public static Bitmap fitTo512(Bitmap oldBitmap) {
        if (oldBitmap == null) return null;
        int height = oldBitmap.getHeight();
        int width = oldBitmap.getWidth();
        float w = WIDTH, h = HEIGHT;
        float widthScale, heightScale;
        widthScale = w / width;
        heightScale = h / height;
        float startX = 0f, startY = 0f;
        float scale;
        if (height > width) {
            scale = heightScale;
            startX = (w - width * scale) / 2;
        } else {
            scale = widthScale;
            startY = (h - height * scale) / 2;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 创建一个bitmap
        Bitmap newbmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        // drawBitmap gets no Paint, so this filter adds anti-aliasing and bitmap filtering to the
        // draw.
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The canvas translation places the image; the matrix only scales.
        cv.translate(startX, startY);
        cv.drawBitmap(oldBitmap, matrix, null);
        recycleAll(oldBitmap);
        return newbmp;
    }

    /**
     * Draws through a zero-saturation color matrix into RGB_565. That format has no alpha channel,
     * so transparent input areas come out opaque; the input is not recycled.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        Bitmap bmpGrayScale = Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayScale;
    }

    /**
     * Alias of compressWebpUnderKb.
     */
    public static void compress(Bitmap bitmap, ByteArrayOutputStream out, float targetKb) throws Throwable {
        compressWebpUnderKb(bitmap, out, targetKb);
    }

    /**
     * This and the next three methods are aliases of convertTo512x512 and recycle the input when
     * it is not already 512x512.
     */
    public static Bitmap ensureSize512(Bitmap bitmap) {
        return convertTo512x512(bitmap);
    }

    public static Bitmap scaleToSticker(Bitmap bitmap) {
        return convertTo512x512(bitmap);
    }

    public static Bitmap toStickerSize(Bitmap bitmap) {
        return convertTo512x512(bitmap);
    }

    public static Bitmap normalize(Bitmap bitmap) {
        return convertTo512x512(bitmap);
    }

    /**
     * Aliases of isAnimated, recycleAll, toRoundedCorners and scaleToFit follow.
     */
    public static boolean isAnimatedBytes(byte[] bytes) {
        return isAnimated(bytes);
    }

    public static boolean isAnimatedPath(String path) {
        return isAnimated(path);
    }

    public static void recycle(Bitmap... bitmaps) {
        recycleAll(bitmaps);
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        return toRoundedCorners(bitmap, radius);
    }

    public static Bitmap scaleToFitWithin(Bitmap src, int desiredWidth, int desiredHeight, boolean paint) {
        return scaleToFit(src, desiredWidth, desiredHeight, paint);
    }
}
