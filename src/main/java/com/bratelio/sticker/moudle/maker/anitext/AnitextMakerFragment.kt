package com.bratelio.sticker.moudle.maker.anitext

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import app.blocklist.LocalStickerHelper
import app.ui.FileUtils
import app.ui.UuidUtils
import com.style.personal.R

/**
 * Edits one animated-text style (argument anim_text_style): the text typed is shown animated, and
 * Save records the animation as an animated WebP sticker and adds it to the user's stickers.
 */
class AnitextMakerFragment : Fragment() {
    private lateinit var anitext: CustomAnitextView
    private lateinit var input: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_anitext_maker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val animId = arguments?.getInt("anim_text_style") ?: 0
        anitext = view.findViewById<CustomAnitextView>(R.id.anitext_view)!!
        input = view.findViewById<EditText>(R.id.anitext_input)!!
        input.doAfterTextChanged { anitext.changeText(animId, FONT, FONT_ASSET, it?.toString() ?: "", AnimModel(FONT_ASSET)) }
        anitext.superManLoadDefaultText(animId) { input.setText(it) }
        anitext.changeText(animId, FONT, FONT_ASSET, "", AnimModel(FONT_ASSET))
        view.findViewById<View>(R.id.anitext_save)!!.setOnClickListener { save() }
    }

    private fun save() {
        anitext.startAnimation(object : CustomAnitextView.AnimCallback {
            override fun onResult(success: Boolean, data: ByteArray?) {
                if (!success || data == null) return
                val fileName = "sticker_anitext_" + UuidUtils.randomUuidNoDash() + ".webp"
                if (!FileUtils.writeBytes(fileName, data)) return
                LocalStickerHelper.addLocalSticker(fileName)
                val activity = activity ?: return
                Toast.makeText(activity, R.string.anitext_saved, Toast.LENGTH_SHORT).show()
                AnitextListActivity.closeCurrent()
                activity.finish()
            }
        })
    }

    override fun onDestroyView() {
        anitext.destroyWebView()
        super.onDestroyView()
    }

    private companion object {
        const val FONT = "sans-serif"
        const val FONT_ASSET = "fonts/DejaVuSans.ttf"
    }
}
