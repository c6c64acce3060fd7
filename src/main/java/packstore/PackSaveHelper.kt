package packstore

import analytics.Analytics
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.pojo.StickerPack
import telraTor.TelraTorBottomSheetViewModel

/** The last step of saving stickers into a user pack, and the sticker count the pack list shows. */
object PackSaveHelper {
    private const val PLACEHOLDER = "empty_sticker"

    /** Stickers of the pack less the placeholders that pad it to the minimum size. */
    @JvmStatic
    fun getStickerCount(pack: StickerPack): Int =
        pack.stickers.count { !(it.imageFileName ?: "").contains(PLACEHOLDER) }

    /** Reports the saved pack and ends the saving state; the pack is already stored. */
    @JvmStatic
    fun save(viewModel: TelraTorBottomSheetViewModel, pack: StickerPack, activity: FragmentActivity, portal: String) {
        Analytics.logEvent(activity, portal, "SavePack", "Succ")
        viewModel.saving.value = false
        Toast.makeText(activity, "${pack.name}: ${getStickerCount(pack)} Stickers", Toast.LENGTH_SHORT).show()
    }
}
