/*
 * Holds either a drawn GachaSticker in Success or the singleton Empty, which carries nothing.
 */
package gacha

import com.bratelio.sticker.moudle.gacha.GachaSticker

sealed class GachaResult {

    data class Success(val gachaSticker: GachaSticker) : GachaResult()

    object Empty : GachaResult()
}
