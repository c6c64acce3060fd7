/*
 * Picks which related app a promotion should point to, using a weighted JSON table read from
 * Firebase Remote Config, and reports once which related apps are installed. resolveAction finds
 * the table entry for a source tag and draws one Android id and one iOS id by weight. It passes
 * them to buildAction, which fills any missing id with a fallback. The installed-package cache is
 * shared by the pick, which skips installed apps, and by the report, and both reach it through
 * synchronized methods. A failure inside resolveAction gives a fallback item instead of an
 * exception.
 */
package app.store

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrolin.common.utils.RandomUtils
import app.sticker.superman.RemoteConfigHelper
import core.AppContext as ObjectStore
import org.json.JSONObject
import storage.KeyValueStore
import java.util.Locale

object DiversionManager {
    /**
     * Exposes the singleton as a static field, so Java callers can write
     * DiversionManager.instance.
     */
    @JvmField val instance: DiversionManager = this

    /**
     * Key of the stored flag that is written once the installed-package report has been sent.
     */
    private const val PREF_SEND_EXIST_PKGS = "lib_diversion:send_exist_pkg"
    /**
     * Remote config key whose JSON maps source tags, or "default", to entries with android and ios
     * weight maps, an optional action, style and skip_install_app.
     */
    private const val CONFIG_DIVERSION_PACKAGES = "app_derivative_v4"

    /**
     * Filled only by queryInstalledPackages and read only through packageNames, both of which hold
     * this object's lock.
     */
    private val installedPackages = arrayListOf<String>()
    /**
     * Time of the last query that completed; 0 means none has completed yet.
     */
    private var lastQueryTime = 0L

    val sourceTags = listOf(
        "GP-Link",
        "maker_choose",
        "lb",
        "sticker",
        "pack",
        "SD2nd",
        "Hover",
        "TopBar",
    )

    /**
     * Null and empty strings count as missing. The Android id falls back to overridePackageName
     * and then to this app's own package name. The iOS id falls back to defaultChannelId and then
     * to a fixed literal.
     */
    private fun buildAction(
        source: String,
        android: String? = null,
        ios: String? = null,
        action: Pair<String, Boolean> = Pair("", false),
        style: Int = 0
    ): PromoItem {
        val myAndroid = if (!TextUtils.isEmpty(android)) {
            android!!
        } else {
            if (!TextUtils.isEmpty(overridePackageName)) {
                overridePackageName!!
            } else {
                ObjectStore.getContext().packageName
            }
        }
        val myIos = if (!TextUtils.isEmpty(ios)) {
            ios!!
        } else {
            if (!TextUtils.isEmpty(defaultChannelId)) {
                defaultChannelId!!
            } else {
                "YOUR_APP_STORE_ID"
            }
        }
        return PromoItem(
            mediumKey = source,
            androidId = myAndroid,
            iosId = myIos,
            action = action,
            style = style,
        )
    }

    /**
     * Returns at once when the stored flag is set, and otherwise reports on a new thread. The flag
     * is written only after a report that found another package, so calls that find none repeat
     * the scan. Calls made before the flag is written may each start a thread.
     */
    fun sendExistingPackages(eventSender: (category: String, kv: Map<String, String>, action: String, label: String) -> Unit) {
        val exist = KeyValueStore.get().getBoolean(PREF_SEND_EXIST_PKGS, false)
        if (exist) return
        Thread {
            reportInstalledPackages(eventSender)
        }.start()
    }

    private var overridePackageName: String? = null
    private var defaultChannelId: String? = null

    /**
     * Maps package names to the portal label sent in the report; any package not listed here is
     * reported as "other".
     */
    private val packagePortalNames = mapOf(
        "com.memeandsticker.personal" to "PER",
        "com.memeandsticker.textsticker" to "Text",
        "com.style.sticker" to "HD",
        "com.stickerstudio.text" to "2023",
        "com.style.personal" to "Anim",
        "com.stickerstudio.sticktok" to "Sticktok",
        "com.stickermobi.avatarmaker" to "NeKu",
        "com.wastickerkit.stickerkit" to "StickerKit",
        "com.telegramsticker.tgsticker" to "TGSticker",
        "com.lokiai.facetoon" to "HD2023",
    )


    // Re-queries the package manager at most once every 30 seconds.
    @Synchronized
    private fun queryInstalledPackages() {
        // The cache is reused only when it is non-empty, so an empty result is queried again on
        // every call.
        if (installedPackages.isNotEmpty() && System.currentTimeMillis() - lastQueryTime < 30 * 1000) return
        try {
            // The list is cleared before it is refilled, so removed apps drop out. An exception
            // partway through leaves a partial list and leaves lastQueryTime unchanged.
            installedPackages.clear()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("meme://getsticker.com")
            val list = ObjectStore.getContext().packageManager.queryIntentActivities(
                intent, PackageManager.GET_META_DATA
            )
            list.forEach {
                val pkg = it?.activityInfo?.packageName
                if (!pkg.isNullOrEmpty() && !installedPackages.contains(pkg)) {
                    installedPackages.add(pkg)
                }
            }

            // The same Intent is reused with a second URI, and its results are merged into the
            // list without duplicates.
            intent.data = Uri.parse("avatar://neku.cc")
            ObjectStore.getContext().packageManager.queryIntentActivities(
                intent, PackageManager.GET_META_DATA
            ).forEach {
                val pkg = it?.activityInfo?.packageName
                if (!pkg.isNullOrEmpty() && !installedPackages.contains(pkg)) {
                    installedPackages.add(pkg)
                }
            }
            lastQueryTime = System.currentTimeMillis()
        } catch (ignored: Exception) { }
    }

    fun resolveAction(input: String?): PromoItem {
        val source = input ?: ""
        try {
            val raw = try {
                // If the helper throws, the value is read straight from Remote Config instead.
                RemoteConfigHelper.getString(FirebaseRemoteConfig.getInstance(), CONFIG_DIVERSION_PACKAGES)
            } catch (e: Throwable) {
                FirebaseRemoteConfig.getInstance().getString(CONFIG_DIVERSION_PACKAGES)
            }
            if (raw.isNullOrEmpty()) return buildAction(source)
            val json = JSONObject(raw)
            var entry: JSONObject? = null
            for (key in json.keys()) {
                if (!TextUtils.isEmpty(key) && TextUtils.equals(key.lowercase(Locale.getDefault()), source.lowercase(Locale.getDefault()))) {
                    entry = json.getJSONObject(key)
                    break
                }
            }
            if (entry == null) {
                if (json.has("default")) {
                    entry = json.getJSONObject("default")
                }
            }
            if (entry != null) {
                val androidConfig = entry.optJSONObject("android")
                val actionConfig = entry.optJSONObject("action")
                val iosConfig = entry.optJSONObject("ios")
                // skip_install_app defaults to true, so installed apps are excluded unless the
                // entry sets it to false.
                val skipInstalled = entry.optBoolean("skip_install_app", true)
                val style = entry.optInt("style", 0)

                var android: String? = null
                var total: Int
                val androidPkgs = hashMapOf<String, Int>()
                androidConfig?.run {
                    total = 0
                    val keys = androidConfig.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val weight = androidConfig.optInt(key, 0)
                        androidPkgs[key] = weight
                        total += weight
                    }
                    if (skipInstalled) {
                        queryInstalledPackages()
                        // packageNames returns this app's own package when the cache is empty, so
                        // at least this app is excluded. Each removed weight is subtracted, so
                        // total stays the sum of the weights that remain.
                        packageNames().forEach { pkg ->
                            androidPkgs.remove(pkg)?.also { total -= it }
                        }
                    }
                    // Weighted pick: the first package whose running weight exceeds the drawn value.
                    if (androidPkgs.isNotEmpty()) {
                        // Example: weights A=2 and B=3 give a total of 5. A draw of 3 gives a
                        // running sum of 2, which is not above 3, and then 5, which is, so B is
                        // chosen. Keys are visited in HashMap order, not JSON order. If every
                        // package was removed, android stays null and buildAction supplies the
                        // fallback.
                        val random = RandomUtils.randomInt(0, total)
                        var last = 0
                        for (pkg in androidPkgs.keys) {
                            // Once a package is chosen, the remaining keys are skipped by this
                            // check instead of by a break.
                            if (TextUtils.isEmpty(android)) {
                                val value = androidPkgs[pkg]!!
                                last += value
                                if (last > random) {
                                    android = pkg
                                }
                            }
                        }
                    }
                }

                var ios: String? = null
                val iosPkgs = hashMapOf<String, Int>()
                // The iOS pick uses the same weighted draw, but installed packages are not
                // filtered out.
                iosConfig?.run {
                    total = 0
                    val keys = iosConfig.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val weight = iosConfig.optInt(key, 0)
                        iosPkgs[key] = weight
                        total += weight
                    }
                    if (iosPkgs.isNotEmpty()) {
                        val random = RandomUtils.randomInt(0, total)
                        var last = 0
                        for (pkg in iosPkgs.keys) {
                            if (TextUtils.isEmpty(ios)) {
                                val value = iosPkgs[pkg]!!
                                last += value
                                if (last > random) {
                                    ios = pkg
                                }
                            }
                        }
                    }
                }

                // optString returns an empty string when "url" is absent.
                val action = if (actionConfig != null) {
                    Pair(
                        actionConfig.optString("url"),
                        actionConfig.optBoolean("in_app_webview", false)
                    )
                } else {
                    Pair("", false)
                }
                return buildAction(source, android, ios, action, style)
            }
        } catch (t: Throwable) {
            // Parse and type errors, such as an entry value that is not a JSON object, are logged,
            // and the method falls through to the fallback below.
            t.printStackTrace()
        }
        return buildAction(source)
    }

    @Synchronized
    private fun packageNames(): List<String> {
        // Copies the list while holding the lock, so callers can iterate it after the lock is
        // released.
        return installedPackages.toList().ifEmpty {
            arrayListOf(ObjectStore.getContext().packageName)
        }
    }

    private fun reportInstalledPackages(eventSender: (category: String, kv: Map<String, String>, action: String, label: String) -> Unit) {
        queryInstalledPackages()
        val name = ObjectStore.getContext().packageName
        val pkgNames = packageNames().filter {
            !TextUtils.equals(name, it)
        }
        if (pkgNames.isEmpty()) return
        for (name in pkgNames) {
            val portal = packagePortalNames[name] ?: "other"
            val kv = hashMapOf<String, String>()
            kv["portal"] = portal
            eventSender("Install", kv, "Package", "Report")
        }
        // The count event carries pkgNames.size + 1 under "portal"; with two other apps installed
        // it sends "3".
        eventSender("Install", hashMapOf("portal" to (pkgNames.size + 1).toString()), "Count", "Report")
        KeyValueStore.get().putBoolean(PREF_SEND_EXIST_PKGS, true)
    }

}
