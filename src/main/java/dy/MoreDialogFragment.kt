/*
 * Shows a one-item menu for the wallpaper passed in by newInstance. Choosing the item appends its
 * id to the stored list of reported ids, logs an analytics event and runs the callback given to
 * setOnReported.
 */
package dy

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import analytics.Analytics
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.style.personal.R
import storage.KeyValueStore

/** The wallpaper's "more" menu: reporting it hides it from the related lists from then on. */
class MoreDialogFragment : DialogFragment() {
    /**
     * Held only in memory, so a fragment the system recreates has no callback, although the report
     * is still stored.
     */
    private var onReported: (() -> Unit)? = null

    fun setOnReported(callback: () -> Unit) {
        onReported = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.wallpaper_report))) { _, _ -> report() }
            .create()

    private fun report() {
        val wallpaper = requireArguments().getParcelable<WallpaperEntity>("wallpaperEntity") ?: return
        val id = wallpaper.id ?: return
        val store = KeyValueStore.getInstance()
        // Reads the whole stored array, appends the id and writes the array back, so reporting the
        // same wallpaper twice stores its id twice.
        store.putArray("wallpaper_reported_ids", (store.getArray("wallpaper_reported_ids").toList() + id).toTypedArray())
        Analytics.logEvent("WallpaperDetail_Report_Click")
        onReported?.invoke()
    }

    companion object {
        fun newInstance(wallpaper: WallpaperEntity) = MoreDialogFragment().apply {
            arguments = Bundle().apply { putParcelable("wallpaperEntity", wallpaper) }
        }
    }
}
