package wn

import app.sticker.superman.RemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi

/** Reads JSON objects out of remote config values; a missing or unreadable value gives the default. */
class ConfigCenter private constructor() {
    private val moshi = Moshi.Builder().build()

    fun <T> getRemoteConfigObject(key: String, type: Class<T>, default: T): T {
        val json = RemoteConfigHelper.getString(FirebaseRemoteConfig.getInstance(), key)
        if (json.isNullOrBlank()) return default
        return runCatching { moshi.adapter(type).fromJson(json) }.getOrNull() ?: default
    }

    companion object {
        private val center = ConfigCenter()

        @JvmStatic
        fun instance(): ConfigCenter = center
    }
}
