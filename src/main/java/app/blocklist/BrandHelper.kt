/*
 * Builds animated brand webp stickers from frames bundled in the app assets and attaches them to
 * sticker packs. extractAll walks presetFiles on an IO coroutine and calls createPresetFile for
 * each name. createPresetFile calls extractPreset to copy an asset webp under filesDir/brand and
 * dump its frames into a folder, then joins the sorted "pre" frames and the preset's sorted frames
 * into filesDir/brand_preset_<name>.webp. The first encoded result is also kept as
 * brand_preset_standard.webp, which isSamePreset samples. addBrandSticker and removeBrandStickers
 * recognise brand stickers by the "brand_preset" substring in the image file name.
 */
package app.blocklist

import app.config2.AppConfigProvider
import core.AppContext
import locator.ServiceLocator
import logging.Logger2
import app.ui.BitmapUtils
import app.ui.StringUtils
import com.google.webp.libwebp
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile

object BrandHelper {
    /**
     * Read once, when the object is first initialised, so later config changes are not reflected
     * here.
     */
    @JvmField
    val presetFiles: Array<String> =
        ServiceLocator.get(AppConfigProvider::class.java).getLabels()

    @JvmStatic
    fun extractAll() {
        // GlobalScope ties the work to no lifecycle; presets are handled one after another, and
        // because createPresetFile is synchronized, a concurrent getPresetFile call waits for the
        // one in progress.
        GlobalScope.launch(Dispatchers.IO) {
            for (file in presetFiles) {
                createPresetFile(file)
            }
        }
    }

    /**
     * name is the asset file name including ".webp". Any error is logged and swallowed, so the
     * caller finds fewer or no frames rather than an exception.
     */
    private fun extractPreset(name: String) {
        try {
            Logger2.i("brandHelper","extract: start")
            val extractDir = "${AppContext.getContext().filesDir}/brand"
            val okFile = File(extractDir, "brand_preset_$name.ok")
            // The marker is written only by onFinished below, so an interrupted dump is redone on
            // the next call.
            if (okFile.exists()) {
                Logger2.i("brandHelper","extract:$name already")
                return
            }

            val tempFile = File(extractDir, name)
            val dir = File(extractDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile()
            }
            val input = AppContext.getContext().assets.open("brand/$name")
            // The whole asset is read into memory before writing; use closes the asset stream even
            // on failure.
            val buffer = input.use { it.readBytes() }
            tempFile.outputStream()
                .use { output ->
                    output.write(buffer)
                }
            BitmapUtils.ensureWebpLoaded()
            // Frames go to a folder named after the asset with ".webp" removed, e.g. "pre.webp"
            // gives brand/pre/; replace strips every occurrence, not only the suffix.
            val folder = "$extractDir/${name.replace(".webp", "")}"
            if (!File(folder).exists()) {
                File(folder).mkdirs()
            }
            // Dump the animation frames into the folder; the ok file marks a finished extraction
            libwebp.WebPDumpAnim(
                tempFile.absolutePath, "$folder/",
                object : libwebp.Callback {
                    override fun onStart() {}
                    override fun onProcess(i: Int, max: Int) {}
                    override fun onError(i: Int) {}
                    // onError does nothing, so a failed dump leaves no marker and extraction is
                    // retried later.
                    override fun onFinished() {
                        okFile.createNewFile()
                    }
                })
            Logger2.i("brandHelper","extract:$name end")
        } catch (t: Throwable) {
            Logger2.e("brandHelper",t)
        }
    }

    // Encodes the shared "pre" frames followed by the preset's own frames into one animated webp
    @Synchronized
    private fun createPresetFile(name: String): File? {
        val extractDir = "${AppContext.getContext().filesDir}/brand"
        // Output sits directly in filesDir, and its existence alone is the cache check: once
        // written, it is returned without re-encoding.
        val tempFile = File(AppContext.getContext().filesDir, "brand_preset_$name.webp")
        try {
            if (tempFile.exists()) {
                return tempFile
            }
            val preDir = File("$extractDir/pre")
            val dir = File("$extractDir/$name")
            val preOkFile = File(extractDir, "brand_extract_pre.ok")
            // Extraction runs only when the marker file is absent.
            if (!preOkFile.exists()) {
                extractPreset("pre.webp")
            }
            val presetOkFile = File(extractDir, "brand_extract_$name.ok")
            if (!presetOkFile.exists()) {
                extractPreset("$name.webp")
            }
            val files: MutableList<String> = ArrayList()
            // listFiles gives null for a missing folder; mapping that to empty means a failed
            // extraction yields fewer frames instead of an exception.
            val preFiles = preDir.listFiles() ?: emptyArray<File>()
            // Paths are sorted as plain strings, so frame order follows the string order of the
            // dumped names, e.g. "10" sorts before "2".
            val preFilePaths: List<String> =
                preFiles.map { file: File -> file.absolutePath }.sortedWith { a: String, b: String ->
                    compareValues(
                        a,
                        b
                    )
                }
            val presetDirFiles = dir.listFiles() ?: emptyArray<File>()
            val presetFilePaths: List<String> =
                presetDirFiles.map { file: File -> file.absolutePath }.sortedWith { a: String, b: String ->
                    compareValues(
                        a, b
                    )
                }
            // Shared "pre" frames always come before the preset's own frames.
            files.addAll(preFilePaths)
            files.addAll(presetFilePaths)
            BitmapUtils.ensureWebpLoaded()
            val animData = libwebp.WebPEncodeAnim(
                files.toTypedArray(), 7000, 512, 512, 50.0f,
                object : libwebp.Callback {
                    override fun onStart() {}
                    override fun onProcess(i: Int, max: Int) {}
                    override fun onError(i: Int) {}
                    override fun onFinished() {}
                })
            // Nothing is written on a null result, so the next call tries the encoding again.
            if (animData == null) return null
            tempFile.outputStream().use { output ->
                output.write(animData)
            }
            // Written only if absent, so it holds whichever preset was encoded first; isSamePreset
            // compares against it.
            val standardFile = File(AppContext.getContext().filesDir, "brand_preset_standard.webp")
            if (!standardFile.exists()) {
                standardFile.outputStream().use { output ->
                    output.write(animData)
                }
            }
            return tempFile
        } catch (ignored: Throwable) {
            try {
                // Removing a partly written output keeps the early existence check from returning
                // a truncated file.
                tempFile.delete()
            } catch (ignoredDelete: Throwable) {
            }
        }
        return null
    }

    @JvmStatic
    fun getDefaultPresetFile(): File? {
        // !! throws NullPointerException when the title is null.
        val title: String =
            ServiceLocator.get(AppConfigProvider::class.java).getTitle()!!
        return getPresetFile(title)
    }

    @JvmStatic
    fun getPresetFile(name: String): File? {
        // Runs extraction and encoding on the calling thread when the file is not cached yet.
        return createPresetFile(name)
    }

    // Compares a 100-byte sample at offset 1000 with the standard preset file
    @JvmStatic
    fun isSamePreset(targetPath: String): Boolean {
        try {
            val standardFile = File(AppContext.getContext().filesDir, "brand_preset_standard.webp")
            if (!standardFile.exists()) return false
            RandomAccessFile(standardFile, "r").use { standardAccess ->
                standardAccess.seek(1000)
                val standardBuffer = ByteArray(100)
                // read returns -1 at end of file, so a standard file of 1000 bytes or fewer makes
                // the result false.
                if (standardAccess.read(standardBuffer) > 0) {
                    RandomAccessFile(targetPath, "r").use { targetAccess ->
                        targetAccess.seek(1000)
                        val targetBuffer = ByteArray(100)
                        if (targetAccess.read(targetBuffer) > 0) {
                            // A short read leaves the buffer tail zero-filled, and the zeros take
                            // part in the comparison.
                            return standardBuffer.contentEquals(targetBuffer)
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            Logger2.e("brandHelper",th)
        }
        return false
    }

    @JvmStatic
    fun addBrandSticker(pack: StickerPack) {
        // Only animated packs get the brand sticker.
        if (!pack.isAnimatedStickerPack) return
        val stickers: MutableList<Sticker> = pack.stickers
        // More than 29 means 30 or more already; with 29 the brand sticker becomes the 30th.
        if (stickers.size > 29) return
        for (sticker in stickers) {
            // Any existing brand sticker stops the method, so repeated calls add at most one.
            if (StringUtils.containsAny(sticker.imageFileName, "brand_preset")) return
        }
        val file: File = BrandHelper.getDefaultPresetFile() ?: return
        // Only the file name is stored, with a fixed size of 100.
        val rs = Sticker(file.name, emptyList())
        rs.size = 100L
        stickers.add(rs)
        pack.setStickers(stickers)
    }

    @JvmStatic
    fun removeBrandStickers(stickerPack: StickerPack) {
        val stickers: MutableList<Sticker>? = stickerPack.getStickers()
        // A null image file name counts as not a brand sticker and is kept.
        stickers?.removeAll { it.getImageFileName()?.contains("brand_preset") ?: false }
    }
}
