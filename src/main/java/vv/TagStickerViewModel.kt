/*
 * Builds paged sticker lists for the tag screen. Each public loader makes a fresh Pager, whose
 * sources turn StickerApi's callback into a suspend load of one server list; with several tags,
 * each page is one tag's first page. The preloaded stickers lead page one. Stickers are filtered
 * out of every list as soon as they are reported, and refresh reloads the most recently made
 * source.
 */
package vv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.filter
import ads.callback.ListLoadCallback
import api.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.suspendCancellableCoroutine
import storage.KeyValueStore
import kotlin.coroutines.resume

/**
 * The tag sticker screen's pages: each mode pages one server list through StickerApi (several tags:
 * a page a tag); the preloaded stickers come first, and stickers reported here are left out.
 */
class TagStickerViewModel : ViewModel() {
    /**
     * Read when a source loads page one, so it must be set before that load to appear.
     */
    private var preStickers: List<OnlineSticker> = emptyList()
    /**
     * Reporting emits a new set, which reruns the filter over the cached pages without a reload;
     * reporting an id twice changes nothing.
     */
    private val reportedIds = MutableStateFlow(emptySet<String>())
    /**
     * Holds only the latest source made by any loader, and refresh acts on that one.
     */
    private var source: PagingSource<Int, OnlineSticker>? = null

    fun setPreStickers(list: List<OnlineSticker>) {
        preStickers = list
    }

    fun reportSticker(sticker: OnlineSticker) {
        reportedIds.value = reportedIds.value + sticker.id
    }

    /** Reloads the list from its first page. */
    fun refresh() {
        source?.invalidate()
    }

    fun searchAiTag(tag: String) = pages("/r/s/stickers/list/search", emptyList(), tag)

    /**
     * The favourite tags are read once, when this is called.
     */
    fun loadMyTagStickers() =
        pages("/r/t/tabs/stickers", KeyValueStore.getInstance().getArray("key_favorite_tags").toList(), "")

    fun loadTabStickers(tag: String) = pages("/r/s/tabs/$tag", emptyList(), "")

    fun loadMultiAiTag(tags: List<String>) = pages("/r/t/tabs/stickers", tags, "")

    fun loadTagsTab(tag: String) = pages("/r/t/tabs/stickers", listOf(tag), "")

    /**
     * pageSize 18 is the page size asked of the Pager. cachedIn keeps the loaded pages so that the
     * combine step can filter them again on each report.
     */
    private fun pages(api: String, tags: List<String>, search: String): Flow<PagingData<OnlineSticker>> =
        Pager(PagingConfig(pageSize = 18)) { StickerPages(api, tags, search).also { source = it } }.flow
            .cachedIn(viewModelScope)
            .combine(reportedIds) { data, reported -> data.filter { it.id !in reported } }

    private inner class StickerPages(val api: String, val tags: List<String>, val search: String) : PagingSource<Int, OnlineSticker>() {
        /** A key of its own, so a new source never waits on an old one's request. */
        private val key = "tag_stickers_" + System.identityHashCode(this)

        /**
         * There is no refresh key, so after invalidation loading restarts at page one.
         */
        override fun getRefreshKey(state: PagingState<Int, OnlineSticker>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineSticker> {
            val page = params.key ?: 1
            // With several tags each page is the first page of the next tag.
            val multi = tags.size > 1
            // For tags ["cat","dog"], page 1 asks for "cat" and page 2 for "dog"; with one tag
            // every page uses it, and with none every page uses "".
            val tag = if (multi) tags[page - 1] else tags.firstOrNull().orEmpty()
            // Each multi-tag page gets its own request key, such as key.2 for page 2. Page one is
            // sent as a pull and later pages as scrolls.
            return suspendCancellableCoroutine { cont ->
                StickerApi.loadStickerList(if (multi) "$key.$page" else key, if (page == 1) "onPull" else "onScroll", api, false,
                    tag, search, 0, false, multi || page == 1, true, object : ListLoadCallback<OnlineSticker> {
                        override fun onLoadResult(reset: Boolean, remain: Boolean, list: List<OnlineSticker>?) {
                            // Page one is the preloaded stickers followed by the server's list; a
                            // null list counts as empty.
                            val items = if (page == 1) preStickers + list.orEmpty() else list.orEmpty()
                            // With three tags, pages 1 to 3 load and page 3 has no next key; a
                            // single list goes on while the server says more remain.
                            val more = if (multi) page < tags.size else remain
                            val next: Int? = if (more) page + 1 else null
                            // Resumes only while the load still waits, so an answer that arrives
                            // after cancellation is dropped.
                            if (cont.isActive) cont.resume(LoadResult.Page(items, null, next))
                        }

                        override fun onLoadFailed(pagedList: List<OnlineSticker>?, err: String?) {
                            // A failure becomes a load error, which paging reports and can retry;
                            // a null message gives an exception without one.
                            if (cont.isActive) cont.resume(LoadResult.Error(RuntimeException(err)))
                        }

                        // Results arrive through onLoadResult, so nothing is done here.
                        override fun onLoadSuccess(pagedList: List<OnlineSticker>?) {}
                    })
            }
        }
    }
}
