package com.bratelio.sticker.moudle.maker.photo

import discover.AppSettings
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The cut-out screen: auto cut keeps the subject, and a photo with no subject is refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RealMediaStoreBitmap::class])
class CutoutFragmentTest {
    private class Calls : CutoutFragment.CutoutCallback {
        var result: Uri? = null
        var failed = 0
        override fun onResult(pathUri: Uri) { result = pathUri }
        override fun onCancel() {}
        override fun onFailed() { failed++ }
    }

    private fun photo(name: String, withSubject: Boolean): Uri {
        val bmp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        if (withSubject) for (x in 20 until 40) for (y in 20 until 40) bmp.setPixel(x, y, Color.RED)
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }


    private fun open(uri: Uri, calls: Calls): Pair<FragmentActivity, CutoutFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CutoutFragment()
        fragment.arguments = Bundle().apply { putString("photo_url", uri.toString()) }
        fragment.setResultListener(calls)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // the photo loads in the background, then manual mode comes on
        AppSettings.waitFor { fragment.view?.findViewById<View>(R.id.manual_cut_btn)?.isActivated == true }
        return activity to fragment
    }

    @Test
    fun autoCutKeepsThePixelsThatDifferFromTheBorder() {
        val calls = Calls()
        val (_, fragment) = open(photo("subject.png", true), calls)
        assertTrue(fragment.photoUri.path!!.endsWith(".cut_original.webp"))
        fragment.requireView().findViewById<View>(R.id.auto_cut_btn)!!.performClick()
        AppSettings.waitFor { calls.result != null }
        assertNotNull(calls.result)
        val path = calls.result!!.path!!
        assertTrue(path, path.endsWith(".cut_result.webp"))
        val cut = BitmapFactory.decodeFile(path)
        assertEquals(0, Color.alpha(cut.getPixel(1, 1)))
        assertEquals(Color.RED, cut.getPixel(cut.width / 2, cut.height / 2))
        assertEquals(1, calls.failed)
        assertEquals(false, fragment.requireView().findViewById<View>(R.id.manual_cut_btn)!!.isActivated)
    }

    @Test
    fun aPhotoWithoutSubjectGivesNoResult() {
        val calls = Calls()
        val (_, fragment) = open(photo("plain.png", false), calls)
        fragment.requireView().findViewById<View>(R.id.auto_cut_btn)!!.performClick()
        AppSettings.waitFor { calls.failed > 0 }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(calls.result)
        assertEquals(1, calls.failed)
    }
}
