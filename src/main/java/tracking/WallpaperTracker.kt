/*
 * Records what is done with a wallpaper as an analytics event, and saves the wallpaper's original
 * image into the shared Pictures collection. download fetches the image as a file through Glide
 * and writes it through the activity's content resolver on an IO thread. It then hands the outcome
 * to onResult back on the activity's lifecycle scope.
 */
package tracking

import analytics.Analytics
import analytics.AnalyticsParams
import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each name becomes the tail of the event name: SET logs "Wallpaper_SET".
 */
enum class WallpaperAction { VIEW, SET, DOWNLOAD }

/** Logs what is done with a wallpaper, and saves its original image into the Pictures collection. */
object WallpaperTracker {
    fun track(wallpaper: WallpaperEntity, action: WallpaperAction) {
        // A wallpaper without an id is logged with an empty id.
        Analytics.logEvent("Wallpaper_${action.name}", AnalyticsParams.of("id", wallpaper.id ?: ""))
    }

    fun download(activity: ComponentActivity, wallpaper: WallpaperEntity, onResult: (Boolean) -> Unit) {
        activity.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                try {
                    // Blocks the IO thread until Glide has the image as a file; any failure throws
                    // and ends as false.
                    val file = Glide.with(activity).asFile().load(wallpaper.original).submit().get()
                    val values = ContentValues().apply {
                        // With id 42 the name is wallpaper_42.jpg, and a null id gives
                        // wallpaper_null.jpg.
                        put(MediaStore.Images.Media.DISPLAY_NAME, "wallpaper_${wallpaper.id}.jpg")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                    val resolver = activity.contentResolver
                    // A null uri from insert throws at !! and so also ends as false.
                    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    try {
                        resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
                    } catch (e: Exception) {
                        // Removes the entry just inserted, so a failed copy leaves no empty image
                        // behind; rethrowing lets the outer catch return false.
                        resolver.delete(uri, null, null)
                        throw e
                    }
                    true
                } catch (e: Exception) {
                    false
                }
            }
            onResult(ok)
        }
    }
}
