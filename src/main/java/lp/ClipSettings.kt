package lp

import androidx.fragment.app.FragmentActivity
import app.blocklist.LocalStickerHelper
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

/** The crop makers' settings: the step that takes a finished sticker on (by default, the save screen). */
open class ClipSettings {

    /** Takes a sticker file of the sticker folder on to the rest of the maker flow. */
    fun interface Processor {
        fun process(activity: FragmentActivity, sticker: String, type: Int, classification: String?, process: ToolsMakerProcess)
    }

    open val processor = Processor { activity, sticker, _, classification, process ->
        LocalStickerHelper.addLocalSticker(sticker)
        LocalStickerHelper.insertNewSticker(sticker)
        process.openSaveEditor(activity, arrayListOf(sticker), arrayListOf(), arrayListOf(), classification ?: "", process.portal)
    }
}
