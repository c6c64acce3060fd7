package app.packs.ui2

import android.os.Looper
import app.bridge.AnalyticsBridge
import app.config2.AppConfigProvider
import app.network.NetworkHost
import com.bratelio.sticker.data.config.HttpApisConf
import locator.ServiceLocator
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** Set-up shared by the packs part's job tests. */
object PackTestSettings {
    /** Registers the network settings that the app's start-up registers: a signed-in API token, no debug mode, app settings and analytics bridge at their defaults. */
    fun register() {
        ServiceLocator.register(NetworkHost::class.java, object : NetworkHost {
            override fun isOffline() = false
            override fun getApiAuthorization(): String? = "token"
            override fun clearApiAuthorization() {}
            override fun getApiExpireTime() = 300000L
            override fun getContentLang() = 0L
            override fun isDebugEnabled() = false
            override fun getTag() = "test"
            override fun getHttpApisConf() = HttpApisConf()
            override fun getSuperApiVersion() = "test"
        })
        ServiceLocator.register(AppConfigProvider::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfigProvider::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Long.TYPE -> 0L; Integer.TYPE -> 0; java.lang.Boolean.TYPE -> false; else -> null }
        } as AppConfigProvider)
        ServiceLocator.register(AnalyticsBridge::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsBridge::class.java)) { _, m, args ->
            when {
                m.name == "rewriteUri" || m.name == "encodeName" -> args[0]
                m.returnType == java.lang.Boolean.TYPE -> false
                else -> null
            }
        } as AnalyticsBridge)
    }

    /** Runs the main looper (and its frames) until done() holds, for at most ten seconds. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
