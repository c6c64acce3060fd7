/*
 * Drives FeatureGate's storage gate with Robolectric's permission grants. The gate is closed in a
 * fresh app, and write-storage access alone does not open it on the SDK the test runs at, while
 * READ_MEDIA_IMAGES does. Once that permission is held, request on an activity emits true exactly
 * once before the assertion reads the results.
 */
package app.blocklist

import android.Manifest
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureGateTest {

    @Test
    fun storageGateOpensWithTheImagePermissionOfThisSdk() {
        // No permission has been granted yet, so the gate must start closed.
        assertFalse(FeatureGate.isEnabled())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertFalse(FeatureGate.hasStoragePermission())   // Android 13+ reads images instead
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        assertTrue(FeatureGate.isAllowed())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = ArrayList<Boolean>()
        // The results list is read right after subscribe, so the test expects the single true to
        // have been emitted by then.
        FeatureGate.request(activity).subscribe { results.add(it) }
        assertEquals(listOf(true), results)
    }
}
