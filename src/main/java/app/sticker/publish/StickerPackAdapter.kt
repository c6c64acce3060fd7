/*
 * Shows a mixed sticker list where local file or store paths (UrlItem) and online stickers
 * (StickerItem) sit around a ToggleItem row, with header, footer and default rows as well. Each
 * public setter rebuilds the ordered `items` list from its current contents plus the new data,
 * then calls notifyDataSetChanged. The selection is kept apart in `selectedStickers` and matched
 * by sticker id or path; setSelectedStickers triggers payload rebinds that only redraw the
 * selection cover. Clicks on rows are passed to optional callbacks set through the setOn… methods,
 * and nothing is forwarded while a callback is null.
 */
package app.sticker.publish

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.FrameRootBinding
import app.binding.SearchMoreBinding
import app.binding.StickerEmptyBinding
import app.binding.StickerPreviewBinding
import app.blocklist.LocalStickerHelper
import storage.LocalPackStore
import app.ui.FileUtils
import app.ui.ImageLoader
import analytics.Analytics
import app.util.hideIf
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker
import java.io.File

class StickerPackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Copied into every ToggleItem the setters build, and read directly when a header row is
     * bound.
     */
    private var loading: Boolean = false
    private var onLoadMoreClick: (() -> Unit)? = null
    private var onFooterClick: (() -> Unit)? = null
    private var onLocalPathClick: ((String) -> Unit)? = null
    private var onItemLongClick: ((View, ListItem) -> Unit)? = null
    private var onStickerClick: ((ListItem) -> Unit)? = null
    private var onOnlineStickerClick: ((OnlineSticker) -> Unit)? = null
    /**
     * The row order depends on which setter built the list last; getItemViewType and both bind
     * methods index straight into it, so it must only change together with a notify call.
     */
    private var items: MutableList<ListItem> = mutableListOf()
    /**
     * Membership is checked by sticker id or path, not by object identity, so a freshly built item
     * with the same id or path counts as selected.
     */
    private var selectedStickers: MutableList<ListItem> = mutableListOf()

    private fun clickFooter(view: View) {
        onFooterClick?.invoke()
    }

    private fun clickLocal(item: UrlItem, view: View) {
        onLocalPathClick?.invoke(item.data)
    }

    /**
     * Returning true marks the long press as consumed, so Android does not also fire the normal
     * click for the same gesture.
     */
    private fun longClickLocal(item: UrlItem, view: View): Boolean {
        onItemLongClick?.invoke(view, item)
        return true
    }

    private fun selectedOnlineStickerIds(): List<String> {
        return this.selectedStickers.filterIsInstance<StickerItem>().map { it.sticker.id }
    }

    private fun selectedPaths(): List<String> {
        return this.selectedStickers.filterIsInstance<UrlItem>().map { it.data }
    }

    /**
     * Builds the id or path list on each call, so one check costs time linear in the selection
     * size. For example, with a selection holding UrlItem("a.png"), a separate UrlItem("a.png")
     * returns true; a ToggleItem or any other type returns false.
     */
    private fun isSelected(item: ListItem): Boolean {
        if (item is StickerItem) {
            val segment = selectedOnlineStickerIds()
            return segment.contains(item.sticker.id)
        } else if (item is UrlItem) {
            val segment = selectedPaths()
            return segment.contains(item.data)
        }
        return false
    }

    private fun clickOnline(item: StickerItem, view: View) {
        onStickerClick?.invoke(item)
    }

    private fun clickOnlineItem(item: OnlineSticker, view: View) {
        // Reached only for online stickers whose isSelected flag is false; the event is logged
        // before the callback runs.
        Analytics.logEvent("PackEdit", "Item", "Online", "Tap")
        onOnlineStickerClick?.invoke(item)
    }

    fun setOnLoadMoreClick(listener: (() -> Unit)?) {
        this.onLoadMoreClick = listener
    }

    private fun longClickOnline(item: StickerItem, view: View): Boolean {
        onItemLongClick?.invoke(view, item)
        return true
    }

    fun setOnItemLongClick(listener: ((View, ListItem) -> Unit)?) {
        this.onItemLongClick = listener
    }

    fun setOnFooterClick(listener: (() -> Unit)?) {
        this.onFooterClick = listener
    }

    fun setOnLocalPathClick(listener: ((String) -> Unit)?) {
        this.onLocalPathClick = listener
    }

    fun setOnStickerClick(listener: ((ListItem) -> Unit)?) {
        this.onStickerClick = listener
    }

    fun setOnOnlineStickerClick(listener: ((OnlineSticker) -> Unit)?) {
        this.onOnlineStickerClick = listener
    }

    private fun clickLoadMore(view: View) {
        this.onLoadMoreClick?.invoke()
    }

    /**
     * ToggleItem objects keep the loading value they were built with; this only stores the flag
     * and rebinds the rows holding a ToggleItem, so their holders read the new adapter value.
     */
    fun setLoading(value: Boolean) {
        this.loading = value
        items.forEachIndexed { index, stickerItem ->
            if (stickerItem is ToggleItem) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The result is: the new stickers, then the existing UrlItems, then a new ToggleItem, then the
     * previously shown unselected StickerItems. Previously selected StickerItems and any other
     * rows are dropped unless the new list includes them.
     */
    fun setOnlineStickers(itemList: List<StickerItem>) {
        val originalData = items.filter { it is StickerItem && !it.isSelected }
        val filteredList = items.filterIsInstance<UrlItem>()
        items.clear()
        items.addAll(itemList)

        items.addAll(filteredList)
        val hasOffline = items.any { it is UrlItem }
        // Computed before originalData is appended, so it only looks at the new stickers. For
        // example, if itemList holds two unselected stickers, showOnline is false; if all of them
        // are selected or the list is empty, it is true.
        val enabled = items.filter { it is StickerItem && !it.isSelected }.isEmpty()
        items.add(
            ToggleItem(
                loading = this.loading, showOffline = hasOffline, showOnline = enabled
            )
        )
        items.addAll(originalData)
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the list as: selected StickerItems, one UrlItem per path in pathList order, a new
     * ToggleItem, then unselected StickerItems; any other rows are dropped.
     */
    fun setLocalStickerPaths(pathList: List<String>) {
        val filteredList = items.filter { it is StickerItem && !it.isSelected }
        val originalData = items.filter { it is StickerItem && it.isSelected }
        val itemList = items.filterIsInstance<UrlItem>()

        // Reuse an existing item for a path when there is one
        val mappedData = pathList.map { path ->
            val result = itemList.firstOrNull { item ->
                item.data == path
            }
            // Keeping the old instance lets selection and the image tag stay tied to the same
            // object. A path repeated in pathList maps to the same existing item, or to separate
            // new UrlItems if the path was not shown before.
            if (result != null) {
                result
            } else {
                UrlItem(path)
            }
        }
        items.clear()
        items.addAll(originalData)
        items.addAll(mappedData)
        val hasOffline = items.any { it is UrlItem }
        val enabled = items.filter { it is StickerItem && !it.isSelected }.isEmpty()
        // hasOffline is true exactly when pathList is non-empty, because every UrlItem here comes
        // from pathList.
        items.add(ToggleItem(loading, hasOffline, enabled))
        items.addAll(filteredList)
        notifyDataSetChanged()
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: StickerEmptyBinding = StickerEmptyBinding.bind(itemView)

        fun getBinding(): StickerEmptyBinding {
            return this.binding
        }
    }

    class OnlineStickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: StickerPreviewBinding = StickerPreviewBinding.bind(itemView)

        fun getBinding(): StickerPreviewBinding {
            return this.binding
        }
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: StickerPreviewBinding = StickerPreviewBinding.bind(itemView)

        fun getBinding(): StickerPreviewBinding {
            return this.binding
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: SearchMoreBinding = SearchMoreBinding.bind(itemView)

        fun getBinding(): SearchMoreBinding {
            return this.binding
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }


    /**
     * StickerItems pick their type from isSelected: 5 when selected, which creates a
     * StickerViewHolder, and 6 when not, which creates an OnlineStickerViewHolder. Every other
     * item supplies its own type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = this.items[position]) {
            is StickerItem -> {
                if (item.isSelected) {
                    5

                } else {
                    6

                }
            }

            else -> item.type
        }
    }

    class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: FrameRootBinding = FrameRootBinding.bind(itemView)
    }

    /**
     * The base RecyclerView implementation forwards to the two-argument onBindViewHolder, so a
     * payload bind first does the full bind and then overrides only the selection cover.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val data = this.items[position]
        when (holder) {
            is StickerViewHolder -> {
                val binding = holder.getBinding()
                val selected = this.isSelected(data)
                binding.blockCover.isSelected = selected
                binding.blockCover.hideIf(!selected)
            }

            is OnlineStickerViewHolder -> {
                val binding = holder.getBinding()
                // OnlineStickerViewHolder's full bind never touches blockCover, so this payload
                // path is the only place its selection cover is shown or hidden.
                val selected = this.isSelected(data)
                binding.blockCover.isSelected = selected
                binding.blockCover.hideIf(!selected)
            }

        }
    }

    /**
     * Types 1 and 5 share StickerViewHolder, and types 2 and 6 share OnlineStickerViewHolder, all
     * using the same item layout; only the header and footer stretch across every column.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Local sticker
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_local_sticker, parent, false)
                StickerViewHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_local_sticker, parent, false)
                OnlineStickerViewHolder(view)
            }

            // Online sticker that is not selected
            6 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_local_sticker, parent, false)
                OnlineStickerViewHolder(view)
            }

            // Online sticker that is selected
            5 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_local_sticker, parent, false)
                StickerViewHolder(view)
            }

            // Header
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pack_edit_header, parent, false)
                makeFullSpan(view)
                HeaderViewHolder(view)
            }

            // Footer
            9 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pack_edit_footer, parent, false)
                makeFullSpan(view)
                FooterViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pack_default, parent, false)
                DefaultViewHolder(view)
            }
        }
    }

    /**
     * The params come from inflating against the parent, so they have this type only when the list
     * uses a StaggeredGridLayoutManager; with any other layout manager nothing changes.
     */
    private fun makeFullSpan(view: View) {
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
    }

    /**
     * Rebuilds the list as: selected StickerItems, items whose type is 1, a new ToggleItem, the
     * given data, then a SpacerItem at the end. Unselected StickerItems from before are dropped.
     */
    fun setReplaceData(data: List<ListItem>) {
        val localItems = items.filter { it.type == 1 }
        val selectedItems = items.filter { it is StickerItem && it.isSelected }
        items.clear()
        items.addAll(selectedItems)
        items.addAll(localItems)
        val hasOffline = items.any { it is UrlItem }
        val enabled = items.filter { it is StickerItem && !it.isSelected }.isEmpty()
        items.add(ToggleItem(loading, hasOffline, enabled))
        items.addAll(data)
        items.add(SpacerItem())
        notifyDataSetChanged()
    }

    /**
     * The Boolean payload only makes RecyclerView take the partial bind path; the bind code does
     * not read it and calls isSelected again. ToggleItem and other rows are not notified.
     */
    fun setSelectedStickers(stickers: List<ListItem>) {
        this.selectedStickers.clear()
        this.selectedStickers.addAll(stickers)
        items.forEachIndexed { index, listItem ->
            when (listItem) {
                is UrlItem -> notifyItemChanged(index, isSelected(listItem))
                is StickerItem -> notifyItemChanged(index, isSelected(listItem))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = this.items[position]
        when (holder) {
            is FooterViewHolder -> {
                val binding = holder.getBinding()
                // The footer's search-more text reports taps through the footer callback.
                binding.searchMoreTv.setOnClickListener(this::clickFooter)
            }

            is StickerViewHolder -> {
                val binding = holder.getBinding()
                if (data is UrlItem) {
                    // Plain file paths become file URIs, and any other string is resolved through
                    // LocalPackStore.
                    val uri = if (FileUtils.isFilePath(data.data)) {
                        Uri.fromFile(File(data.data))
                    } else {
                        LocalPackStore.getUri(data.data)
                    }
                    // Skip reloading when the view already shows this sticker
                    val id = LocalStickerHelper.extractStickerId(uri.toString())
                    // With no id the image is always reloaded and the tag cleared, so a later bind
                    // with a real id cannot match a stale tag. A recycled view tagged with a
                    // different id reloads, and a view whose tag equals this id keeps its image.
                    if (id == null || id.isBlank()) {
                        ImageLoader.loadUri(binding.stickerPreview, uri)
                        binding.stickerPreview.tag = null
                    } else if (binding.stickerPreview.tag != id) {
                        ImageLoader.loadUri(binding.stickerPreview, uri)
                        binding.stickerPreview.tag = id
                    }
                    // Local entries never show the progress overlay.
                    binding.progressContainer.hideIf(true)
                    binding.blockCover.hideIf(!this.isSelected(data))
                    binding.root.setOnClickListener { this.clickLocal(data, it) }
                    binding.root.setOnLongClickListener { this.longClickLocal(data, it) }
                } else if (data is StickerItem) {
                    val item = data.sticker
                    val selected = isSelected(data)
                    // The cover shows only when the sticker is both in the selection set and
                    // flagged isSelected.
                    binding.blockCover.hideIf(!selected || !data.isSelected)
                    binding.progressContainer.hideIf(!data.isSelected)
                    val id = item.id
                    if (id == null || id.isBlank()) {
                        ImageLoader.loadUrl(
                            binding.stickerPreview, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                        )
                        binding.stickerPreview.tag = null
                    } else if (binding.stickerPreview.tag != id) {
                        ImageLoader.loadUrl(
                            binding.stickerPreview, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                        )
                        binding.stickerPreview.tag = id
                    }
                    // Selected stickers go to the onStickerClick callback, and other stickers to
                    // clickOnlineItem, which also logs an analytics event.
                    if (data.isSelected) {
                        binding.root.setOnClickListener { this.clickOnline(data, it) }
                    } else {
                        binding.root.setOnClickListener { this.clickOnlineItem(item, it) }
                    }
                    binding.root.setOnLongClickListener { this.longClickOnline(data, it) }
                }
            }

            is HeaderViewHolder -> {
                val binding = holder.getBinding()
                // The empty-state view hides as soon as any local path is listed. The
                // recommendation area stays visible while loading or while any unselected online
                // sticker is present.
                val hasUrl = items.any { it is UrlItem }
                binding.emptyContainer.hideIf(hasUrl)
                val urlItem = items.any { it is StickerItem && !it.isSelected }
                binding.recommendContainer.hideIf(!urlItem && !loading)
                binding.loadingIndicator.hideIf(!loading)
                // The header's get-sticker button calls the load-more callback.
                binding.getStickerButton.setOnClickListener(this::clickLoadMore)
            }

            is OnlineStickerViewHolder -> {
                // Only StickerItem data is bound here; the selection cover is handled by the
                // payload bind above.
                data.let { listItem ->
                    if (listItem is StickerItem) {
                        val item = listItem.sticker
                        val binding = holder.getBinding()
                        val id = item.id
                        val selected = listItem.isSelected
                        // A selected sticker shows the progress overlay, and an unselected one
                        // hides it.
                        binding.progressContainer.hideIf(!selected)
                        if (id == null || id.isBlank()) {
                            ImageLoader.loadUrl(
                                binding.stickerPreview, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                            )
                            binding.stickerPreview.tag = null
                        } else if (binding.stickerPreview.tag != id) {
                            ImageLoader.loadUrl(
                                binding.stickerPreview, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                            )
                            binding.stickerPreview.tag = id
                        }
                        if (selected) {
                            binding.root.setOnClickListener { this.clickOnline(listItem, it) }
                        } else {
                            binding.root.setOnClickListener { this.clickOnlineItem(item, it) }
                        }
                        binding.root.setOnLongClickListener { this.longClickOnline(listItem, it) }
                    }
                }
            }

            else -> {}
        }
    }
}
