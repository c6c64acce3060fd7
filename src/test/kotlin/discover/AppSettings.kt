package discover

import android.os.Looper
import app.config2.AppConfigProvider
import app.network.NetworkHost
import com.bratelio.sticker.data.config.HttpApisConf
import locator.ServiceLocator
import org.robolectric.Shadows.shadowOf
import storage.KeyValueStore
import java.time.Duration
import java.lang.reflect.Proxy

/** Test set-up shared by this part's tests. */
object AppSettings {
    /**
     * Registers, in place of the hosts that the app's start-up registers, a signed-in API token
     * (so requests don't wait for the anonymous sign-in), no debug mode and config defaults.
     */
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
    }

    /** A signed-in user for the Application's own hosts: UserCenter keeps the API token. */
    fun signIn() = KeyValueStore.getInstance().put("api_authorization", "token")

    /**
     * Runs the main looper until done() holds, for at most ten seconds; with a step, its clock
     * moves on by that much each round (for results posted with a delay).
     */
    fun waitFor(step: Duration = Duration.ZERO, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
