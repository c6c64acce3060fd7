/*
 * Checks CutoutFragment's automatic cut on a photo that has nothing to cut out. A 60x60 all-white
 * PNG is written to cacheDir. The fragment is added to a bare FragmentActivity, with that photo's
 * Uri under "photo_url" and a recording callback. The test waits until manual_cut_btn is activated
 * as the sign that the photo has loaded. Tapping auto_cut_btn must then report onFailed exactly
 * once and never onResult, even after more looper turns.
 */
package com.bratelio.sticker.moudle.maker.photo

import discover.AppSettings
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The cut-out screen: a photo with no subject is refused (the cut itself: PhotoCutJobTest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RealMediaStoreBitmap::class], qualifiers = "w360dp-h640dp-xxhdpi")
class CutoutFragmentTest {
    /**
     * Records what the fragment reports: the last result Uri and a count of failures. A count
     * rather than a flag lets the test catch a failure reported twice.
     */
    private class Calls : CutoutFragment.CutoutCallback {
        var result: Uri? = null
        var failed = 0
        override fun onResult(pathUri: Uri) { result = pathUri }
        override fun onCancel() {}
        override fun onFailed() { failed++ }
    }

    private fun photo(name: String): Uri {
        // A uniformly white bitmap gives the cut nothing to separate from its background.
        val bmp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    private fun open(uri: Uri, calls: Calls): Pair<FragmentActivity, CutoutFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CutoutFragment()
        fragment.arguments = Bundle().apply { putString("photo_url", uri.toString()) }
        // The listener is set before the fragment is committed, so it is already in place when the
        // fragment starts working.
        fragment.setResultListener(calls)
        // commitNow adds the fragment synchronously, so its view exists as soon as this line
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // the photo loads in the background, then manual mode comes on
        AppSettings.waitFor { fragment.view?.findViewById<View>(R.id.manual_cut_btn)?.isActivated == true }
        return activity to fragment
    }

    @Test
    fun aPhotoWithoutSubjectGivesNoResult() {
        val calls = Calls()
        val (_, fragment) = open(photo("plain.png"), calls)
        AppSettings.tap(fragment.requireView().findViewById<View>(R.id.auto_cut_btn)!!)
        AppSettings.waitFor { calls.failed > 0 }
        // Twenty rounds of idling and 10 ms sleeps, about 200 ms in all, let any late callback
        // arrive, so a second onFailed or a stray onResult would show in the checks below.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(calls.result)
        assertEquals(1, calls.failed)
    }
}
