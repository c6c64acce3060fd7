package com.bratelio.sticker.feature

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import com.bratelio.sticker.moudle.maker.TextStyle
import kotlin.reflect.full.createInstance
import analytics.Analytics
import log.Logger
import vf.SplitCompat
import wf.SplitInstallManagerFactory
import wf.SplitInstallRequest
import core.AppContext
import java.util.Locale

@Keep
object FontManager {
    private const val TAG = "FontFeatureDelivery"
    private val configs = listOf(
        Config("JP", "ja", "font_jp", "com.bratelio.sticker.font.dynamic.JPFontImpl"),
        Config("KR", "ko", "font_kr", "com.bratelio.sticker.font.dynamic.KRFontImpl"),
    )

    @JvmStatic
    @Synchronized
    fun loadFont() {
        // A second call while a request is still pending returns at once. The flag is cleared when
        // no entry matches, when startInstall fails or reports the modules as already installed,
        // or when the listener sees a canceled, failed or installed status.
        if (loadingFont) {
            Logger.d(TAG, "in loading Font, skip")
            return
        }
        loadingFont = true
        Logger.d(TAG, "start load Font")

        // The locale comes from the system resources, not the app's own configuration, so the
        // match follows the device setting.
        val locale = Resources.getSystem().configuration.locale ?: return
        val country = locale.country
        val language = locale.language

        val manager = SplitInstallManagerFactory.create(AppContext.getContext())
        manager.installedModules.forEach {
            Logger.d(TAG, "install module -> $it")
        }
        val requestBuilder = SplitInstallRequest.newBuilder()
        var hasModule = false
        val filterModules = mutableListOf<Config>()
        // An entry matches when either its country or its language equals the device's, ignoring
        // case. For example, ja_US matches JP by language, ko_KR matches KR on both fields, and
        // en_US matches nothing.
        configs.forEach {
            if (
                TextUtils.equals(
                    it.country.lowercase(Locale.ROOT),
                    country.lowercase(Locale.ROOT)
                )
                || TextUtils.equals(
                    it.language.lowercase(Locale.ROOT),
                    language.lowercase(Locale.ROOT)
                )
            ) {
                filterModules.add(it)
                requestBuilder.addModule(it.moduleName)
                hasModule = true
            }
        }

        val moduleName = filterModules.map { it.moduleName }
        // Only report load events when at least one requested module is not installed yet
        val logEvent = if (moduleName.isEmpty()) {
            false
        } else {
            moduleName.find { !manager.installedModules.contains(it) } != null
        }

        // With no matching entry nothing is requested and no listener is registered, so the guard
        // is released here.
        if (!hasModule) {
            Logger.d(TAG, "end loadFont : filter empty")
            loadingFont = false
            return
        }

        // This receives the id that startInstall reports on success. Updates from other sessions
        // are dropped, and any update that arrives before the id is set is compared against zero.
        var mySessionId = 0
        manager.registerListener { state ->
            if (state.sessionId() != mySessionId) {
                return@registerListener
            }
            // Each status is handled as its log label says. Only canceled, failed and installed
            // end the load, and only failed and installed send an analytics event.
            when (state.status()) {
                7 -> {
                    Logger.d(TAG, "Update : CANCELED")
                    loadingFont = false
                }

                9 -> {
                    Logger.d(TAG, "Update : CANCELING")
                }

                3 -> {
                    Logger.d(TAG, "Update : DOWNLOADED")
                }

                2 -> {
                    Logger.d(TAG, "Update : DOWNLOADING")
                }

                6 -> {
                    Logger.d(TAG, "Update : FAILED")
                    if (logEvent) {
                        Analytics.logEvent("Text_Load_Fail")
                    }
                    loadingFont = false
                }

                5 -> {
                    Logger.d(TAG, "Update : INSTALLED")
                    if (logEvent) {
                        Analytics.logEvent("Text_Load_Succ")
                    }
                    // Fonts of all matched modules are registered with TextStyle before the guard
                    // is cleared. Entries already added are skipped inside load.
                    logAssets(filterModules)
                    loadingFont = false
                }

                4 -> {
                    Logger.d(TAG, "Update : INSTALLING")
                }

                1 -> {
                    Logger.d(TAG, "Update : PENDING")
                }

                8 -> {
                    Logger.d(TAG, "Update : REQUIRES_USER_CONFIRMATION")
                }

                0 -> {
                    Logger.d(TAG, "Update : UNKNOWN")
                }
            }
        }
        // The start event is sent only under the same condition as the fail and success events, so
        // they stay paired.
        if (logEvent) {
            Analytics.logEvent("Text_Load_Start")
        }

        val request = requestBuilder.build()
        manager.startInstall(request)
            .addOnSuccessListener { sessionId ->
                mySessionId = sessionId
                Logger.d(TAG, "startInstall onSuccess : $sessionId")
                if (sessionId == 0) {
                    logAssets(filterModules)
                    loadingFont = false
                }
            }
            .addOnFailureListener { exception ->
                Logger.d(TAG, "startInstall OnFailure : ${exception.message}")
                loadingFont = false
            }
    }

    /**
     * It locks the same object monitor as loadFont, so font registration and a new load call do
     * not run at once.
     */
    @Synchronized
    private fun logAssets(filterModules: MutableList<Config>) {
        filterModules.forEach {
            it.load()
        }
    }


    /**
     * The added field turns true once any of the entry's fonts reach TextStyle, so each entry is
     * registered at most once.
     */
    private data class Config(
        val country: String,
        val language: String,
        val moduleName: String,
        val dynamicClassName: String,
        var added: Boolean = false,
    ) {
        fun load() {
            if (added) {
                return
            }
            try {
                val dynamicResource = LinkedHashMap<Int, Pair<String, String>>()
                // reflect get { DynamicFont#dynamicResource }
                Class.forName(dynamicClassName).kotlin.let { kClass ->
                    Logger.d(TAG, "Class.forName(dynamicClassName) : $kClass")
                    // A Kotlin object supplies its single instance. Any other class is built
                    // through a no-argument constructor. If the result does not implement
                    // DynamicFont, the cast throws and the outer catch logs it.
                    val instance = kClass.objectInstance ?: kClass.createInstance().also {
                        Logger.d(TAG, "kClass. createInstance : $it")
                    }
                    val dynamicFont = instance as DynamicFont
                    dynamicFont.dynamicResource.forEach {
                        try {
                            // Each resource id is resolved before it is kept. Ids that fail are
                            // logged and left out, and the LinkedHashMap keeps the source order of
                            // those that load.
                            val font = ResourcesCompat.getFont(AppContext.getContext(), it.key)
                            dynamicResource[it.key] = it.value
                            Logger.d(TAG, "addToStyleText SUCCE -> getFont ${it.key} : $font")
                        } catch (e: Throwable) {
                            Logger.d(TAG, "addToStyleText ERROR -> getFont ${it.key} : $e")
                        }
                    }
                }
                // If no font resolved, added stays false, so a later install can try this entry
                // again.
                if (dynamicResource.isNotEmpty()) {
                    TextStyle.addDynamicFonts(dynamicResource)
                    added = true
                }
            } catch (e: Throwable) {
                Logger.d(TAG, "addToStyleText Exception : $e")
            }
        }
    }

    private var loadingFont = false

    @Keep
    interface DynamicFont  {
        /**
         * This maps font resource ids to string pairs that load passes unchanged to
         * TextStyle.addDynamicFonts.
         */
        val dynamicResource: Map<Int, Pair<String, String>>
    }


    /**
     * Call this from the application's attachBaseContext, before loadFont, so that Class.forName
     * in load can find classes from installed modules.
     */
    @JvmStatic
    fun installOnApplicationOnAttachBaseContext(context: Context) {
        // Makes code and resources of installed dynamic feature modules available
        SplitCompat.install(context)
    }

}
