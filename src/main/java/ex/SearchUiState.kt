package ex

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import java.io.File

/** State of the screen that receives an image shared from another app. */
class SearchUiState : ViewModel() {

    /**
     * Copies the shared image into the app's cache and returns the copy, or null when the image
     * cannot be read. Blocking: call it off the main thread.
     */
    fun copyUriToFile(context: Context, uri: Uri): File? {
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File(context.cacheDir, "shared_${System.currentTimeMillis()}")
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
            file
        } catch (e: Exception) {
            null
        }
    }
}
