/*
 * Picking a picture stores the decoded bitmap in the image field and shows it in the preview, and
 * the save button reads that field, so saving does nothing until a picture has been chosen. Saving
 * draws the lines on a copy, fits and compresses it, writes the file, records it with
 * LocalStickerHelper, and only moves on to the save page when a ToolsMakerProcess is among the
 * arguments.
 */
package memeui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import app.blocklist.LocalStickerHelper
import app.ui.BitmapUtils
import app.ui.FileUtils
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.style.personal.R
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * The meme maker: the user picks an image and writes a top and a bottom line; done draws the lines
 * over the image, writes the sticker (WebP fitted to 512) and hands it to the process's save page.
 * Arguments: "portal" and "process" (ToolsMakerProcess).
 */
class MemeFragment : Fragment() {

    private var image: Bitmap? = null

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment reaches STARTED.
     */
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val bitmap = uri?.let { requireContext().contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
            ?: return@registerForActivityResult
        image = bitmap
        // The view can be gone when the result arrives; the safe call then skips the preview, but
        // the image is still kept for saving.
        view?.findViewById<ImageView>(R.id.meme_preview)?.setImageBitmap(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.meme_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.meme_pick)!!.setOnClickListener { pick.launch("image/*") }
        view.findViewById<View>(R.id.meme_save)!!.setOnClickListener { save(view) }
    }

    private fun save(view: View) {
        val source = image ?: return
        val top = view.findViewById<EditText>(R.id.meme_top_text)!!.text.toString()
        val bottom = view.findViewById<EditText>(R.id.meme_bottom_text)!!.text.toString()
        // Text is drawn before fitting, so its size follows the picked image's height, not the 512
        // result.
        val meme = BitmapUtils.fitTo512(draw(source, top, bottom))
        val out = ByteArrayOutputStream()
        BitmapUtils.compressWebpUnderKb(meme, out, 100f)
        // A random UUID gives each save its own file name, so saving twice never overwrites an
        // earlier sticker.
        val filename = "sticker_meme_" + UUID.randomUUID() + ".webp"
        FileUtils.writeFile(filename, out.toByteArray())
        LocalStickerHelper.saveEmptyStickerInfo(filename)
        LocalStickerHelper.insertNewSticker(filename)
        LocalStickerHelper.saveTextStickerInfo(filename, top, bottom)
        val args = arguments ?: Bundle()
        // Without a "process" argument the sticker is still written and recorded, but no save page
        // opens.
        val process = BundleCompat.getParcelable(args, "process", ToolsMakerProcess::class.java) ?: return
        process.openSaveEditor(requireActivity(), arrayListOf(filename), ArrayList(), ArrayList(), "meme", args.getString("portal") ?: "Meme")
    }

    /** The image with the top line along its top edge and the bottom line along its bottom edge. */
    private fun draw(source: Bitmap, top: String, bottom: String): Bitmap {
        // Canvas needs a mutable bitmap; drawing on a copy leaves the picked image clean, so
        // another save does not stack text on old text.
        val bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        // Text is an eighth of the height: an 800 px tall image gives 100 px text and a 10 px
        // outline.
        val size = bitmap.height / 8f
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = size; textAlign = Paint.Align.CENTER }
        val stroke = Paint(fill).apply { color = Color.BLACK; style = Paint.Style.STROKE; strokeWidth = size / 10 }
        // Baselines for 800 px: the top line at 110 and the bottom line at 770, both centred at
        // half the width through Align.CENTER.
        for ((text, y) in listOf(top to size * 1.1f, bottom to bitmap.height - size * 0.3f)) {
            if (text.isBlank()) continue
            // The black outline goes down first so the white fill covers its inner half and the
            // letters keep a dark edge.
            canvas.drawText(text, bitmap.width / 2f, y, stroke)
            canvas.drawText(text, bitmap.width / 2f, y, fill)
        }
        return bitmap
    }
}
