/*
 * Shows the sticker menu dialog on a bare activity and checks which rows appear and what a tap
 * does. A row is visible only when it is flagged at creation and also has an action set. The
 * own-pack instance hides report, and after running a tapped action it dismisses itself.
 */
package menu

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StickerMenuDialogTest {

    /**
     * The dialog's view exists only after the show transaction runs, so the looper is idled before
     * requireView.
     */
    private fun show(dialog: StickerMenuDialog): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog.show(activity.supportFragmentManager, "sticker_menu")
        ShadowLooper.idleMainLooper()
        return dialog.requireView()
    }

    @Test
    fun rowShowsOnlyWhenFlaggedAndItsActionIsSet() {
        // The sticker detail menu: report and delete flagged, share set but not flagged.
        val dialog = StickerMenuDialog.create(false, false, true, true)
        // Delete is flagged but gets no action, so it stays hidden just like block, which is
        // neither flagged nor set.
        dialog.setReportAction {}
        dialog.setShareAction {}
        val root = show(dialog)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.report_btn)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.share_btn)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.delete_btn)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.block_btn)!!.visibility)
    }

    @Test
    fun ownPackMenuHidesReportAndTapRunsActionAndCloses() {
        var shared = 0
        // With true, report stays hidden even though an action is set for it below.
        val dialog = StickerMenuDialog.newInstance(true)
        dialog.setOnShareClick { shared++ }
        dialog.setOnReportClick {}
        val root = show(dialog)
        assertEquals(View.GONE, root.findViewById<View>(R.id.report_btn)!!.visibility)
        root.findViewById<View>(R.id.share_btn)!!.performClick()
        // The dialog dismisses itself after running the action. Idling lets the removal finish, so
        // isAdded reads false.
        ShadowLooper.idleMainLooper()
        assertEquals(1, shared)
        assertFalse(dialog.isAdded)
    }
}
