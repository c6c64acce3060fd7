/*
 * The factory packs the wallpaper and its portal string into the fragment's arguments. The dialog
 * reads them back only when a list item is picked. The picked position is mapped through targets
 * to WallpaperManager flags. The download and the set then run on the IO dispatcher inside the
 * host activity's lifecycleScope, and the outcome goes to analytics and a toast.
 */
package com.bratelio.sticker.wallpaper.preview

import analytics.Analytics
import analytics.AnalyticsParams
import android.app.Dialog
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.ui.ToastUtils
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bumptech.glide.Glide
import com.style.personal.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The set-as dialog of the preview: home screen, lock screen or both, through WallpaperManager. */
object WallpaperFunctionDialogFactory {
    fun create(wallpaper: WallpaperEntity, portal: String): DialogFragment =
        WallpaperFunctionDialog().apply {
            arguments = Bundle().apply {
                // These keys must match the ones setWallpaper reads back.
                putParcelable("wallpaperEntity", wallpaper)
                putString("portal", portal)
            }
        }
}

class WallpaperFunctionDialog : DialogFragment() {
    /**
     * The list position indexes this array, so its order must line up with the items of
     * R.array.wallpaper_set_targets: position 2, for example, sets both screens.
     */
    private val targets = intArrayOf(
        WallpaperManager.FLAG_SYSTEM,
        WallpaperManager.FLAG_LOCK,
        WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(R.array.wallpaper_set_targets) { _, which -> setWallpaper(targets[which]) }
            .create()

    private fun setWallpaper(which: Int) {
        // Without a wallpaper the method returns quietly, with no toast and no analytics event.
        val wallpaper = requireArguments().getParcelable<WallpaperEntity>("wallpaperEntity") ?: return
        val portal = requireArguments().getString("portal") ?: ""
        // The application context and the activity are taken here, while the fragment is still
        // attached. The coroutine belongs to the activity's scope, so it keeps running after the
        // dialog is dismissed.
        val app = requireContext().applicationContext
        val host = requireActivity()
        host.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                try {
                    // submit() returns a future, and get() blocks until the bitmap is loaded,
                    // which is why this runs on IO.
                    val target = Glide.with(app).asBitmap().load(wallpaper.original).submit()
                    try {
                        val bitmap: Bitmap = target.get()
                        // A null crop hint with allowBackup true applies the whole bitmap to the
                        // chosen flag set.
                        WallpaperManager.getInstance(app).setBitmap(bitmap, null, true, which)
                        true
                    } finally {
                        // The Glide target is released whether setBitmap succeeded or threw.
                        Glide.with(app).clear(target)
                    }
                } catch (e: Exception) {
                    // Any load or set failure is reported as false instead of being thrown.
                    false
                }
            }
            Analytics.logEvent(if (ok) "WallpaperPreview_Set_Success" else "WallpaperPreview_Set_Failed", AnalyticsParams.portal(portal))
            ToastUtils.show(app, app.getString(if (ok) R.string.wallpaper_set_done else R.string.wallpaper_set_failed))
        }
    }
}
