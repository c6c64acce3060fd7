/*
 * Shows one wallpaper category as a full-screen page. start() packs a CategoryItem and a portal
 * label into an Intent. onCreate reads them back, logs an open event, makes the status bar
 * transparent with the layout drawn beneath it, and embeds a WallpaperFeedFragment set up for that
 * category. A placeholder view is sized to the status bar height so the header starts below it,
 * and the root takes bottom padding from window insets. The portal and column count are each
 * computed lazily once, then shared by the analytics events and the feed tab.
 */
package com.bratelio.sticker.wallpaper.category.list

import analytics.Analytics
import analytics.EventParams
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.commit
import app.navigation.BaseActivity
import com.style.personal.R
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.wallpaper.category.entity.CategoryItem
import app.config.RemoteConfigLoader
import databinding.ActivityWallpaperCategoryListBinding
import feed.WallpaperFeedFragment
import app.ui.StatusBarUtil

class WallpaperCategoryListActivity : BaseActivity() {

    private val binding by lazy { ActivityWallpaperCategoryListBinding.inflate(layoutInflater) }

    private val portal by lazy {
        // Falls back to "Other" when the launcher passed no portal, so both analytics events
        // always carry a label.
        intent?.getStringExtra(EXTRA_PORTAL) ?: "Other"
    }

    private val columnCount by lazy {
        val default = RemoteConfigLoader.getInstance().getWallpaperSpanCount()
        // Keeps the configured span count at 2 or more: a value of 1 or 0 becomes 2, while 3 stays
        // 3.
        if (default < 2) 2 else default
    }

    companion object {
        private const val EXTRA_ENTITY = "entity"
        private const val EXTRA_PORTAL = "portal"

        fun start(context: Context, item: CategoryItem?, portal: String?) {
            // A null item launches nothing, because the page has no content without a category.
            if (item == null) return
            val intent = Intent(context, WallpaperCategoryListActivity::class.java)
            intent.putExtra(EXTRA_ENTITY, item)
            intent.putExtra(EXTRA_PORTAL, portal)
            // An Application context has no task of its own, so NEW_TASK is needed for
            // startActivity to work from it.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent(
            "WallpaperList_Category_Open",
            EventParams.ofPortal(portal)
        )

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // In Kotlin, and/or have equal precedence and apply left to right. This clears the
        // light-status-bar flag, giving light icons on the transparent bar, then adds
        // layout-fullscreen and layout-stable so content draws under the status bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

        // The layout extends under the status bar, so this spacer takes the bar's height to keep
        // the header clear of it.
        binding.placeholder.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = StatusBarUtil.getStatusBarHeight(this@WallpaperCategoryListActivity)
        }

        binding.title.applyGradient()
        binding.back.setOnClickListener {
            finish()
        }

        // Null when the extra is missing or is not a CategoryItem; in that case no title is set,
        // no feed is added, and only the back button does anything.
        val entity = intent?.getParcelableExtra<Parcelable>(EXTRA_ENTITY) as? CategoryItem
        if (entity != null) {
            binding.title.text = entity.getCategory()
            WallpaperFeedFragment().apply {
                // A category named Nature gives the scene category_Nature.
                setScene("category_${entity.getCategory()}")
                setTab(
                    Tab(
                        title = entity.getCategory().orEmpty(),
                        key = "category",
                        url = "/wallpaper/category"
                    ), columnCount
                )
                setShowHeader(false)
                // The keyword goes out as an extra request parameter, while the category name
                // travels in the Tab.
                setExtraParams(hashMapOf("keyword" to entity.getKey().orEmpty()))
                setOnItemClickListener {
                    Analytics.logEvent(
                        "CategoryList_Item_Click",
                        EventParams.ofPortal(portal)
                    )
                }
            }.let { feed ->
                supportFragmentManager.commit {
                    add(R.id.frame, feed)
                }
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            insets
        }
    }

    /**
     * Draws the text with a linear gradient that runs from the origin to the point (measured text
     * width, text size) and is clamped beyond those ends. The shader, not the white color, decides
     * the hue that is drawn.
     */
    private fun TextView.applyGradient() {
        setTextColor(ContextCompat.getColor(this@WallpaperCategoryListActivity, R.color.white))
        val length = paint.measureText(text.toString())
        val shader = LinearGradient(
            0f, 0f, length, textSize, intArrayOf(
                Color.parseColor("#9B64FF"),
                Color.parseColor("#6E64FF")
            ), null, Shader.TileMode.CLAMP
        )
        paint.shader = shader
    }
}
