/*
 * Finds which assetLangCodes folder sits at the root of the app's assets, then maps it to its
 * number or uses it as a path prefix.
 */
package app.blocklist

import core.AppContext
import logging.Logger2

object PresetAssetsHelper {
    private val assetLangCodes = mapOf(
        "assets_ar" to 21,
        "assets_br" to 3,
        "assets_co" to 17,
        "assets_de" to 26,
        "assets_eg" to 8,
        "assets_es" to 24,
        "assets_fr" to 25,
        "assets_gb" to 27,
        "assets_hk" to 18,
        "assets_id" to 4,
        "assets_it" to 30,
        "assets_jp" to 20,
        "assets_kr" to 34,
        "assets_mx" to 12,
        "assets_pt" to 23,
        "assets_ru" to 22,
        "assets_th" to 11,
        "assets_tw" to 14,
        "assets_us" to 9,
        "assets_za" to 10,
        "assets_sg" to 15,
    )

    /**
     * Cached result of getInstallLang. -1 means not yet resolved, so detection runs again on each
     * call until an asset folder matches.
     */
    private var installLang = -1

    //region Lang methods

    private fun detectAssetLang(): String? {
        val langs = assetLangCodes.keys

        Logger2.d("PresetAssetsHelper", "keys : $langs")

        try {
            val list: Array<String> = AppContext.get().assets.list("") ?: return null
            return list.firstOrNull { langs.contains(it) }
        } catch (e: Throwable) {
            return null
        }
    }

    @JvmStatic
    fun getInstallLang(): Int {
        Logger2.d("PresetAssetsHelper", "getInstallLang before : $installLang")
        if (installLang != -1) return installLang

        val langAsset: String? = detectAssetLang()

        if (langAsset != null) {
            installLang = assetLangCodes[langAsset] ?: -1
        }

        Logger2.d("PresetAssetsHelper", "getInstallLang after  : $installLang")
        return installLang
    }

    @JvmStatic
    fun localizePath(fileName: String): String {
        val detectAssetLang = detectAssetLang()

        val assetLangPath = if (detectAssetLang != null)
            "$detectAssetLang/$fileName"
        else
            fileName
        return assetLangPath
    }

    //endregion
}
