/*
 * Fetches a URL into a temporary file away from the calling thread. download queues downloadToTemp
 * on ThreadUtils, which reads the whole response into memory, writes it to a new temp file and
 * reports the file's absolute path, or else reports an error code. The other three methods only
 * delegate to StickerFileManager and return its result.
 */
package app.sticker2;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

import app.ui.HttpUtils;
import files.FileEntry;

public class StickerDownloader {
    public interface DownloadCallback {
        void onFileReady(String path);

        /**
         * type is 1 when no stream could be opened and 2 when anything was thrown, in which case
         * msg is that throwable's message and may be null.
         */
        void onError(int type, String msg);
    }

    private static void downloadToTemp(String uriString, DownloadCallback callback) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = HttpUtils.openStream(uriString);
            if (inputStream == null) {
                if (callback != null) {
                    callback.onError(1, "download failed 1");
                }
                return;
            }
            // createTempFile uses the suffix as given, so with no dot the name ends in zip
            // directly after the generated part; the file goes in the default temp directory.
            File tempFile = File.createTempFile(UUID.randomUUID().toString(), "zip");
            outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[100];
            int bytesRead;
            // The loop ends when read returns 0 or -1, and the full body is held in memory before
            // the file is written.
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0)
                outputStream.write(buffer, 0, bytesRead);

            byte[] arrData = outputStream.toByteArray();

            fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(arrData);
            // FileOutputStream is unbuffered, so the bytes have reached the file when onFileReady
            // runs, even though the stream is closed only in finally.
            if (callback != null) {
                callback.onFileReady(tempFile.getAbsolutePath());
            }
        } catch (Throwable throwable) {
            // Catching Throwable also covers an exception thrown by onFileReady itself, which then
            // produces onError after onFileReady.
            if (callback != null) {
                callback.onError(2, throwable.getMessage());
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    public static void download(String uriString, DownloadCallback callback) {
        ThreadUtils.execute(() -> downloadToTemp(uriString, callback));
    }

    public static boolean isCached(String url, String dst) {
        return StickerFileManager.loadStickerFile(url, dst) != null;
    }

    public static void fetch(String url, String dst, DownloadCallback callback) {
        StickerFileManager.uploadSticker(url, dst, callback);
    }

    public static boolean checkSource(FileEntry entry, String source) {
        return StickerFileManager.deleteStickerSync(entry, source);
    }
}
