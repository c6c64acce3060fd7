/*
 * Shows the user's bookmarked collections in a list followed by a footer, and reloads them on
 * every resume and on pull-to-refresh. Each emission of the view model's collectionsFlow toggles
 * the empty view, rebuilds the bookmark rows and sets the footer's visibility. Binding and adapter
 * exist only between onCreateView and onDestroyView, so they are reached through safe calls.
 */
package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.BaseFragment
import app.binding.FragmentMineBookmarkBinding
import logging.Logger2
import com.bratelio.sticker.moudle.main.style.bookmark.mine.MineBookmarkAdapter
import com.bratelio.sticker.moudle.main.style.bookmark.mine.StickerBookmarkItem
import kotlinx.coroutines.launch

class MineBookmarkFragment : BaseFragment() {

    companion object {
        const val TAG = "MineBookmarkFragment"
    }

    private val viewModel by viewModels<MineStickerFavoritesViewModel>()

    private var binding: FragmentMineBookmarkBinding? = null
    private var adapter: MineBookmarkAdapter? = null
    var onLoadedCallback: (() -> Unit)? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMineBookmarkBinding.inflate(inflater, container, false)
        Logger2.log(TAG, "life state is : onCreateView")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.log(TAG, "life state is : onDestroyView")
        binding = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.fetchCollect()
        Logger2.log(TAG, "life state is : onResume")
    }

    private fun onRefresh() {
        viewModel.fetchCollect()
        // The spinner stops at once rather than when data arrives; new data appears through
        // collectionsFlow.
        binding?.swipeRefresh?.isRefreshing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.log(TAG, "life state is : onViewCreated")
        binding?.swipeRefresh?.setOnRefreshListener {
            onRefresh()
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)

        val footerAdapter = FooterAdapter()

        // Tied to the view lifecycle, so collection stops when the view is destroyed, and the next
        // onViewCreated starts a new collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collectionsFlow.collect { collections ->
                Logger2.log(TAG, "collect data = $collections")

                binding?.emptyView?.isVisible = collections.isEmpty()

                // The first emission builds the adapter and attaches it ahead of the footer in a
                // ConcatAdapter; later emissions reuse it and refill its rows. Because
                // onDestroyView clears adapter, a recreated view builds a fresh one.
                if (adapter == null) {
                    adapter = MineBookmarkAdapter(layoutInflater)
                    adapter?.setClickCallback {
                        onLoadedCallback?.invoke()
                    }
                    adapter?.addAll(buildItems(collections))
                    binding?.recyclerView?.adapter = ConcatAdapter(adapter!!, footerAdapter)
                } else {
                    adapter?.clear()
                    adapter?.addAll(buildItems(collections))
                    adapter?.removeItemSilently(4)
                    adapter?.notifyDataSetChanged()
                }
                // Hides the footer when there are no collections, so an empty list shows only the
                // empty view.
                footerAdapter.setHasMore(collections.isNotEmpty())
            }
        }
    }

    /**
     * Each map entry becomes one row, with its key as title and its list as items, in the map's
     * iteration order; an empty map yields no rows.
     */
    private fun buildItems(collections: Map<String, List<String>>): List<StickerBookmarkItem> {
        return collections.toList().map {
            StickerBookmarkItem(BookmarkEntry().also { entry ->
                entry.title = it.first
                entry.items = it.second
            })
        }
    }
}
