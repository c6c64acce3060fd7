/*
 * Every setter must run before the view is built, because onCreateView reads the tab title, span
 * count, header flag and scene. onViewCreated then fetches the list, adding the content language
 * to the extra parameters. It parses the JSON body with Moshi and gives the items to the adapter.
 * A failed request or an unreadable body leaves the grid empty.
 */
package feed

import adapters.BookmarkAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.config.RemoteConfigLoader
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bratelio.sticker.wallpaper.preview.WallPaperPreviewActivity
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.launch

/**
 * A grid of wallpapers that the content server lists under the tab's url, with the extra
 * parameters as query; a tap calls the item listener and opens the wallpaper's preview.
 */
class WallpaperFeedFragment : Fragment() {
    private var scene = ""
    private var tab: Tab? = null
    private var spanCount = 2
    private var showHeader = true
    private var extraParams: Map<String, String> = emptyMap()
    private var onItemClick: ((WallpaperEntity) -> Unit)? = null
    /**
     * The adapter lives as long as the fragment, not the view, and each onCreateView attaches it
     * to a new RecyclerView.
     */
    private val adapter = BookmarkAdapter()

    fun setScene(scene: String) { this.scene = scene }

    /**
     * The span count only affects a view built after this call.
     */
    fun setTab(tab: Tab, spanCount: Int) {
        this.tab = tab
        this.spanCount = spanCount
    }

    fun setShowHeader(show: Boolean) { showHeader = show }

    fun setExtraParams(params: Map<String, String>) { extraParams = params }

    fun setOnItemClickListener(listener: (WallpaperEntity) -> Unit) { onItemClick = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val header = TextView(context).apply {
            text = tab?.title
            visibility = if (showHeader) View.VISIBLE else View.GONE
        }
        val list = RecyclerView(context).apply {
            layoutManager = SafeStaggeredGridLayoutManager(spanCount, OrientationHelper.VERTICAL)
            adapter = this@WallpaperFeedFragment.adapter
        }
        adapter.setSource(scene)
        // The outer listener runs first and the preview then opens on every tap, so the listener
        // cannot stop the preview.
        adapter.setOnItemClick { entity ->
            onItemClick?.invoke(entity)
            WallPaperPreviewActivity.launch(context, entity, scene)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a tab or URL, nothing is requested and the grid stays empty.
        val url = tab?.url ?: return
        // Launched in the view's lifecycle scope, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val params = HashMap<String, Any?>(extraParams)
            // Overwrites any "lang" entry that was passed in the extra parameters.
            params["lang"] = RemoteConfigLoader.getInstance().contentLang
            val result = HttpApiHelper.getSuspend(url, params)
            if (!result.isSuccess) return@launch
            val type = Types.newParameterizedType(List::class.java, WallpaperEntity::class.java)
            // A JSON error becomes null through runCatching and ends the coroutine without
            // touching the adapter.
            val items = runCatching {
                Moshi.Builder().build().adapter<List<WallpaperEntity?>>(type).fromJson(result.content)
            }.getOrNull() ?: return@launch
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        }
    }
}
