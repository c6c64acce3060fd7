/*
 * Turns a sticker URL into a private "<id>.webp" file and provides follow-up operations on such
 * files: a copy into a public pictures folder with a media scan, a watermarked temporary copy, an
 * upload that returns a download URL through a callback, and a blocking upload that reports
 * success. loadStickerFile re-encodes still images and stores animated ones scaled or unchanged.
 * watermarkSticker decodes the still image from the private "<stickerId>.webp" that
 * loadStickerFile writes, so that file must already exist. The two network methods differ:
 * uploadSticker reports asynchronously, deleteStickerSync blocks on a gate until a callback or its
 * timeout.
 */
package app.sticker2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.text.TextUtils
import api.OnlinePackApi
import api.StickerApi
import app.config2.AppConfigProvider
import core.AppContext
import locator.ServiceLocator
import files.FileEntry
import files.FileIO
import logging.Logger2
import app.ui.BitmapUtils
import app.ui.FileUtils
import app.ui.HttpUtils
import app.ui.ImageLoader
import app.ui.NetworkUtils
import app.ui.ThreadUtils
import app.ui.WebpCopyUtils
import com.calrolin.common.utils.IoUtils
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

internal object StickerFileManager {

    @JvmStatic
    fun loadStickerFile(id: String?, url: String?): File? {
        // A null or empty URL returns null before any cache lookup or I/O.
        if (TextUtils.isEmpty(url)) return null
        // A cached copy is preferred; otherwise the source is read from the app's content provider
        // or over HTTP.
        val cached = ImageLoader.getCachedFile(url)
        Logger2.log("CloudStorageManager", "okDownloadSticker hit cache =$cached")

        val raw = try {
            if (cached != null) {
                FileInputStream(cached)
            } else {
                val source = url!!
                // On Android 10+ content from the app's own provider is read through the resolver
                if (source.startsWith("content://${ServiceLocator.get(AppConfigProvider::class.java).getLanguage()}")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ) {
                    val resolver = AppContext.get().contentResolver
                    val afd =
                        resolver.openAssetFile(Uri.parse(source), "r", CancellationSignal())
                    // A null descriptor makes raw null, so the elvis below returns null.
                    afd?.createInputStream()
                } else {
                    // A null response body also ends in the early null return.
                    HttpUtils.fetch(source, false).body
                }
            }
        } catch (t: Throwable) {
            // Any failure opening the source is swallowed; the trailing elvis turns it into a null
            // result.
            null
        } ?: return null

        // Declared outside the try so the finally block can release whichever of these were
        // actually created.
        var out: ByteArrayOutputStream? = null
        var tempIn: FileInputStream? = null
        var tmpFile: File? = null
        var bitmap: Bitmap? = null
        try {
            val tempFile = try {
                // Recording the temp file through also lets the finally block delete it even when
                // a later step fails.
                val tmp = File.createTempFile(UUID.randomUUID().toString(), ".webp").also { tmpFile = it }
                val outStream = ByteArrayOutputStream()
                val buf = ByteArray(100)
                var len: Int
                // Copies the source in 100-byte chunks and stops as soon as read returns zero or
                // less.
                while (raw.read(buf, 0, buf.size).also { len = it } > 0) {
                    outStream.write(buf, 0, len)
                }
                FileOutputStream(tmp).also {
                    it.write(outStream.toByteArray())
                    it.close()
                }
                // The file is reopened so its length can be taken from available() and read back
                // in one call.
                FileInputStream(tmp)
            } catch (t: Throwable) {
                null
            } ?: return null

            tempIn = tempFile
            val available = try {
                ByteArray(tempFile.available())
            } catch (t: Throwable) {
                null
            } ?: return null

            try {
                val len = tempFile.read(available)
                // A read of zero bytes or fewer is treated as an empty download and yields null.
                if (len <= 0) return null
                // Animated data skips bitmap decoding; if the scaler returns null, the original
                // bytes are written instead.
                if (BitmapUtils.isAnimatedBytes(available)) {
                    val scaled = WebpCopyUtils.scaleAnimWebpSimple(
                        AppContext.get().cacheDir.absolutePath, available
                    )
                    FileUtils.writeStream("$id.webp", ByteArrayInputStream(scaled ?: available))
                    val out2 = AppContext.get().getFileStreamPath("$id.webp")
                    return if (out2.exists()) out2 else null
                }
                // Still images are decoded to a Bitmap and re-encoded in the next block.
                bitmap = BitmapFactory.decodeByteArray(available, 0, available.size)
            } catch (t: Throwable) {
                // Fall back to storing the downloaded bytes unchanged
                FileUtils.writeStream("$id.webp", ByteArrayInputStream(available))
                val out2 = AppContext.get().getFileStreamPath("$id.webp")
                return if (out2.exists()) out2 else null
            }

            try {
                out = ByteArrayOutputStream()
                // The bitmap is resized by ensureSize512 and then compressed to WebP with a limit
                // argument of 100.
                bitmap = BitmapUtils.ensureSize512(bitmap)
                BitmapUtils.compressWebpUnderKb(bitmap, out, 100f)
                val res = FileUtils.writeBytes("$id.webp", out.toByteArray())
                // A failed write returns null directly, with no fallback to the raw bytes.
                if (!res) return null
                val out2 = AppContext.get().getFileStreamPath("$id.webp")
                return if (out2.exists()) out2 else null
            } catch (t: Throwable) {
                // Fall back to storing the downloaded bytes unchanged
                FileUtils.writeStream("$id.webp", ByteArrayInputStream(available))
                val out2 = AppContext.get().getFileStreamPath("$id.webp")
                return if (out2.exists()) out2 else null
            }
        } finally {
            // Runs for every exit after raw was opened, including the early returns in the inner
            // blocks; the private "<id>.webp" output is kept while the temp file is deleted.
            IoUtils.close(raw)
            IoUtils.close(out)
            IoUtils.close(tempIn)
            tmpFile?.delete()
            BitmapUtils.recycleAll(bitmap)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun saveToGallery(file: File?, name: String?, outputDir: File? = null): File? {
        // A missing file or an empty name returns null without touching storage.
        if (file == null) return null
        if (TextUtils.isEmpty(name)) return null
        var result: File? = null
        try {
            // Defaults to a folder under the public Pictures directory named after the app with
            // all whitespace removed, e.g. "My Stickers" becomes "MyStickers".
            val dir = outputDir ?: File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ), AppContext.get().getString(R.string.app_name).replace("\\s".toRegex(), "")
            )
            if (!dir.exists()) dir.mkdirs()
            result = File(dir, "$name.webp")
            if (!result.exists()) result.createNewFile()
            FileIO.copy(FileEntry.of(file), FileEntry.of(result))
        } catch (t: Throwable) {
            // Any failure while creating the folder, creating the file or copying returns null,
            // and no scan broadcast is sent.
            return null
        }
        // Asks the media scanner to index the new file so gallery apps can list it; this is
        // reached only after a successful copy.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(result)
        AppContext.get().sendBroadcast(intent)
        return result
    }

    @JvmStatic
    fun watermarkSticker(file: File?, stickerId: String?): File? {
        if (file == null) return null
        // The bytes of the given file are used only to decide whether the sticker is animated.
        val bytes = try {
            val input = FileInputStream(file)
            try {
                val out = ByteArrayOutputStream()
                val buf = ByteArray(100)
                var len: Int
                while (input.read(buf, 0, buf.size).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
                out.toByteArray()
            } finally {
                try {
                    input.close()
                } catch (e: Throwable) {
                }
            }
        } catch (t: Throwable) {
            null
        }

        val out = try {
            // The returned temp file belongs to the caller; the original file is never modified.
            File.createTempFile(UUID.randomUUID().toString(), ".webp")
        } catch (t: Throwable) {
            return null
        }

        if (!BitmapUtils.isAnimatedBytes(bytes)) {
            var output: FileOutputStream? = null
            var input: InputStream? = null
            var inputFile: FileInputStream? = null
            var out2: ByteArrayOutputStream? = null
            try {
                input = AppContext.get().assets.open("share_watermark.png")
                val watermark = BitmapFactory.decodeStream(input)
                // The still image is decoded from the private "<stickerId>.webp", not from the
                // file argument.
                inputFile = AppContext.get().getFileStreamPath("$stickerId.webp").inputStream()
                val sticker = BitmapFactory.decodeStream(inputFile)
                // The output canvas matches the sticker's size, so any part of the watermark
                // beyond the sticker's edges is clipped.
                val result = Bitmap.createBitmap(sticker.width, sticker.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                val paint = Paint()
                canvas.drawBitmap(sticker, 0f, 0f, paint)
                // The watermark is drawn at offset (10, 20) over the sticker, which is drawn at
                // the origin.
                canvas.drawBitmap(watermark, 10f, 20f, paint)

                output = FileOutputStream(out)
                out2 = ByteArrayOutputStream()
                BitmapUtils.compressWebpUnderKb(result, out2, 100f)
                output.write(out2.toByteArray())
                output.flush()
            } catch (t: Throwable) {
                // Any decode, draw or write failure returns null.
                return null
            } finally {
                IoUtils.close(input)
                IoUtils.close(inputFile)
                IoUtils.close(output)
                IoUtils.close(out2)
            }
        } else {
            // Animated stickers are copied without a watermark
            try {
                FileIO.copy(FileEntry.of(file), FileEntry.of(out))
            } catch (t: Throwable) {
                return null
            }
        }
        return out
    }

    @JvmStatic
    fun uploadSticker(downloadUrl: String?, stickerId: String?, callback: StickerDownloader.DownloadCallback?) {
        val TAG = "CloudStorageManager"
        Logger2.log(TAG, "upload: $downloadUrl")
        // A blank path, a blank id or no connection all report code 4 with the message "no
        // network".
        if (downloadUrl.isNullOrBlank() || stickerId.isNullOrBlank()
            || !NetworkUtils.isConnected(AppContext.get())) {
            callback?.onError(4, "no network")
            return
        }

        // The downloadUrl argument is used as a local file path to upload.
        val f = File(downloadUrl)
        // The configured last sync time is passed along with the file and sticker id.
        OnlinePackApi.createPackFromFile(f, stickerId!!, ServiceLocator.get(AppConfigProvider::class.java).getLastSyncTime(), object : HttpCallback<Result> {
            override fun onFailure(t: Result?) {
                // Transport failures report code 400 with no message.
                callback?.onError(400, null)
            }

            override fun onSuccess(t: Result?) {
                Logger2.log(TAG, "result:${t}")
                var url: String? = null
                try {
                    // The response content must be JSON with a "downloadUrl" string; a null result
                    // or a parse error leaves url null, which is reported as "url blank".
                    url = JSONObject(t!!.content).getString("downloadUrl")
                } catch (e: Throwable) {
                    // ignore
                }
                if (url.isNullOrBlank()) {
                    callback?.onError(400, "url blank")
                } else {
                    callback?.onFileReady(url)
                }
            }
        })
    }

    @JvmStatic
    fun deleteStickerSync(file: FileEntry, stickerId: String): Boolean {
        // A gate of count 1 is released by whichever callback runs first.
        val latch = ThreadUtils.createGate(1)
        val holder = ThreadUtils.ValueHolder<Boolean?>()
        // The same delay is passed to the upload call and used as the wait timeout below.
        val delay = ServiceLocator.get(AppConfigProvider::class.java).getDelay()
        StickerApi.uploadStickerFile(file, stickerId, delay,
            object : HttpCallback<Result> {
                override fun onFailure(t: Result?) {
                    holder.value = false
                    latch.countDown()
                }

                override fun onSuccess(t: Result?) {
                    holder.value = true
                    latch.countDown()
                }
            }
        )
        // Block until the request finishes or the timeout passes
        latch.await(delay)
        // When the wait times out before either callback, the holder is still null and false is
        // returned.
        return holder.value ?: false
    }
}
