package com.bratelio.sticker.maker.crop.simple

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.blocklist.LocalStickerHelper
import app.ui.BitmapUtils
import app.ui.ToastUtils
import app.ui.UuidUtils
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageContainer
import com.style.personal.R

/**
 * The free-hand crop: the lasso keeps the outlined part, the eraser wipes strokes; Done writes the
 * latest result as a 512x512 WebP sticker and opens the save screen (or returns it to the caller).
 */
class SimpleMakerFragment : Fragment(R.layout.fragment_simple_maker) {

    private val viewModel: SimpleMakerViewModel by activityViewModels()
    private var result: Bitmap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = view.findViewById<FreeHandImageContainer>(R.id.free_hand_container)!!
        viewModel.source?.let { container.setSourceBitmap(it.copy(Bitmap.Config.ARGB_8888, true)) }
        container.resultBitmapChangeListener = { result = it }
        view.findViewById<View>(R.id.lasso_button)!!.setOnClickListener { container.toggleLassoMode() }
        view.findViewById<View>(R.id.eraser_button)!!.setOnClickListener { container.toggleEraserMode() }
        view.findViewById<View>(R.id.done_button)!!.setOnClickListener {
            save(result ?: container.getTransformedBitmap())
        }
    }

    private fun save(bitmap: Bitmap) {
        val activity = requireActivity()
        val args = viewModel.args
        val name = "sticker_pe_" + UuidUtils.randomUuidNoDash() + ".webp"
        // saveAsSquareWebp recycles what it is given, so it gets a copy.
        if (!BitmapUtils.saveAsSquareWebp(bitmap.copy(Bitmap.Config.ARGB_8888, false), name)) {
            ToastUtils.show(activity, "Save failed, please try again!")
            return
        }
        LocalStickerHelper.addLocalSticker(name)
        LocalStickerHelper.insertNewSticker(name)
        callback?.invoke(name)
        if (args.canAddCustom) {
            args.process.openSaveEditor(activity, arrayListOf(name), arrayListOf(), arrayListOf(), args.classification, args.portal)
        } else {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("LOCAL_STICKER_PATH", name))
        }
        if (!keepScene) activity.finish()
    }

    companion object {
        private var callback: ((String) -> Unit)? = null
        private var keepScene = false

        /** Told the name of each sticker saved. */
        fun setCallback(callback: ((String) -> Unit)?) {
            this.callback = callback
        }

        /** True keeps the screen open after a save. */
        fun setKeepScene(keepScene: Boolean) {
            this.keepScene = keepScene
        }
    }
}
