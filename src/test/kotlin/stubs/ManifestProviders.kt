package stubs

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
            // FileProvider reads its roots again (both static, in the last test's folders), and no
            // tap is yet in ClickUtils' window (the last test's tap time is on another clock)
            Fresco.shutDown()
            ReflectionHelpers.setStaticField(Fresco::class.java, "sIsInitialized", false)
            ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
            ReflectionHelpers.setStaticField(ClickUtils::class.java, "lastClickTime", -ClickUtils.CLICK_WINDOW_MS)
            super.setUpApplicationState(tmpDirName, config, manifest)
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.style.personal.firebaseinitprovider")
        }
    }
}
