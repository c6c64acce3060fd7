package stickerselect

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import elvatia.ElvaTiaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import storage.LocalPackStore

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

    /** Done is enabled while any sticker is selected. */
    fun getDoneEnabled(): StateFlow<Boolean> = selectionChanged

    /** Adds the selected stickers that the pack lacks (by file name) to it and stores the pack. */
    fun saveSelected(activity: FragmentActivity) {
        val pack = stickerPack ?: return
        val names = pack.stickers.map { it.imageFileName }
        val added = elvaTiaViewModel?.getSelectedStickers().orEmpty()
            .mapNotNull { it.uri.lastPathSegment }.filter { it !in names }.distinct()
        if (added.isEmpty()) return
        pack.stickers.addAll(added.map { Sticker(it, emptyList()) })
        LocalPackStore.saveLocalPack(activity, pack)
    }
}
