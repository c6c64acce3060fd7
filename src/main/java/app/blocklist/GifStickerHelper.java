/*
 * Turns a GIF at a network URL into a WebP sticker file and reports success as a boolean. It reads
 * the GIF from the ImageLoader cache when a cached file exists, and otherwise downloads it through
 * HttpUtils. The whole GIF is buffered in memory, converted by GifStickerConverter, and the result
 * is written under the given sticker name with FileUtils.
 */
package app.blocklist;

import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.ui.FileUtils;
import app.ui.GifStickerConverter;
import app.ui.HttpUtils;
import app.ui.ImageLoader;
import com.calrolin.common.utils.IoUtils;
import logging.Logger2;

public class GifStickerHelper {

    public static boolean downloadGifAsSticker(String gifUrl, String stickerName) {
        // Non-network URLs, such as file paths or malformed strings, are rejected before any cache
        // lookup or download.
        if (!URLUtil.isNetworkUrl(gifUrl)) {
            return false;
        }
        Logger2.info("GifStickerHelper", "downloadGifAsSticker start gifUrl=" + gifUrl + "; fileName=" + stickerName);
        File cachedFile = ImageLoader.getCachedFile(gifUrl);
        InputStream inputStream = null;

        try {
            if (cachedFile != null) {
                inputStream = new FileInputStream(cachedFile);
            } else {
                inputStream = HttpUtils.fetch(gifUrl, true).stream;
            }
        } catch (Throwable e) {
            Logger2.error("GifStickerHelper", "download gif failed", e);
        }

        if (inputStream == null) {
            return false;
        }
        try {
            ByteArrayOutputStream gifBuffer = new ByteArrayOutputStream();
            // Copies the stream in 8 KB chunks until read returns -1, so GIFs of any length end up
            // whole in gifBuffer.
            byte[] chunk = new byte[8192];
            int count;
            while ((count = inputStream.read(chunk)) != -1) {
                gifBuffer.write(chunk, 0, count);
            }
            byte[] gifBytes = gifBuffer.toByteArray();
            byte[] webpBytes = GifStickerConverter.convertGifToWebp(null, gifBytes, null);
            // A null result means conversion failed, so nothing is written; the finally block
            // still closes the stream.
            if (webpBytes == null) {
                return false;
            }
            FileUtils.writeBytes(stickerName, webpBytes);
        } catch (Exception e) {
            Logger2.error("GifStickerHelper", "save gif as webp failed", e);
            return false;
        } finally {
            IoUtils.close(inputStream);
        }
        return true;
    }
}
