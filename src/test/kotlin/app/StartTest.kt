/*
 * Checks that the application Robolectric builds from the manifest is a StickerApplication, and
 * that by the time a test runs, starting it has already registered that same instance as
 * AppContext's context and initialized Fresco.
 */
package app

import com.facebook.drawee.backends.pipeline.Fresco
import core.AppContext
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun manifestApplicationSetsUpAppContextAndImagePipeline() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue("manifest application: ${app.javaClass}", app is StickerApplication)
        // assertSame compares references, so AppContext must hold the very application object, not
        // another Context around it.
        assertSame(app, AppContext.getContext())
        assertTrue(Fresco.hasBeenInitialized())
    }
}
