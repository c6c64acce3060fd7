/*
 * Drives the feedback editor in an activity built by Robolectric. Text is set into its input, the
 * submit button's enabled state is checked against the text's length, and a click is expected to
 * start a chooser that wraps a send-mail intent. The main looper is idled after the click so that
 * anything the click posted has run before the started activity is read from the activity's
 * shadow.
 */
package discover

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feedback editor as the settings open it: a note of five characters or more goes out by mail. */
@RunWith(RobolectricTestRunner::class)
class FeedbackEditTest {
    @Test
    fun aShortNoteCannotBeSentAndALongerOneOpensTheMailWithIt() {
        val activity = Robolectric.buildActivity(FeedbackEditActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.input)!!
        val submit = activity.findViewById<View>(R.id.submit)!!
        // Nothing is typed yet, so the button starts disabled.
        assertFalse(submit.isEnabled)
        input.setText("abcd")
        // Four characters, one below the five needed, keep it disabled.
        assertFalse(submit.isEnabled)

        input.setText("The pack list is slow")
        assertTrue(submit.isEnabled)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail is the chooser's EXTRA_INTENT. Only its text's ending is checked, so anything
        // the app puts before the note still passes.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("The pack list is slow"))
        assertEquals("mailto", mail.selector!!.data!!.scheme)
    }
}
