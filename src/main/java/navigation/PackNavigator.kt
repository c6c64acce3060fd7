package navigation

import android.content.Context
import com.bratelio.sticker.pojo.StickerPack

/** Opens a pack's page; the app registers its implementation with ServiceLocator. */
fun interface PackNavigator {
    fun openPack(context: Context, pack: StickerPack, portal: String?)
}
