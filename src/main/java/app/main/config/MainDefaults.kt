/*
 * Holds built-in defaults for the main screen: a key-to-drawable map for bottom navigation icons,
 * a key-to-pair map of hover icons, and a default content configuration. The content configuration
 * and feature flag are built once, in the object's init block, from StickerConfig.defaultType. The
 * hover icon map is shared with MainHoverConfigProvider through getHoverIconMap.
 */
package app.main.config

import app.base.StickerConfig
import com.style.personal.R
import com.bratelio.sticker.moudle.main.config.MainContent
import com.bratelio.sticker.moudle.main.config.MainContentRC
import com.bratelio.sticker.moudle.main.config.MainHover

object MainDefaults {

    private val navigationIconMap = mapOf(
        "mine" to R.drawable.main_home_bottom_navigation_icon_mine,
        "pack" to R.drawable.main_home_bottom_navigation_icon_home,
        "sticker" to R.drawable.main_home_bottom_navigation_icon_sticker,
        "chat" to R.drawable.main_home_bottom_navigation_icon_group
    )
    /**
     * Each hover key maps to a pair of drawable ids, first the icon and second its shadow; "AD"
     * uses the same pair as "WA".
     */
    private val hoverIconMap: Map<String, Pair<Int, Int>> = mapOf(
        "Emotion" to Pair(
            R.drawable.main_more_icon_emotion_sticker,
            R.drawable.main_more_icon_emotion_sticker_shadow
        ),
        "Text" to Pair(
            R.drawable.main_more_icon_text,
            R.drawable.main_more_icon_text_shadow
        ),
        "Meme" to Pair(
            R.drawable.main_more_icon_meme,
            R.drawable.main_more_icon_meme_shadow
        ),
        "Cut" to Pair(
            R.drawable.main_more_icon_cut,
            R.drawable.main_more_icon_cut_shadow
        ),
        "WA" to Pair(
            R.drawable.main_more_icon_whatsapp,
            R.drawable.main_more_icon_whatsapp_shadow
        ),
        "NGallery" to Pair(
            R.drawable.main_more_icon_editor,
            R.drawable.main_more_icon_editor_shadow
        ),
        "AD" to Pair(
            R.drawable.main_more_icon_whatsapp,
            R.drawable.main_more_icon_whatsapp_shadow
        )
    )

    /**
     * Returns the same map instance on every call, which MainHoverConfigProvider stores for its
     * own lookups.
     */
    fun getHoverIconMap(): Map<String, Pair<Int, Int>> {
        return hoverIconMap
    }


    private val contentConfig: MainContentRC
    private val isFeatureEnabled: Boolean


    init {
        val type = StickerConfig.defaultType
        // True when either the primary or the secondary mode of the default type is enabled.
        isFeatureEnabled = type.isPrimaryEnabled() || type.isSecondaryEnabled()
        // The two hover lists differ only in their fourth entry: "Cut" when the cut hover is
        // enabled, otherwise "AD"; order and the other keys stay the same.
        val hovers = if (type
                .isCutHoverEnabled()
        ) {
            arrayListOf(
                MainHover("Emotion"),
                MainHover("Text"),
                MainHover("Meme"),
                MainHover("Cut"),
                MainHover("WA")
            )
        } else {
            arrayListOf(
                MainHover("Emotion"),
                MainHover("Text"),
                MainHover("Meme"),
                MainHover("AD"),
                MainHover("WA")
            )
        }

        // Content keys are listed in the order pack, sticker, tenor, mine, paired with the hover
        // list chosen above.
        contentConfig = MainContentRC(
            arrayListOf<MainContent>(
                MainContent("pack"),
                MainContent("sticker"),
                MainContent("tenor"),
                MainContent("mine")
            ),
            hovers
        )

    }
}
