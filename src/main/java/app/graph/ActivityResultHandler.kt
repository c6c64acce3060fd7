package app.graph

import android.content.Intent

/** Receives an activity result forwarded by the screen that started the activity. */
fun interface ActivityResultHandler {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
