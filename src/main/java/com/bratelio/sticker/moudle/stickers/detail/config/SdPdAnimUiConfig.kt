/*
 * Holds two animation flags for the sticker detail UI, both false by default, and reads them from
 * remote config under key sd_pd_anim_ui with an all-false instance as default.
 */
package com.bratelio.sticker.moudle.stickers.detail.config

import com.squareup.moshi.JsonClass
import wn.ConfigCenter

@JsonClass(generateAdapter = true)
data class SdPdAnimUiConfig(
    val animEnter: Boolean = false,
    val sdAnimAddBtn: Boolean = false
) {
    companion object {
        @JvmStatic
        fun getDefault(): SdPdAnimUiConfig =
            ConfigCenter.instance().getRemoteConfigObject(
                "sd_pd_anim_ui",
                SdPdAnimUiConfig::class.java,
                SdPdAnimUiConfig()
            )
    }
}
