package stubs

import admanager.AdManager
import androidx.core.content.FileProvider
import app.ui.ClickUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.pluginapi.config.ConfigurationStrategy
import org.robolectric.util.ReflectionHelpers
import storage.LocalPackStore
import javax.inject.Named

/**
 * Android creates the manifest's content providers at start, firebase-common's
 * FirebaseInitProvider among them (it initializes Firebase); Robolectric creates none. Found by
 * Robolectric's plugin finder (src/test/resources/META-INF/services), this creates that one for
 * every test once the application is up, before the test starts an activity.
 */
class ManifestProviders : AndroidSandbox.TestEnvironmentSpec(Environment::class.java) {
    class Environment(
        @Named("runtimeSdk") runtimeSdk: Sdk,
        @Named("compileSdk") compileSdk: Sdk,
        shadowProviders: Array<ShadowProvider>,
        plugins: Array<TestEnvironmentLifecyclePlugin>,
    ) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
        override fun setUpApplicationState(tmpDirName: String, config: ConfigurationStrategy.Configuration, manifest: AndroidManifest) {
            // each test starts the process afresh: its Application initializes Fresco again,
            // FileProvider and LocalPackStore read their roots and packs again (static, from the
            // last test's folders), AdManager has no loads, ads or listeners (the last test's
            // pages, never closed, would hear this test's ads), and no tap is yet in ClickUtils'
            // window (the last test's tap time is on another clock)
            Fresco.shutDown()
            ReflectionHelpers.setStaticField(Fresco::class.java, "sIsInitialized", false)
            ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
            ReflectionHelpers.setStaticField(LocalPackStore::class.java, "packs", null)
            ReflectionHelpers.setStaticField(ClickUtils::class.java, "lastClickTime", -ClickUtils.CLICK_WINDOW_MS)
            super.setUpApplicationState(tmpDirName, config, manifest)
            // (AdManager needs the main looper: once the application is up)
            val ads = AdManager.getInstance()
            val loading = ReflectionHelpers.getField<MutableSet<String>>(ads, "loading")
            val cache = ReflectionHelpers.getField<MutableMap<String, *>>(ads, "cache")
            // a load still under way finds its generation passed, as after AdManager.release
            (loading + cache.keys).forEach { ReflectionHelpers.getField<MutableMap<String, Int>>(ads, "generation").merge(it, 1, Int::plus) }
            loading.clear()
            cache.clear()
            ReflectionHelpers.getField<MutableList<*>>(ads, "listeners").clear()
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.style.personal.firebaseinitprovider")
        }
    }
}
