/*
 * Shows a bottom-sheet dialog for sharing a sticker, reading its code, share link and preview
 * location from the arguments that create builds. The preview is loaded through Fresco. Once its
 * final image is set, the sticker's file is found either directly or in Fresco's disk caches,
 * stamped with a watermark on an IO coroutine, and kept in watermarkFile until the fragment is
 * destroyed. The Facebook, Instagram and Instagram story buttons do nothing until that file
 * exists, while the WhatsApp, more, copy-link and copy-code buttons work from the strings alone.
 * Each click handler first asks ClickGuard.isFastClick and returns early when it reports true.
 */
package app.sticker.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ShareDialogBinding
import app.blocklist.ShareHelper
import app.blocklist.WaHelper
import app.config.RemoteConfigLoader
import core.AppContext
import logging.Logger2
import analytics.Analytics
import app.util.ClickGuard
import app.ui.BitmapUtils
import app.ui.FileUtils
import app.ui.ToastUtils
import app.ui.UuidUtils
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.disk.FileCache
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R
import com.bratelio.sticker.utils.extensions.lifeSafeLaunch
import kotlinx.coroutines.Dispatchers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class StickerDetailShareDialogFragment : BottomSheetDialogFragment() {

    /**
     * View binding, non-null only between onCreateView and onDestroyView; bindContent returns
     * early when it is null.
     */
    private var binding: ShareDialogBinding? = null
    /**
     * shortId, shareLink and preview are filled from the arguments in onViewCreated and stay null
     * when there are no arguments or a key is missing.
     */
    private var shortId: String? = null
    private var shareLink: String? = null
    private var preview: String? = null
    /**
     * Latest watermarked temp file written by generateWatermarkFile; it stays null until the
     * preview has loaded and stamping has succeeded, and it is deleted in onDestroy.
     */
    private var watermarkFile: File? = null

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ShareDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the temp webp so it does not outlive the dialog in the temp directory.
        watermarkFile?.delete()
        watermarkFile = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            shortId = args.getString("short_id")
            shareLink = args.getString("share_link")
            preview = args.getString("preview")
        }
        Analytics.logEvent("StickerDetail","ShareDlg","Show")

        // bindContent needs both the binding from onCreateView and the argument fields read just
        // above.
        bindContent()
    }

    // Resolves the preview image to a local file, either from a file URI or from Fresco's disk caches.
    private fun loadWatermarkImage(request: ImageRequest) {
        val uri = request.sourceUri
        // The scheme check ignores case, so FILE and file both take the direct path; a missing or
        // blank path gives null, and the method returns without stamping.
        val file: File? = if (uri != null && uri.scheme != null && uri.scheme.equals("file", ignoreCase = true)) {
            val path = uri.path
            if (path == null || path.isBlank()) {
                null
            } else File(path)
        } else {
            // For any other scheme, the encoded cache key of the same request is looked up first
            // in the main cache and then in the small-image cache; a miss in both gives null and
            // nothing is stamped.
            val requestCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context)
            val mainBufferedDiskCache: FileCache = ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().mainFileCache
            val smallImageBufferedDiskCache: FileCache = ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().smallImageFileCache
            when {
                mainBufferedDiskCache.hasKey(requestCacheKey) ->
                    (mainBufferedDiskCache.getResource(requestCacheKey) as FileBinaryResource?)?.file
                smallImageBufferedDiskCache.hasKey(requestCacheKey) ->
                    (smallImageBufferedDiskCache.getResource(requestCacheKey) as FileBinaryResource?)?.file
                else -> null
            }
        }
        if (file == null) {
            return
        }
        generateWatermarkFile(file)
    }

    // Draws the watermark asset over the sticker and stores the result as a temporary webp file.
    private fun generateWatermarkFile(stickerFile: File) {
        // Decoding, drawing and compression run on Dispatchers.IO; any Throwable, including the
        // failure when decodeStream returns null for an unreadable sticker, is logged and leaves
        // watermarkFile unchanged.
        lifeSafeLaunch(Dispatchers.IO) {
            try {
                val watermarkBitmap = AppContext.get().assets.open("share_watermark.png").use {
                    BitmapFactory.decodeStream(it)
                }
                val bitmap = FileInputStream(stickerFile).use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
                // The output has the sticker's own pixel size in ARGB_8888, so transparency is
                // kept. The watermark is drawn unscaled at offset (10, 20), so on a 512x512
                // sticker it starts at x=10, y=20, and any part past 512 is clipped.
                val newBitmap = Bitmap.createBitmap(
                    bitmap.width,
                    bitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(newBitmap)
                val paint = Paint()
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                canvas.drawBitmap(watermarkBitmap, 10f, 20f, paint)
                // A random UUID prefix in the default temporary directory gives each stamping its
                // own file.
                val outputFile = File.createTempFile(UuidUtils.randomUuidNoDash(), ".webp")
                // The webp is compressed into an in-memory buffer first and then written to the
                // file as one byte array.
                FileOutputStream(outputFile).use { out ->
                    ByteArrayOutputStream().use {
                        BitmapUtils.compressWebpUnderKb(newBitmap, it, 100f)
                        out.write(it.toByteArray())
                    }
                }
                // The new file is put in place before the previous one is deleted, so if stamping
                // runs again, older outputs do not pile up.
                val previousFile = watermarkFile
                watermarkFile = outputFile
                previousFile?.delete()
            } catch (t: Throwable) {
                Logger2.error("StickerDetailShareDialogFragment", t)
            }
        }
    }

    private fun bindContent() {
        val binding = binding ?: return
        // A missing code shows as an empty value after the label.
        binding.shortIdTv.text = "Sticker code: ${shortId ?: ""}"
        // The remote-config link is read once here and captured by the click listeners; it serves
        // only as the fallback when the argument shareLink is blank.
        val shareLinkActual = RemoteConfigLoader.getInstance().getShareLink()
        // A null or blank preview skips loading entirely, so watermarkFile stays null and the
        // image-sharing buttons stay inert.
        preview?.also { url ->
            if (!url.isBlank()) {
                val request = ImageRequestBuilder.newBuilderWithSource(FileUtils.toUri(url)).build()
                val draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(binding.preview.controller)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(object : BaseControllerListener<ImageInfo?>() {
                        override fun onFinalImageSet(
                            id: String?,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?
                        ) {
                            // Stamping starts from the final-image callback, so the file lookup in
                            // loadWatermarkImage happens after the load rather than alongside it.
                            loadWatermarkImage(request)
                        }
                    })
                    .setImageRequest(request)
                    .build()
                binding.preview.controller = draweeController
            }
        }
        binding.waBtn.setOnClickListener { shareSticker(shareLinkActual, it) }
        binding.insBtn.setOnClickListener { shareToInstagram(it) }
        binding.insStoryBtn.setOnClickListener { shareToInstagramStory(shareLinkActual, it) }
        binding.fbBtn.setOnClickListener { shareToFacebook(shareLinkActual, it) }
        binding.moreBtn.setOnClickListener { shareMore(shareLinkActual, it) }
        binding.copyLinkBtn.setOnClickListener { copyShareLink(it) }
        binding.shortIdBtn.setOnClickListener { copyShortId(it) }
    }

    private fun shareToFacebook(shareLinkActual: String?, clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else {
            val watermarkFile = watermarkFile
            // Without a watermark file the click does nothing, not even the analytics event.
            watermarkFile?.also {
                Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "FB"), "ShareDlg","Item","Click")
                // The argument link wins; the remote link is used only when the argument is null
                // or blank, and if both are blank nothing is sent.
                if (shareLink.isNullOrBlank()) {
                    if (shareLinkActual != null && !shareLinkActual.isBlank()) {
                        ShareHelper.sendStickerFb(activity, it, shareLinkActual)
                    }
                } else {
                    ShareHelper.sendStickerFb(activity, it, shareLink)
                }
            }
        }
    }

    private fun shareToInstagram(clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else {
            val watermarkFile = watermarkFile
            watermarkFile?.also {
                Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "Ins"), "ShareDlg","Item","Click")
                // The Instagram feed share sends only the image, with no link.
                ShareHelper.sendIns(AppContext.get(), it)
            }
        }
    }

    private fun shareToInstagramStory(shareLinkActual: String?, clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else {
            val watermarkFile = watermarkFile
            watermarkFile?.also {
                Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "InsStory"), "ShareDlg","Item","Click")
                // Uses the same link precedence as shareToFacebook: argument first, then remote,
                // otherwise nothing.
                if (shareLink.isNullOrBlank()) {
                    if (shareLinkActual != null && !shareLinkActual.isBlank()) {
                        ShareHelper.sendInsStory(AppContext.get(), it, shareLinkActual)
                    }
                } else {
                    ShareHelper.sendInsStory(AppContext.get(), it, shareLink)
                }
            }
        }
    }

    private fun shareMore(shareLinkActual: String?, clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else {
            // Prefers the argument link over the remote one; unlike the image shares, this path
            // does not need the watermark file.
            var shareText = shareLinkActual
            if (!shareLink.isNullOrBlank()) {
                shareText = shareLink
            }
            Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "More"), "ShareDlg","Item","Click")
            try {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(
                    Intent.EXTRA_SUBJECT,
                    AppContext.get().getString(R.string.app_name)
                )
                share.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n$shareText")
                // Any Throwable from startActivity, such as ActivityNotFoundException when no app
                // handles ACTION_SEND, is swallowed; with no attached activity nothing starts.
                activity?.startActivity(share)
            } catch (t: Throwable) {
            }
        }
    }

    private fun shareSticker(shareLinkActual: String?, clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else {
            Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "WA"), "ShareDlg","Item","Click")
            // The link-with-parameter form needs both shareLink and shortId. If either is blank,
            // it falls back to sending the remote link as plain text, or nothing when that is
            // blank too. For example, a set shareLink with an empty shortId takes the fallback.
            if (shareLink.isNullOrBlank() || shortId.isNullOrBlank()) {
                if (shareLinkActual != null && !shareLinkActual.isBlank()) {
                    WaHelper.shareText(AppContext.get(), shareLinkActual)
                }
            } else {
                WaHelper.shareLinkWithParam(AppContext.get(), shareLink, Pair("sticker", shortId))
            }
        }
    }

    private fun copyShareLink(clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else if (!shareLink.isNullOrBlank()) {
            Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "CopyLink"), "ShareDlg","Feature","Click")
            val clipboard =
                AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("link", shareLink)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShortRes(AppContext.get(), R.string.copied)
        }
    }

    private fun copyShortId(clickView: View) {
        if (ClickGuard.isFastClick(clickView)) {
            return
        } else if (!shortId.isNullOrBlank()) {
            Analytics.logEventWithParams("StickerDetail", mapOf("portal" to "CopyCode"), "ShareDlg","Feature","Click")
            val clipboard =
                AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("shortId", shortId)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShortRes(AppContext.get(), R.string.copied)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers invoke create on the class itself.
         */
        @JvmStatic
        fun create(
            shareLink: String, shortId: String, preview: String?
        ) = StickerDetailShareDialogFragment().also { target ->
            target.arguments = Bundle().also {
                it.putString("short_id", shortId)
                it.putString("share_link", shareLink)
                // The preview key is written only when non-null; a missing key reads back as null
                // in onViewCreated, which behaves the same as having no preview.
                if (preview != null) {
                    it.putString("preview", preview)
                }
            }
        }
    }

}
