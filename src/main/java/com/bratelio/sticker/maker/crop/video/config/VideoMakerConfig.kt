/*
 * Holds video-crop limits in milliseconds, with defaults of disabled, five minutes, three seconds
 * and one minute. Each read of config parses the remote string under video_crop_config, and any
 * exception or null parse result yields the all-default instance.
 */
package com.bratelio.sticker.maker.crop.video.config

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import app.sticker.superman.RemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit

@JsonClass(generateAdapter = true)
data class VideoMakerConfig(
    val enable: Boolean = false,
    val includeMaxTime: Long = TimeUnit.MINUTES.toMillis(5),
    val defaultCropTime: Long = TimeUnit.SECONDS.toMillis(3),
    val cropTimeout: Long = TimeUnit.MINUTES.toMillis(1),
) {
    companion object {
        @JvmStatic
        val config: VideoMakerConfig
            get() = load()

        private fun load(): VideoMakerConfig {
            try {
                val cfgStr = RemoteConfigHelper.getString(FirebaseRemoteConfig.getInstance(), "video_crop_config")
                val moshi: Moshi = Moshi.Builder().build()
                return VideoMakerConfigJsonAdapter(moshi).fromJson(cfgStr) ?: VideoMakerConfig()
            } catch (e: Exception) {
                return VideoMakerConfig()
            }
        }
    }
}
