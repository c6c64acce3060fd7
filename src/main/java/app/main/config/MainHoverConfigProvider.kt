/*
 * Supplies the hover action configuration for the main screen. It prefers the remote config text
 * under "main_hover_conf", parsed with a Moshi adapter. It falls back to a fixed five-entry
 * default built once, with the feature flag, from StickerConfig.defaultType.
 */
package app.main.config

import app.base.StickerConfig
import app.config.RemoteConfigLoader
import com.squareup.moshi.Moshi
import com.bratelio.sticker.moudle.main.config.MainHover
import com.bratelio.sticker.moudle.main.config.MainHoverRC
import com.bratelio.sticker.moudle.main.config.MainHoverRCJsonAdapter
import app.ui.StringUtils
import logging.Logger2

object MainHoverConfigProvider {

    private val hoverIconMap: Map<String, Pair<Int, Int>> = MainDefaults.getHoverIconMap()
    private val isFeatureEnabled: Boolean
    private val defaultConfig: MainHoverRC

    init {
        val type = StickerConfig.defaultType
        isFeatureEnabled = type.isPrimaryEnabled() || type.isSecondaryEnabled()
        defaultConfig = MainHoverRC(
            arrayListOf(
                MainHover("Emotion"),
                MainHover("Text"),
                MainHover("Meme"),
                MainHover("Cut"),
                MainHover("WA")
            )
        )

    }


    fun getHoverConfig(): MainHoverRC {
        return try {
            val rcConfig = RemoteConfigLoader.getInstance().getRawConfig("main_hover_conf")
            Logger2.log("TAG", "rcConfig = $rcConfig")

            // Null or blank remote text selects the default without attempting a parse.
            if (rcConfig == null || StringUtils.isBlank(rcConfig)) {

                defaultConfig.also {
                    Logger2.log("TAG", "rcConfig = defaultConfig $it")
                }
            } else {
                val moshi = Moshi.Builder().build()
                // A JSON null makes the !! throw, and that or any parse error is caught below, so
                // callers always receive a non-null config.
                MainHoverRCJsonAdapter(moshi).fromJson(rcConfig)!!
            }


        } catch (ignore: Throwable) {
            defaultConfig.also {
                Logger2.log("TAG", "rcConfig = defaultConfig $it")
            }
        }
    }
}
