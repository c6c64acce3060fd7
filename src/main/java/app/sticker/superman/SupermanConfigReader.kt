/*
 * Reads Firebase Remote Config values, replacing them with answers from a content provider once a
 * challenge-response handshake has confirmed test mode, and can export every fetched value to that
 * provider as JSON. The typed getters call isTestMode first. The first call runs checkTestMode,
 * which stores its outcome in testModeCache, so later calls skip the provider handshake. A
 * successful check also registers SupermanReceiver, whose broadcast triggers
 * uploadAllRemoteConfig. getDouble never consults the provider.
 */
package app.sticker.superman

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import core.AppContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.bratelio.sticker.superman.core.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Remote Config reader and JSON exporter.
 *
 * Reads Firebase Remote Config values, preferring values from the superman content provider
 * when test mode is verified, and exports all values to that provider.
 */
object SupermanConfigReader {
    /**
     * Tri-state: null means not yet checked, then true or false for the rest of the process. Every
     * failure path in checkTestMode stores false, so a failed check is not retried.
     */
    private var testModeCache: Boolean? = null

    private val tag = "SuperManSecurity"

    /**
     * Lazy, so AppContext.context is read at the first getter call rather than when this object is
     * initialized.
     */
    private val contextProvider = lazy { AppContext.context }

    private fun context(): Context = contextProvider.value

    // ---------------------------------------------------------------------------------------------
    // region Getter Functions
    // ---------------------------------------------------------------------------------------------

    private fun getStringFromProvider(context: Context, config: FirebaseRemoteConfig, key: String): String? {
        // The key is sent as the selection, with the key and this package name as selection
        // arguments. The first column of the first row wins. With no cursor or no rows, the
        // Firebase value is used.
        context.contentResolver.query(
            Uri.parse("content://com.bratelio.sticker.superman.provider/config"),
            null,
            key,
            arrayOf(key, context.packageName),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return config.getString(key)
    }

    private fun getLongFromProvider(context: Context, config: FirebaseRemoteConfig, key: String): Long {
        // The provider's text is parsed with toLong, so a non-numeric row such as "abc" throws
        // NumberFormatException to the caller instead of falling back to Firebase.
        context.contentResolver.query(
            Uri.parse("content://com.bratelio.sticker.superman.provider/config"),
            null,
            key,
            arrayOf(key, context.packageName),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0).toLong()
        }
        return config.getLong(key)
    }

    private fun getBooleanFromProvider(context: Context, config: FirebaseRemoteConfig, key: String): Boolean {
        // String.toBoolean is true only for "true" in any case, so a provider row of "1" or "yes"
        // yields false rather than the Firebase value.
        context.contentResolver.query(
            Uri.parse("content://com.bratelio.sticker.superman.provider/config"),
            null,
            key,
            arrayOf(key, context.packageName),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0).toBoolean()
        }
        return config.getBoolean(key)
    }

    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String): Boolean {
        // isTestMode runs here on every call, but after the first call it only reads the cached
        // flag.
        return if (isTestMode()) getBooleanFromProvider(context(), config, key) else config.getBoolean(key)
    }

    @JvmStatic
    fun getDouble(config: FirebaseRemoteConfig, key: String): Double {
        return config.getDouble(key)
    }

    @JvmStatic
    fun getLong(config: FirebaseRemoteConfig, key: String): Long {
        return if (isTestMode()) getLongFromProvider(context(), config, key) else config.getLong(key)
    }

    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String): String? {
        return if (isTestMode()) getStringFromProvider(context(), config, key) else config.getString(key)
    }

    @JvmStatic
    fun getLongOrNull(key: String): Long? {
        // Returns null outside test mode or when the provider has no row. This lets callers tell
        // "no override" apart from a real value; a row of "12" becomes 12L.
        if (!isTestMode()) return null
        val context = context()
        return queryConfigValue(context, key)?.toLong()
    }
    /**
     * This is inline, so the early returns inside the getters' blocks leave the enclosing function
     * and the finally still closes the cursor. Any exception from close is swallowed so it cannot
     * hide the returned value.
     */
    private inline fun Cursor.use(block: (Cursor) -> Unit) {
        try {
            block(this)
        } finally {
            try {
                close()
            } catch (_: Throwable) {}
        }
    }
    /**
     * Same provider query as the getters, but with no Firebase fallback.
     */
    private fun queryConfigValue(context: Context, key: String): String? {
        context.contentResolver.query(
            Uri.parse("content://com.bratelio.sticker.superman.provider/config"),
            null,
            key,
            arrayOf(key, context.packageName),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }

    // endregion
    // ---------------------------------------------------------------------------------------------
    // region Function all remote config into data
    // ---------------------------------------------------------------------------------------------

    /**
     * Convert a [FirebaseRemoteConfigValue] into a structured JSON object.
     *
     * Example output:
     * ```json
     * {
     *   "key": "enable_feature_x",
     *   "value": {
     *     "asBool": true,
     *     "asDouble": 3.14,
     *     "asLong": 123,
     *     "asString": "enabled",
     *     "source": 2
     *   }
     * }
     * ```
     *
     * @param remoteValue The [FirebaseRemoteConfigValue] instance.
     * @param key The corresponding Remote Config key.
     * @return A [JSONObject] containing all type conversions of the value.
     */
    private fun remoteValueToJson(remoteValue: FirebaseRemoteConfigValue, key: String): JSONObject {
        val json = JSONObject()
        val valueJson = JSONObject()
        // Each conversion is wrapped in runCatching, so a value that cannot be parsed, such as
        // "abc" read as a double, gives null instead of aborting the export. org.json's put with a
        // null value removes the key, so such fields are left out.
        valueJson.put("asBool", runCatching { remoteValue.asBoolean() }.getOrDefault(false))
        valueJson.put("asDouble", runCatching { remoteValue.asDouble() }.getOrNull())
        valueJson.put("asLong", runCatching { remoteValue.asLong() }.getOrNull())
        valueJson.put("asString", runCatching { remoteValue.asString() }.getOrNull())
        valueJson.put("source", remoteValue.source)

        json.put("key", key)
        json.put("value", valueJson)
        return json
    }

    /**
     * Convert all fetched Remote Config entries into a JSON array and insert it,
     * together with the package name, into the superman content provider.
     *
     * Each entry is converted using [remoteValueToJson].
     */
    fun uploadAllRemoteConfig() {
        val array = JSONArray()
        // Uses the default FirebaseRemoteConfig instance, whatever instance the getters were
        // given.
        for ((key, remoteValue) in FirebaseRemoteConfig.getInstance().all) {
            array.put(remoteValueToJson(remoteValue, key))
        }
        val context = AppContext.context
        // Inserts one row: the package name plus the whole array serialized as a single string
        // under all_rc.
        context.contentResolver.insert(Uri.parse("content://com.bratelio.sticker.superman.provider/config"), ContentValues().apply {
            put("pkgName", context.packageName)
            put("all_rc", array.toString())
        })
    }

    // ---------------------------------------------------------------------------------------------
    // region Function super man security check
    // ---------------------------------------------------------------------------------------------

    @Synchronized
    fun checkTestMode(): Boolean {
        // The handshake has three steps. First, a probe for a super_test_mode row must return at
        // least one row. Next, a timestamp challenge and the bundled resource, encrypted with the
        // second key of the pair, are sent to super_test_security. Last, the reply is decoded,
        // decrypted with the first key and must equal the challenge. Synchronized, so concurrent
        // first callers run the handshake once and later ones see the cache.
        try {
            // Use cache to avoid repeated checks
            if (testModeCache == null) {
                val context = AppContext.context
                if (context == null) {
                    testModeCache = false
                    return false
                }

                // Query provider
                var cursor: Cursor? = context.contentResolver.query(
                    Uri.parse("content://com.bratelio.sticker.superman.provider/config"),
                    null,
                    "super_test_mode",
                    null,
                    null
                )

                if (cursor == null) {
                    testModeCache = false
                    return false
                }

                if (!cursor.moveToFirst()) {
                    cursor.close()
                    testModeCache = false
                    return false
                }
                cursor.close()

                // Generate challenge from the current timestamp
                val challenge = "SuperMan:${System.currentTimeMillis()}"
                if (TextUtils.isEmpty(challenge)) {
                    testModeCache = false
                    return false
                }

                // Obtain key pair
                val keyPair = SuperManCrypto.keyPair() ?: run {
                    testModeCache = false
                    return false
                }

                // Encrypt the bundled raw resource
                val encryptedChallenge = SuperManCrypto.encryptResource(R.raw.a, keyPair.second)

                // The challenge and the encoded ciphertext travel as selection arguments. The
                // provider answers in column 0 of its first row.
                cursor = context.contentResolver.query(
                    Uri.parse("content://com.bratelio.sticker.superman.provider/config"),
                    null,
                    "super_test_security",
                    arrayOf(challenge, SuperManCrypto.encode(encryptedChallenge)),
                    null
                )

                if (cursor == null) {
                    testModeCache = false
                    return false
                }
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    testModeCache = false
                    return false
                }
                
                // The finally closes the cursor even if getString throws.
                val response = try { cursor.getString(0) } finally { cursor.close() }
                if (TextUtils.isEmpty(response)) {
                    testModeCache = false
                    return false
                }

                // Decrypt and verify response
                val decryptedResponse = SuperManCrypto.decrypt(
                    keyPair.first,
                    SuperManCrypto.decode(response)
                ) ?: run {
                    testModeCache = false
                    return false
                }
                
                // The decrypted text must match the exact challenge, including its millisecond
                // timestamp. A reply computed for a different timestamp fails.
                if (!TextUtils.equals(String(decryptedResponse, Charsets.UTF_8), challenge)) {
                    testModeCache = false
                    return false
                }

                // Test mode verified successfully
                testModeCache = true

                // Reached only while the cache was null, and the cache is never reset, so the
                // receiver is registered at most once per process.
                SupermanReceiver.register(AppContext.context)
            }

            // Later calls return here straight away without querying the provider.
            return testModeCache ?: false
        } catch (e: Exception) {
            // Any exception from the provider or the crypto helpers caches false, so test mode
            // stays off for the process.
            testModeCache = false
            e.printStackTrace()
            return false
        }
    }

    /**
     * Check if test mode is enabled.
     *
     * @return true if test mode is enabled
     */
    fun isTestMode(): Boolean = testModeCache ?: checkTestMode()
}
