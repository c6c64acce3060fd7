package rn

import android.content.Context
import android.os.Bundle
import app.navigation.ContentOpener
import com.bratelio.sticker.opener.OpenStickerDetailParams
import com.bratelio.sticker.pojo.StickerDetailPreLoadData

/**
 * Opens the sticker detail screen (through ContentOpener) from the Kotlin screens. The detail
 * screen reads no extras or launch params, so those are not passed on.
 */
object StickerRouter {

    @JvmStatic
    fun openStickerDetail(
        context: Context?,
        stickerId: String?,
        templateId: String?,
        displayName: String?,
        isOfficial: Boolean,
        location: String,
        preloadData: StickerDetailPreLoadData?,
        isHd: Int,
        isAnim: Int,
        extras: Bundle?,
        params: OpenStickerDetailParams?,
    ) {
        ContentOpener.openStickerInternal(
            context, stickerId, templateId, displayName, isOfficial, location, preloadData, isHd, isAnim
        )
    }
}
