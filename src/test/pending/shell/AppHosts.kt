package shell

import app.bridge.AnalyticsBridge
import app.bridge2.ActionRouter
import app.bridge2.AnimStickerHost
import app.bridge2.StickerPackHost
import app.config2.AppConfigProvider
import app.network.NetworkHost
import locator.ServiceLocator

/** The shell's hosts as the app's start registers them (StickerApplication), for the start and main-screen tests. */
object AppHosts {
    fun register() {
        ServiceLocator.register(AnalyticsBridge::class.java, ActionRouter())
        ServiceLocator.register(AppConfigProvider::class.java, StickerPackHost())
        ServiceLocator.register(NetworkHost::class.java, AnimStickerHost())
    }
}
