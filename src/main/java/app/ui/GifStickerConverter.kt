/*
 * Turns GIF bytes into an animated WebP sticker and checks whether bytes look like a GIF.
 * convertGifToWebp keeps every indexStep-th frame and overlays an optional mask. It writes each
 * kept frame as a 512x512-fitted WebP file in a per-call cache folder, then passes the file list
 * to libwebp with a quality derived from the frames' total size. The result is re-encoded at lower
 * quality while it exceeds 512000 bytes, then verified; any thrown error yields null.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import core.AppContext
import log.Logger
import com.facebook.animated.gif.GifImage
import com.google.webp.libwebp
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min

object GifStickerConverter {
    @JvmStatic
    fun convertGifToWebp(
        maskBitmap: Bitmap?,
        gifData: ByteArray,
        callback: libwebp.Callback?,
    ): ByteArray? {
        // Set as soon as the folder path exists, so the finally block deletes it on every exit,
        // including the early null returns.
        var tempDir: File? = null
        try {
            val decoder = GifImage.createFromByteArray(gifData)
            Logger.debug("GifUtil", "effectGifToWebpSticker: " + decoder.sizeInBytes)
            val duration = min(decoder.getDuration(), 10000)
            // duration / 8 is how many 8 ms frames fit in the capped duration. A duration under 8
            // makes it zero; if the frame branch is then taken, the integer division throws and
            // the method returns null.
            val durationMin = duration / 8
            val frameStep =
                (if (run {
                    // Example: duration 1000 and decoder.frameCount 200 give 5 (< 8). durationMin is then
                    // 125, and 200 > 125, so step = 200/125 + 1 = 2.
                    val fullDurationThreshold = duration.toFloat() / decoder.frameCount
                    fullDurationThreshold < 8.0f
                } && decoder.frameCount > durationMin) {
                    val step = decoder.frameCount / durationMin + 1
                    // Throws, so the method returns null, when the step exceeds half the frame
                    // count, which would keep at most two frames. For example, 10 frames with
                    // durationMin 3 give step 4, and 8 <= 10 passes.
                    if (step * 2 > decoder.frameCount) {
                        Logger.error("GifUtil", "Animated stickers must have frames with minimum duration of 8ms")
                        throw WebpCopyUtils.WebpException("Animated stickers must have frames with minimum duration of 8ms")
                    }
                    step
                } else 1)
            // The step also grows by one per 4096000 of decoder.sizeInBytes, e.g. 8192000 gives at least
            // 3.
            val indexStep = max(frameStep, decoder.sizeInBytes / 4096000 + 1)
            val tempFile: File = File(AppContext.context()
                .getCacheDir().toString() + "/frame/" + UuidUtils.randomUuid())
            tempDir = tempFile
            if (!tempFile.exists()) {
                tempFile.mkdirs()
            }
            // Frames 0, indexStep, 2*indexStep and so on; with step 3 and 10 frames, that is 0, 3,
            // 6 and 9.
            val indexRange = 0 until decoder.frameCount step indexStep
            val paint = Paint()
            val frameList: MutableList<String?> = ArrayList<String?>()
            var frameTotalSize: Long = 0
            for (i in indexRange) {
                val frameDrawable = decoder.getFrame(i)
                val frameBitmap = Bitmap.createBitmap(
                    decoder.getWidth(),
                    decoder.getHeight(),
                    Bitmap.Config.ARGB_8888
                )
                frameDrawable.renderFrame(frameDrawable.getWidth(), frameDrawable.getHeight(), frameBitmap)

                if (maskBitmap != null) {
                    // The mask is copied and scaled to the frame size for every frame, then drawn
                    // from the top-left corner over the rendered frame.
                    val mutableMask = BitmapUtils.scale(maskBitmap.copy(Bitmap.Config.ARGB_8888, true), frameDrawable.getWidth(), frameDrawable.getHeight())
                    Canvas(frameBitmap).drawBitmap(mutableMask, 0F, 0F, paint)
                }

                // A frame that cannot be written is logged and skipped
                try {
                    // Files are named by frame index, and frameList keeps the paths in index
                    // order, which is the order libwebp receives them.
                    val frameFile = File(tempFile.absoluteFile, "$i.webp")
                    FileOutputStream(frameFile).use { fos ->
                        val resizedBitmap = BitmapUtils.fitCenter(frameBitmap, 512, 512)
                        ByteArrayOutputStream().use { baos ->
                            BitmapUtils.compressWebpUnderKb(resizedBitmap, baos, 100f)
                            val frameBytes = baos.toByteArray()
                            fos.write(frameBytes)
                            frameTotalSize += frameFile.length()
                            frameList.add(frameFile.absolutePath)
                            BitmapUtils.recycleAll(frameBitmap)
                        }
                    }
                } catch (t: Throwable) {
                    Logger.exception("GifUtil", t)
                }
            }

            // Initial quality derived from the total size of the written frames
            val frameAvgSize = (460800.0f / (frameTotalSize.toFloat() / 100)).toInt()
            // Only totals above 46080000 bytes truncate to zero here.
            if (frameAvgSize <= 0) {
                Logger.error("GifUtil", "failed to adjust quality num")
                return null
            } else {
                var animQuality = min(100, frameAvgSize)
                Logger.debug("GifUtil", "quality:" + animQuality + " totalFrameFileSize:" + frameTotalSize + " step:" + indexStep)
                BitmapUtils.ensureWebpLoaded()
                // Forwards libwebp events to the caller's callback and does nothing for an event
                // when that callback is null.
                val proxyCallback: libwebp.Callback = object : libwebp.Callback {
                    override fun onError(errCode: Int) {
                        callback?.onError(errCode)
                    }

                    override fun onFinished() {
                        callback?.onFinished()
                    }

                    override fun onProcess(progress: Int, total: Int) {
                        callback?.onProcess(progress, total)
                    }

                    override fun onStart() {
                        callback?.onStart()
                    }
                }
                val animFileList = frameList.toTypedArray()
                val animWebpData = libwebp.WebPEncodeAnim(animFileList, duration, 512, 512, animQuality, proxyCallback)
                Logger.debug("GifUtil", "total WebPEncodeAnim size:" + animWebpData.size)
                var j = 0
                var outputData = animWebpData
                // Lower the quality while the result exceeds 512000 bytes, at most three times
                while (outputData.size > 512000 && j < 3) {
                    // From quality 50, the retries use 45, 40 and 35. Starting from 15, the third
                    // step reaches 0 and returns null.
                    animQuality -= 5
                    Logger.debug("GifUtil", "next quality:$animQuality")
                    if (animQuality <= 0) {
                        Logger.error("GifUtil", "failed to adjust quality num")
                        return null
                    }

                    outputData = libwebp.WebPEncodeAnim(animFileList, duration, 512, 512, animQuality, proxyCallback)
                    Logger.debug("GifUtil", "total WebPEncodeAnim size:" + outputData.size + "; loopCount:" + j)
                    ++j
                }

                // Reached even if the output still exceeds 512000 bytes after three retries.
                WebpCopyUtils.verifyAnimWebp(outputData)
                return  outputData
            }
        } catch (t: Throwable) {
            Logger.errorWithThrowable("GifUtil", "effectGifToWebpByteArray", t)
            return null
        } finally {
            tempDir?.deleteRecursively()
        }
    }

    @JvmStatic
    fun isGifByteArray(data: ByteArray?): Boolean {
        return try {
            return ByteArrayInputStream(data).use { fis ->
                InputStreamReader(fis).use { isr ->
                    BufferedReader(isr).use { br ->
                        val firstLine = br.readLine()
                        StringUtils.containsAny(firstLine, "GIF89a")
                    }
                }
            }
        } catch (t: Throwable) {
            false
        }
    }
}
