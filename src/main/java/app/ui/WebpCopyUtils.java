/*
 * Turns sticker images into animated WebP data that meets the limits verifyAnimWebp enforces: at
 * most 512000 bytes, at most 10000 ms in total, and no frame shorter than 8 ms. scaleAnimWebp
 * returns the input unchanged when it already fits those limits and the target size. Otherwise it
 * dumps the frames into a fresh directory and keeps every n-th frame. It then resizes each kept
 * frame, draws the overlay and re-encodes, lowering quality while the result is too large.
 * scaleStaticToAnimWebp builds a two-frame animation from a still image, and the remaining public
 * methods are 512x512 shortcuts or a separate EXIF trim.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.animated.webp.WebPImage;
import com.google.webp.libwebp;
import com.calrolin.common.utils.IoUtils;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebpCopyUtils {

    public static class WebpException extends Exception {
        public WebpException(String msg) {
            super(msg);
        }
    }

    private final static String[] STICKER_PACK_KEYS = {"sticker-pack-id", "sticker-pack-name", "sticker-pack-publisher"};
    private static int flags = 115343360;
    private static List<String> framePaths = new ArrayList<>();
    private static List<String> tempNames = new ArrayList<>();

    
    /**
     * Removes the exif header from an webp image and copies the result to <code>outFile</code>
     *
     * @param inFile       input image file.
     * @param outFile      output file.
     */
    public static boolean trimExif(File inFile, File outFile) {
        boolean success;
        try {
            BitmapUtils.ensureWebpLoaded();

            // Success means the native call returned 0. Any throwable, including one from loading
            // the native library, is reported as false rather than propagated.
            success = libwebp.WebPTrimExif(inFile.getAbsolutePath(), outFile.getAbsolutePath()) == 0;
        } catch (Throwable e) {
            success = false;
        }

        return success;
    }

    private static boolean isWebpFile(File f) {
        // Matches on the name suffix alone, so the dump directory is filtered without opening any
        // file.
        return f.getName().endsWith("webp");
    }

    private static int compareFileNames(File f1, File f2) {
        // Plain string order, so frames are kept in the order their dump file names sort character
        // by character.
        return f1.getName().compareTo(f2.getName());
    }

    private static void deleteQuietly(@Nullable File f) {
        // A null file is ignored, which lets the finally blocks call this before the temp files
        // exist.
        if (f != null) {
            FileUtils.deletePath(f.getAbsolutePath());
        }
    }

    @Nullable
    public static byte[] scaleAnimWebpSimple(@NonNull String path, @NonNull byte[] before) throws WebpException {
        // Same as the default conversion with no progress callback: 512x512 and no overlay.
        return scaleAnimWebpDefault(path, before, null);
    }

    /**
     * Scale an animated webp to animated webp and the result will be kept under 512000 bytes
     *
     * @param before   origin webp byte array
     * @param overlay  image drawn over each frame
     * @param width    the width of the result
     * @param height   the height of the result
     * @param callback Callback for progress feedback
     * @return scaled webp result, the origin bytes if no scaling is needed. null if scaling failed
     */
    public static byte[] scaleAnimWebp(@NonNull String path, @NonNull byte[] before, @Nullable Bitmap overlay, int width, int height,
                                       libwebp.Callback callback) throws WebpException {
        OutputStream out = null;
        File file = null;
        File dir = null;
        try {
            boolean needScaleToAnimWebp = false;
            AnimatedImage webPInfo = WebPImage.createFromByteArray(before, null);

            // One frame under 8 ms is enough to force a re-encode, even if the average frame
            // duration is acceptable.
            for (int i = 0; i < webPInfo.getFrameCount(); i++) {
                int fd = webPInfo.getFrame(i).getDurationMs();
                if (fd < 8) {
                    needScaleToAnimWebp = true;
                    break;
                }
            }

            // already a valid sticker: keep the origin bytes
            if (!needScaleToAnimWebp && overlay == null && webPInfo.getWidth() == width && webPInfo.getHeight() == height
                    && before.length <= 512000 && webPInfo.getDuration() <= 10000
                    && (float) webPInfo.getDuration() / webPInfo.getFrameCount() >= 8) {
                // The decoded image is disposed on every path before its data is no longer needed,
                // here before returning the caller's own array.
                webPInfo.dispose();
                return before;
            }

            int originDuration = webPInfo.getDuration();
            // The total duration is clamped to 10000 ms and later passed to the encoder, so longer
            // inputs are re-timed rather than rejected.
            if (originDuration > 10000) {
                originDuration = 10000;
            }

            int divisorInt;
            if (needScaleToAnimWebp || (float) originDuration / webPInfo.getFrameCount() < 8) {
                // keep only every divisorInt-th frame so that each frame lasts at least 8ms
                int maxFrameCount = originDuration / 8;
                if (webPInfo.getFrameCount() > maxFrameCount) {
                    // For 1000 ms and 200 frames, maxFrameCount is 125 and the divisor is
                    // 200/125+1 = 2. That keeps 100 frames averaging 10 ms each.
                    divisorInt = webPInfo.getFrameCount() / maxFrameCount + 1;
                    // Rejects cases where thinning would keep too few frames. For 3 frames over 16
                    // ms, the divisor is 3/2+1 = 2 and 2*2 > 3, so it throws.
                    if (divisorInt * 2 > webPInfo.getFrameCount()) {
                        webPInfo.dispose();
                        Logger2.d("WebpCopyUtils", "Animated stickers must have frames with minimum duration of 8ms");
                        throw new WebpException("Animated stickers must have frames with minimum duration of 8ms");
                    }
                } else {
                    divisorInt = 1;
                }
            } else {
                divisorInt = 1;
            }

            webPInfo.dispose();

            // Each call gets its own randomly named directory under path, so frame dumps from
            // different calls stay apart. It is deleted in the finally block.
            dir = new File(path + "/frame/" + UuidUtils.randomUuid());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The input bytes go to a temp file because the native dump takes a file path, not a
            // byte array.
            file = File.createTempFile(UuidUtils.randomUuidNoDash(), ".webp");
            out = new FileOutputStream(file);
            out.write(before);

            BitmapUtils.ensureWebpLoaded();

            // A one-element array lets the anonymous dump callback store its last percent so the
            // encode callback can use it as an offset later.
            final int[] progressPercent = {0};
            libwebp.WebPDumpAnim(file.getAbsolutePath(), dir.getAbsolutePath() + "/", new libwebp.Callback() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onProcess(int frame, int percent) {
                    progressPercent[0] = percent;
                    if (callback != null) {
                        // Dump progress is forwarded doubled, while encode progress below is
                        // reported as its own percent plus the last dump percent.
                        callback.onProcess(frame, percent * 2);
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(int code) {
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });

            // Only WebP outputs of the dump are collected, then sorted by name to restore frame
            // order.
            File[] frameFiles = dir.listFiles(f -> isWebpFile(f));
            Arrays.sort(frameFiles, (f1, f2) -> compareFileNames(f1, f2));

            List<String> paths = new ArrayList<>();
            Paint paint = new Paint();
            File after = new File(dir.getAbsolutePath() + "/after");
            if (!after.exists()) {
                after.mkdirs();
            }

            //导出Bitmap
            long totalFrameFileSize = 0;
            byte[] bytes;
            // Stepping by divisorInt keeps frames 0, 2, 4 and so on when the divisor is 2. Each
            // output file is named after its original index.
            for (int i = 0; i < frameFiles.length; i += divisorInt) {
                // The decoded frame is copied to a mutable ARGB_8888 bitmap because the Canvas
                // below draws into it.
                Bitmap frameBitmap = BitmapFactory.decodeFile(frameFiles[i].getAbsolutePath());
                //resize bitmap
                Bitmap scaledBitmap = BitmapUtils.scale(frameBitmap.copy(Bitmap.Config.ARGB_8888, true), width, height);
                BitmapUtils.recycleAll(frameBitmap);
                //canvas
                Canvas canvas = new Canvas(scaledBitmap);

                //draw overlay
                if (overlay != null) {
                    // The overlay is drawn unscaled at the top-left corner of the already resized
                    // frame.
                    canvas.drawBitmap(overlay, 0, 0, paint);
                }

                File afterFile = new File(after.getAbsolutePath(), i + ".webp");
                OutputStream afterOut = null;
                ByteArrayOutputStream signleInputStream = null;
                // A frame that fails to compress or write is silently skipped and never added to
                // paths, so the animation just has one frame fewer.
                try {
                    afterOut = new FileOutputStream(afterFile);
                    signleInputStream = new ByteArrayOutputStream();
                    // Frames are written at the 100 setting; their summed file sizes only feed the
                    // quality estimate below.
                    BitmapUtils.compressWebpUnderKb(scaledBitmap, signleInputStream,100);
                    bytes = signleInputStream.toByteArray();
                    afterOut.write(bytes);
                    paths.add(afterFile.getAbsolutePath());
                    totalFrameFileSize += afterFile.length();
                    try {
                        BitmapUtils.recycleAll(scaledBitmap);
                    } catch (Throwable e) {
                    }
                } catch (Throwable e) {
                } finally {
                    IoUtils.closeQuietly(afterOut);
                    IoUtils.closeQuietly(signleInputStream);
                }
            }
            // Dividing by 100 makes quality equal 46080000 / totalBytes. For example, 921600 bytes
            // of frames give 9216, then 50. Totals of 460800 bytes or less reach 100 or more and
            // are capped.
            float totalKb = totalFrameFileSize / 100f;
            float scale = 460800 / totalKb;
            int quality = (int) scale; //quality不能过高，不然会超过500kb
            // A non-positive estimate leaves this branch without encoding, so the method ends up
            // returning null.
            if (quality <= 0) {
                Logger2.d("WebpCopyUtils", "failed to adjust quality num");
            } else {
                if (quality > 100) {
                    quality = 100;
                }
                Logger2.i("WebpCopyUtils", "quality:" + quality + " totalFrameFileSize:" + totalFrameFileSize);
                BitmapUtils.ensureWebpLoaded();
                libwebp.Callback progressCallback = new libwebp.Callback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProcess(int frame, int percent) {
                        // Encode progress continues from where the dump progress stopped.
                        int total = percent + progressPercent[0];
                        if (callback != null) {
                            callback.onProcess(frame + progressPercent[0], total);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(int code) {
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }
                };
                // The native encoder takes the frame paths as an Object array.
                Object[] pathsArray = new Object[paths.size()];
                paths.toArray(pathsArray);
                // The clamped total duration is shared across the kept frames by the encoder.
                bytes = libwebp.WebPEncodeAnim(pathsArray, originDuration, width, height, quality, progressCallback);
                Logger2.i("WebpCopyUtils", "total WebPEncodeAnim size:" + bytes.length);
                int loopCount = 0;
                // Each retry lowers quality by 5, and there are at most three retries, so 50
                // becomes 45, 40 and 35. A result still over 512000 bytes then fails in
                // verifyAnimWebp.
                while (bytes.length > 512000) {
                    quality -= 5;
                    Logger2.i("WebpCopyUtils", "next quality:" + quality);
                    if (quality <= 0) {
                        Logger2.d("WebpCopyUtils", "failed to adjust quality num");
                        return null;
                    }
                    bytes = libwebp.WebPEncodeAnim(pathsArray, originDuration, width, height, quality, progressCallback);
                    Logger2.i("WebpCopyUtils", "total WebPEncodeAnim size:" + bytes.length + "; loopCount:" + loopCount);
                    loopCount++;
                    if (loopCount >= 3) {
                        break;
                    }
                }

                // Any limit breach throws WebpException, which the catch below passes on to the
                // caller instead of returning null.
                verifyAnimWebp(bytes);
                return bytes;
            }
        } catch (Throwable t) {
            if (t instanceof WebpException) {
                // Only WebpException reaches the caller. Every other throwable is logged and
                // turned into a null result.
                throw (WebpException) t;
            }
            Logger2.e("WebpCopyUtils", "scaleAnimWebp: ", t);
        } finally {
            // Cleanup runs on every path, including the early return of the original bytes and the
            // null return from the retry loop.
            IoUtils.closeQuietly(out);
            deleteQuietly(file);
            deleteQuietly(dir);
        }

        return null;
    }

    @Nullable
    public static byte[] scaleAnimWebpWithOverlay(@NonNull String path, @NonNull byte[] before, Bitmap overlay, libwebp.Callback callback) throws WebpException {
        // Fixed 512x512 target with an overlay drawn on every kept frame.
        return scaleAnimWebp(path, before, overlay, 512, 512, callback);
    }

    public static byte[] scaleAnimWebpDefault(@NonNull String path, @NonNull byte[] before, libwebp.Callback callback) throws WebpException {
        // Fixed 512x512 target with no overlay; the input is returned as-is if it already
        // qualifies.
        return scaleAnimWebp(path, before, null, 512, 512, callback);
    }

    /**
     * 默认大小512 * 512
     */
    public static byte[] scaleStaticToAnimWebp(@NonNull byte[] before) {
        FileOutputStream fileOutputStream = null;
        OutputStream out = null;
        ByteArrayOutputStream signleInputStream = null;
        byte[] results = null;
        Bitmap bitmap = null;
        Bitmap newBitmap = null;
        File webpFile = null;
        File frameFile4 = null;
        try {
            // The caller's bytes are written unchanged to a temp file that becomes the first
            // frame.
            webpFile = File.createTempFile(UuidUtils.randomUuidNoDash(), ".webp");
            fileOutputStream = new FileOutputStream(webpFile);
            fileOutputStream.write(before);
            fileOutputStream.flush();

            File backFrameWebpFile = new File(webpFile.getAbsolutePath());
            frameFile4 = File.createTempFile(UuidUtils.randomUuidNoDash(), ".webp");
            // Only the second frame is decoded and resized; the first frame keeps the original
            // encoding.
            bitmap = BitmapFactory.decodeByteArray(before, 0, before.length);
            bitmap = BitmapUtils.ensureSize512(bitmap);
            // The image is drawn at the origin of a fresh 512x512 canvas, so any area the image
            // does not cover stays transparent.
            newBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // A single point with alpha 98 is drawn at the top-left corner, so the second frame is
            // not pixel-identical to the drawn image.
            paint.setAlpha(98);
            canvas.drawPoint(0, 0, paint);
            out = new FileOutputStream(frameFile4);
            signleInputStream = new ByteArrayOutputStream();
            BitmapUtils.compressWebpUnderKb(newBitmap, signleInputStream,100.0f);
            out.write(signleInputStream.toByteArray());
            out.flush();

            Object[] paths = new Object[2];
            paths[0] = backFrameWebpFile.getAbsolutePath(); // 静态贴纸也以两帧动画合成
            paths[1] = frameFile4.getAbsolutePath();

            BitmapUtils.ensureWebpLoaded();

            // 16 goes in the same slot scaleAnimWebp fills with the total duration. Over two
            // frames that averages 8 ms, the smallest value verifyAnimWebp accepts.
            results = libwebp.WebPEncodeAnim(paths, 16, 512, 512, 100.0f);
            Logger2.i("WebpCopyUtils", " scaleStaticStickerToAnimWebp size:" + results.length);
            // Unlike scaleAnimWebp, a verification failure here is caught below and logged, and
            // the method returns null instead of throwing.
            verifyAnimWebp(results);
            return results;
        } catch (Throwable e) {
            Logger2.e("WebpCopyUtils", "scaleStaticStickerToAnimWebp: ", e);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(signleInputStream);
            // Bitmaps and temp files are released on both the success and failure paths.
            BitmapUtils.recycleAll(bitmap, newBitmap);
            deleteQuietly(webpFile);
            deleteQuietly(frameFile4);
        }

        return null;
    }

    /**
     * The size is checked before decoding. 500 * 1024 equals the 512000-byte limit used in
     * scaleAnimWebp, so both methods agree on the cap.
     */
    public static void verifyAnimWebp(byte[] data) throws WebpException {
        if (data.length > 500 * 1024) {
            Logger2.d("WebpCopyUtils", "Animated sticker should be less than 500KB");
            throw new WebpException("Animated sticker should be less than 500KB");
        }

        AnimatedImage webPInfo = WebPImage.createFromByteArray(data, null);
        try {
            Logger2.i("WebpCopyUtils", "verifyAnimWebp: duration=" + webPInfo.getDuration() + "; frameCount=" + webPInfo.getFrameCount());
            if (webPInfo.getDuration() > 10000) {
                Logger2.d("WebpCopyUtils", "Total duration should be under 10000ms");
                throw new WebpException("total duration should be under 10000ms");
            }

            // Every single frame must last at least 8 ms, regardless of the average.
            for (int i = 0; i < webPInfo.getFrameCount(); i++) {
                int fd = webPInfo.getFrame(i).getDurationMs();
                if (fd < 8) {
                    Logger2.d("WebpCopyUtils", "Animated stickers must have frames with minimum duration of 8ms; duration=" + webPInfo.getDuration() + "; frameCount=" + webPInfo.getFrameCount());
                    throw new WebpException("Animated stickers must have frames with minimum duration of 8ms");
                }
            }
            // The average is checked as well. For example, 1000 ms over 200 frames gives 5 ms and
            // is rejected.
            float ffMd = (float) webPInfo.getDuration() / webPInfo.getFrameCount();
            if (ffMd < 8) {
                Logger2.d("WebpCopyUtils", "Animated stickers must have frames with minimum duration of 8ms; duration=" + webPInfo.getDuration() + "; frameCount=" + webPInfo.getFrameCount());
                throw new WebpException("Animated stickers must have frames with minimum duration of 8ms");
            }
        } finally {
            // Disposal sits in finally so the decoded image is released even when a check throws.
            webPInfo.dispose();
        }
    }
}
