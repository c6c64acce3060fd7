/*
 * Shows saved wallpaper bookmarks in a two-column staggered grid drawn edge to edge under a
 * transparent status bar. onCreate sets up the window, the status-bar spacer, the close button and
 * the adapter once. onResume reloads every bookmark from BookmarkRepository and hands the
 * converted list to the adapter each time the screen comes back, so the grid picks up changes made
 * while it was hidden.
 */
package com.bratelio.sticker.wallpaper.bookmark

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.OrientationHelper
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.ui.StatusBarUtil
import analytics.Analytics
import app.navigation.BaseActivity
import adapters.BookmarkAdapter
import repository.BookmarkRepository
import databinding.ActivityWallpaperBookmarkListBinding

class WallpaperBookmarkListActivity : BaseActivity() {

    private val binding by lazy { ActivityWallpaperBookmarkListBinding.inflate(layoutInflater) }
    private val adapter by lazy { BookmarkAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("WallpaperFavorites_Open")

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Clears the light-status-bar bit so status icons are drawn light, then adds layout flags
        // that let content extend under the status bar.
        val visibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility =
            visibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

        // Because content now starts under the status bar, the placeholder is sized to the status
        // bar height to push the rest of the layout below it.
        val layoutParams = binding.placeholder.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        binding.placeholder.layoutParams = layoutParams

        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.rvList.layoutManager = SafeStaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
        adapter.setSource("Favorites")
        binding.rvList.adapter = adapter

        // Pad the root at the bottom so the list clears the bottom inset
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navInset =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Left, top and right padding are set to zero here, replacing any padding the root
            // had; the insets are returned unconsumed so child views still receive them.
            v.setPadding(0, 0, 0, navInset.bottom)
            insets
        }
    }


    override fun onResume() {
        super.onResume()
        val items = BookmarkRepository.getAll().map { it.toWallpaper() }.toList()
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WallpaperBookmarkListActivity::class.java))
        }
    }

}
