/*
 * Loads the wallpaper analysis setting from the remote configuration key
 * wallpaper_analysis_config. It falls back to a default instance whenever the value is missing,
 * empty, JSON null or fails to parse.
 */
package com.bratelio.serverAnalysis

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import app.sticker.superman.RemoteConfigHelper

/**
 * 壁纸内页页面埋点配置（远程配置 key: wallpaper_analysis_config）
 */
@JsonClass(generateAdapter = true)
class WallpaperItemConfig(
    val viewPercent: Float = 0.5f
) {

    companion object ConfigLoader {
        /**
         * Any Throwable from reading the config or parsing it is caught, so callers always receive
         * an instance.
         */
        fun loadConfig(): WallpaperItemConfig {
            return try {
                val firebase = FirebaseRemoteConfig.getInstance()
                val jsonString = RemoteConfigHelper.getString(firebase, "wallpaper_analysis_config")

                if (jsonString.isNullOrEmpty()) {
                    WallpaperItemConfig()
                } else {
                    val moshi = Moshi.Builder().build()
                    val adapter = moshi.adapter(WallpaperItemConfig::class.java)
                    adapter.fromJson(jsonString) ?: WallpaperItemConfig()
                }
            } catch (e: Throwable) {
                WallpaperItemConfig()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WallpaperItemConfig) return false
        // compareTo makes NaN equal to NaN and keeps 0.0f different from -0.0f, which matches
        // Float.hashCode below.
        return viewPercent.compareTo(other.viewPercent) == 0
    }

    override fun hashCode(): Int {
        return viewPercent.hashCode()
    }

    override fun toString(): String {
        return "WallpaperItemConfig(viewPercent=$viewPercent)"
    }
}
