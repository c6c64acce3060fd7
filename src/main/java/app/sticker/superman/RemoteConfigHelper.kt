/*
 * Forwards Remote Config reads and the full export to SupermanConfigReader, so Java callers get
 * static getters that apply the same test-mode override.
 */
package app.sticker.superman

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigHelper {
    /**
     * Exports every fetched value to the superman provider and runs no test-mode check itself.
     */
    fun uploadRemoteConfig() = SupermanConfigReader.uploadAllRemoteConfig()
    @JvmStatic
    fun getLong(config: FirebaseRemoteConfig, key: String) = SupermanConfigReader.getLong(config, key)
    @JvmStatic
    fun getDouble(config: FirebaseRemoteConfig, key: String) = SupermanConfigReader.getDouble(config, key)
    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String) = SupermanConfigReader.getBoolean(config, key)
    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String) = SupermanConfigReader.getString(config, key)
}
