/*
 * Drives the search-by-image activity from start to finish under Robolectric. It opens the
 * activity with a portal extra, grants image read permission and writes a solid blue 64x64 PNG to
 * the cache. It then taps the select fragment's button and answers the GET_CONTENT request with
 * that file's URI. The view model is polled until its state becomes Result. Then the test checks
 * the ranked ids, the result fragment's rows, and that the back button returns the screen to Idle.
 */
package stickers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageViewModel
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchUiState
import com.style.personal.R
import fragments.ResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import discover.AppSettings
import stubs.ContentServerRule
import java.io.File

/** Search by image, as the main hover opens it: pick a picture, scan it, list the nearest stickers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SearchByImageActivityTest {
    @get:Rule val server = ContentServerRule()

    @Test
    fun aPickedPictureFindsTheStickersOfItsColourFirstAndBackStartsOver() {
        val controller = Robolectric.buildActivity(SearchByImageActivity::class.java,
            Intent().putExtra("KEY_PORTAL", "Scan")).setup()
        val activity = controller.get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // With the activity as owner, ViewModelProvider returns the activity's own instance, so
        // the state read here is the one the screen updates.
        val vm = ViewModelProvider(activity)[SearchByImageViewModel::class.java]
        assertEquals(SearchUiState.Idle, vm.uiState.value)

        // A 64x64 bitmap filled with rgb(30, 90, 230) is written as a lossless PNG at quality 100,
        // so the picked picture has a single colour, and the four nearest stickers expected below
        // depend on it.
        val picture = File(activity.cacheDir, "picked.png")
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 90, 230)) }
            .compress(Bitmap.CompressFormat.PNG, 100, picture.outputStream())
        val select = activity.supportFragmentManager.findFragmentByTag("searchByImageSelectFragment")!!
        AppSettings.tap(select.requireView() as Button)
        // Running the main looper lets the tap's posted work happen, so the pick request has
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // receiveResult answers that same pick intent with RESULT_OK and the file URI as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // The loop polls for up to 10 seconds, idling the main looper every 20 ms so posted
        // results land. If the deadline passes, the cast to Result below throws.
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.uiState.value !is SearchUiState.Result && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val result = (vm.uiState.value as SearchUiState.Result).result
        // Both lists are sorted, so only the set of the four nearest ids is checked, not their
        // order. The fifth result must then be strictly farther than the fourth, which keeps the
        // four apart from the rest.
        assertEquals(listOf("s23", "s17", "s11", "s05").sorted(), result.take(4).map { it.id }.sorted())
        assertTrue(result[4].distance > result[3].distance)
        val shown = activity.supportFragmentManager.findFragmentByTag("searchByImageResultFragment") as ResultFragment
        assertTrue(shown.isVisible)
        // The result fragment's root holds the row container as its first child, with one row per
        // result.
        val rows = (shown.requireView() as android.view.ViewGroup).getChildAt(0) as LinearLayout
        assertEquals(result.size, rows.childCount)
        // Another idle lets layout run, so the first row has a measured height.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows.getChildAt(0).height > 0 && rows.getChildAt(0).isShown) // the nearest is drawn on the screen

        // Back resets the view model to Idle and shows again the same select fragment instance
        // found earlier.
        AppSettings.tap(activity.findViewById<android.view.View>(R.id.back_button)!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SearchUiState.Idle, vm.uiState.value)
        assertTrue(select.isVisible)
    }
}
