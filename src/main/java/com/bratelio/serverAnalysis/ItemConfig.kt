/*
 * Holds the thresholds and delays for sticker analytics reporting and exposes a default instance
 * read from the Firebase Remote Config key server_analysis_config. Each read of default fetches
 * and parses the JSON again rather than caching it.
 */
package com.bratelio.serverAnalysis

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import app.sticker.superman.RemoteConfigHelper

@JsonClass(generateAdapter = true)
data class ItemConfig(
    val enable: Boolean = false,

    val showReportLimitCount: Int = 50,
    val showCheckIntervalTime: Int = 50,
    val showVisibilityLimitTime: Int = 1000,
    val viewVisibilityLimitTime: Int = 100,
    val openReportLimitCount: Int = 1,
    val downloadReportLimitCount: Int = 1,
    val clickReportLimitCount: Int = 1,
    val closeReportLimitCount: Int = 1,

    val toBackgroundApiSendDelayTime: Long = 2000L,

    val onMainCreateApiSendDelayTime: Long = 2000L
) {
    companion object {
        @JvmStatic
        val default: ItemConfig
            get() {
                return try {
                    // Any exception from the lookup or the parsing is caught below and yields the
                    // built-in defaults, so callers never see a failure.
                    val raw = RemoteConfigHelper.getString(FirebaseRemoteConfig.getInstance(), "server_analysis_config")
                    if (raw.isNullOrEmpty()) {
                        ItemConfig()
                    } else {
                        // The generated adapter fills keys missing from the JSON with constructor
                        // defaults, and a null parse result also falls back to defaults.
                        Moshi.Builder().build().adapter(ItemConfig::class.java).fromJson(raw) ?: ItemConfig()
                    }
                } catch (e: Throwable) {
                    ItemConfig()
                }
            }
    }
}
