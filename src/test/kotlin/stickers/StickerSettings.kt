package stickers

import app.bridge.AnalyticsBridge
import app.config2.AppConfigProvider
import discover.AppSettings
import locator.ServiceLocator
import java.lang.reflect.Proxy

/** The settings that the app's start-up registers, as this part's screens read them. */
object StickerSettings {
    /**
     * discover.AppSettings' network and app settings, the app settings answering "" for texts and
     * empty lists for string arrays (the box packs' default sticker paths) instead of null, and the
     * analytics bridge that the image loader asks (off; links unchanged).
     */
    fun register() {
        AppSettings.register()
        ServiceLocator.register(AppConfigProvider::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfigProvider::class.java)) { _, m, _ ->
            when (m.returnType) {
                String::class.java -> ""
                Array<String>::class.java -> emptyArray<String>()
                java.lang.Long.TYPE -> 0L
                Integer.TYPE -> 0
                java.lang.Boolean.TYPE -> false
                else -> null
            }
        } as AppConfigProvider)
        ServiceLocator.register(AnalyticsBridge::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsBridge::class.java)) { _, m, args ->
            if (m.name == "rewriteUri") args[0] else if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as AnalyticsBridge)
    }
}
