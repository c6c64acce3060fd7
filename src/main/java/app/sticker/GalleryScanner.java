/*
 * Finds square JPEG and PNG images in MediaStore and turns them into local WebP stickers.
 * scheduleScan posts a zero-delay task that checks the gates and the need_scan flag, then uses the
 * scanning flag so only one scanGallery runs at a time. scanGallery queries images newest first,
 * keeps size-valid rows as MediaItems, converts each through copyImageToSticker, posts a tab event
 * once enough are added, and logs timing analytics. Each MediaItem's key is a digest of its path
 * and names the sticker file, which lets repeated scans skip images that are already listed.
 */
package app.sticker;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.base.StickerConfig;
import app.blocklist.FeatureGate;
import app.blocklist.LocalStickerHelper;
import app.ui.BitmapUtils;
import app.ui.FileUtils;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;

import analytics.Analytics;

import bus.EventBus;
import bus.TabEvent;

import logging.Logger2;

import app.task.Task2;

import core.AppContext;

import storage.KeyValueStore;

/**
 * Fetch Sticker Candidates from Gallery
 */
public class GalleryScanner {
    /**
     * Set by compareAndSet in scheduleScan and cleared in its finally block, so a scanGallery that
     * throws does not block later scans.
     */
    private static AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * Turns one gallery image into a WebP sticker named from the path digest. It returns early if
     * that name is already listed under "LocalStickerKey", so re-scans do not rewrite it. True only
     * when the sticker was written and listed.
     */
    private static boolean copyImageToSticker(MediaItem item) {
        final String key = "sticker_photo_" + item.key + ".webp";
        final List<String> names = new ArrayList<>();
        Collections.addAll(names, KeyValueStore.getInstance().getStringArray("LocalStickerKey"));
        if (names.contains(key)) {
            return false;
        }

        InputStream inputStream = null;
        Bitmap bitmap = null;
        boolean added = false;
        try {
            //noinspection ConstantConditions
            inputStream = AppContext.getContext().getContentResolver().openInputStream(Uri.fromFile(new File(item.path)));
            bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap = BitmapUtils.fitTo512(bitmap);
            // Only a bitmap that fitTo512 leaves with a side of exactly 512 is encoded; any other
            // result goes to the debug log and added stays false.
            if (bitmap.getWidth() == 512 || bitmap.getHeight() == 512) {
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                BitmapUtils.compressWebpUnderKb(bitmap, os, 100f);
                FileUtils.writeFile(key, os.toByteArray());
                // The name is listed only after the file write succeeds, so a failed write leaves
                // the image unlisted and a later scan tries it again.
                LocalStickerHelper.updateLocalStickerList(key, false, true);
                added = true;
            } else {
                Logger2.debug("GalleryScanner", "copyImage2Sticker: width=" + bitmap.getWidth() + "; height=" + bitmap.getHeight());
            }
        } catch (Throwable e) {
            Logger2.logException("GalleryScanner", e);
        }
        // Cleanup sits after the try rather than in a finally block; this works because the catch
        // swallows everything and control always reaches these lines.
        IoUtils.closeQuietly(inputStream);
        BitmapUtils.recycleAll(bitmap);
        return added;
    }

    /**
     * Accepts square images with sides from 100 to 3000 inclusive, e.g. 512x512 passes while
     * 512x600 and 80x80 fail. A row reporting 0x0 also passes, so its real size is checked only
     * after decoding, by the 512 test in copyImageToSticker.
     */
    private static boolean isValidStickerSize(int width, int height) {
        if (width == 0 && height == 0) {
            return true;
        }
        return width == height && width >= 100 && width <= 3000;
    }

    /**
     * Marks that a new gallery sticker exists and posts a TabEvent with id 400001 on the shared
     * event bus.
     */
    private static void postStickerEvent() {
        LocalStickerHelper.markNewGallerySticker();
        EventBus.getInstance().post(new TabEvent(400001, "new gallery sticker"));
    }

    public static void scanGallery() {
        final long startTime = System.currentTimeMillis();
        final Analytics.EventBuilder builder = Analytics.newParams();
        Analytics.logEvent(AppContext.getContext(), "Scanner", "Start");
        final List<MediaItem> beans = new ArrayList<>();
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };
        // The two placeholders are bound to the JPEG and PNG MIME types in selectionArgs. Sorting
        // by DATE_MODIFIED descending makes the newest images convert first.
        final String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        final String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
        final String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        final Cursor cursor = AppContext.getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // query may return null; beans then stays empty and only the analytics below run.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                final int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                if (!isValidStickerSize(width, height)) {
                    continue;
                }
                final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // SIZE is in bytes, and integer division stores whole kilobytes, e.g. 250000 bytes
                // becomes 244.
                final int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                final String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                beans.add(new MediaItem(MediaItem.MediaType.Image, path, size, name, width, height));
            }
            cursor.close();
        }

        // copied rises only for items that copyImageToSticker writes and lists, so ones already
        // listed or rejected for size are not counted.
        int copied = 0;
        for (MediaItem item : beans) {
            boolean added = false;
            // Any exception that escapes copyImageToSticker is ignored, so one bad item does not
            // end the loop.
            try {
                added = copyImageToSticker(item);
            } catch (Exception ignored) {
            }
            if (!added) {
                continue;
            }
            copied++;
            // The event fires once, when the tenth sticker is added; totals of 5 to 9 trigger it
            // after the loop instead. A scan adding 3 posts nothing and one adding 25 posts
            // exactly once.
            if (copied == 10) {
                postStickerEvent();
            }
        }
        if (copied >= 5 && copied < 10) {
            postStickerEvent();
        }

        // count is bucketed from beans.size(), the number of size-valid candidates, not from the
        // number actually copied.
        builder.put("scan_time", String.valueOf(KeyValueStore.getInstance().getCounter("scan_time")))
                .put("count", Analytics.countBucket(beans.size()))
                .put("time_used", Analytics.durationBucket(System.currentTimeMillis() - startTime));
        Analytics.logEventWithParams(AppContext.getContext(), "Scanner", builder.build(), "Finish");
    }

    public static void scheduleScan() {
        ThreadUtils.runDelayed(new Task2() {
            @Override
            public void run() {
                // The scan is skipped when the gate denies it, the config is restricted, need_scan
                // is false, or another scan holds the flag. need_scan defaults to true, so a first
                // run proceeds whenever the gates allow it.
                if (!FeatureGate.isAllowed() || StickerConfig.Flags.isRestricted()) {
                    return;
                }
                if (!KeyValueStore.getInstance().getBoolean("need_scan", true)) {
                    return;
                }
                if (!scanning.compareAndSet(false, true)) {
                    return;
                }
                try {
                    scanGallery();
                } finally {
                    scanning.set(false);
                }
                // need_scan is set to false with a TTL of 60 * 60 = 3600 seconds, but only after
                // scanGallery returns normally. If scanGallery throws, finally still clears
                // scanning, the exception propagates, this line is skipped, and need_scan is left
                // unchanged.
                KeyValueStore.getInstance().putWithTtlSeconds("need_scan", 60 * 60, Boolean.FALSE);
            }
        }, 0);
    }

    /**
     * Holds the columns of one candidate MediaStore row. key is the digest of path and forms part
     * of the sticker file name in copyImageToSticker.
     */
    public static class MediaItem {
        String path;
        int size;
        String displayName;
        int width;
        int height;
        String key;
        MediaType type;

        public MediaItem(MediaType type, String path, int size, String displayName, int width, int height) {
            this.type = type;
            this.path = path;
            this.size = size;
            this.displayName = displayName;
            this.width = width;
            this.height = height;
            this.key = IoUtils.digest(path);
        }

        @Override
        public String toString() {
            return "MediaBean{" +
                    "mType=" + type +
                    ", path='" + path + '\'' +
                    ", size=" + size +
                    ", displayName='" + displayName + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", key='" + key + '\'' +
                    '}';
        }

        enum MediaType {
            Image,
        }
    }
}
