package stickerselect

import androidx.lifecycle.ViewModel
import com.bratelio.sticker.pojo.StickerPack
import elvatia.ElvaTiaViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * State of the sticker-select sheet: the pack the stickers go into, the page that lists the
 * user's own stickers, and whether any sticker is selected.
 */
class StickerSelectViewModel : ViewModel() {
    var stickerPack: StickerPack? = null
    val selectionChanged = MutableStateFlow(false)
    private var elvaTiaViewModel: ElvaTiaViewModel? = null

    fun attachViewModel(viewModel: ElvaTiaViewModel) {
        elvaTiaViewModel = viewModel
    }

    fun getElvaTiaViewModel(): ElvaTiaViewModel? = elvaTiaViewModel

    @JvmName("setPack")
    fun setStickerPack(pack: StickerPack?) {
        stickerPack = pack
    }

    @JvmName("getPack")
    fun getStickerPack(): StickerPack? = stickerPack
}
