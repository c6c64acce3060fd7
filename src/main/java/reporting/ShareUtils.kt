package reporting

import android.app.Activity
import android.content.Intent

/** Shares a text (a link) through the system chooser. */
object ShareUtils {
    fun share(activity: Activity, text: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
