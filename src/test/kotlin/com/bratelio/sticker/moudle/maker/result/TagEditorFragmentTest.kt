/*
 * Hosts TagEditorFragment in a bare FragmentActivity on the back stack and checks its two-step
 * Done. The first click turns pending typed text into a tag and keeps the editor open; the second
 * click pops it. After the activity is paused and stopped, the activity-scoped
 * StickerListViewModel must hold the final tag list.
 */
package com.bratelio.sticker.moudle.maker.result

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.calrolin.uikit.widget.TagsEditText
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import telraTor.StickerListViewModel

/** The save screen's tag editor: Done first commits typed text, tags reach the shared list on leaving. */
@RunWith(RobolectricTestRunner::class)
class TagEditorFragmentTest {
    @Test
    fun doneCommitsPendingTextThenLeavesAndTheTagsReachTheSaveScreen() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TagEditorFragment.newInstance("/x/sticker.webp", arrayListOf("cat")))
            .addToBackStack(null)
            .commit()
        // Idling the main looper runs the pending commit, so the fragment's views exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val tags = activity.findViewById<TagsEditText>(R.id.tags_view)!!
        assertEquals(listOf("cat"), tags.tags)
        // append puts text in the field without making it a tag, which leaves it pending for Done.
        tags.append("dog")
        val done = activity.findViewById<View>(R.id.done_btn)!!
        done.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the typed word became a tag and the editor stays open
        assertEquals(listOf("cat", "dog"), tags.tags)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        done.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        // The tags are read only after pause and stop, because the test expects them to reach the
        // shared view model when the editor is left.
        controller.pause().stop()
        // ViewModelProvider on the activity gives the activity-scoped instance, which is where the
        // fragment's tags are expected.
        val shared = ViewModelProvider(activity)[StickerListViewModel::class.java]
        assertEquals(arrayListOf("cat", "dog"), shared.selectedTags.value)
        // Popping the editor must not finish the host activity.
        assertFalse(activity.isFinishing)
    }
}
