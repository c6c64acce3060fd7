/*
 * Shows a bottom-sheet grid of paged stickers, hiding those already in the named collection and
 * keeping only animated or only static ones as the isAnim argument asks. onCreate reads the
 * portal, onCreateView logs the open event with it, and onViewCreated sets the view model filter
 * before attaching the adapter and collecting the paging flow. Tapping a sticker hands it to
 * onItemSelect and dismisses, while the back button only dismisses. The empty view appears when a
 * refresh ends with no items.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.Analytics
import app.bookmark.BaseBookmarkDialog
import app.binding.MineStickerDialogBinding
import app.collection.CollectionManager
import app.favorites.StickerPagingAdapter
import app.favorites.StickerSearchViewModel
import logging.Logger2
import base.OnlineStickerItem
import app.ui.GridSpacingDecoration
import com.style.personal.R
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Build through showDialog, which puts isAnim, name and portal into the arguments. A dialog that
 * the system re-creates keeps its arguments but gets the no-op callback.
 */
class MineStickerDialog(
    val onItemSelect: (OnlineStickerItem) -> Unit = {}
) : BaseBookmarkDialog() {
    private val tag = "MineStickerDialog"

    private var selectedIds: List<String>? = null
    fun setSelectedIds(ids: List<String>) {
        selectedIds = ids
        Logger2.log(tag, "ids size = ${selectedIds?.size ?: -1}")
    }


    // Inflated once on first access, so every onCreateView call returns the same root view.
    private val binding: MineStickerDialogBinding by lazy {
        MineStickerDialogBinding.inflate(layoutInflater)
    }

    private val viewModel: StickerSearchViewModel by viewModels()

    private val defaultPortal = "BookmarkDetail"

    private var portal = defaultPortal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no "portal" entry, analytics falls back to "BookmarkDetail".
        portal = arguments?.getString("portal") ?: defaultPortal
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root.apply {
        Analytics.logEvent("MineSticker", mapOf("portal" to portal), "Dlg", "Open")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()

        val isAnim = arguments?.getBoolean("isAnim") ?: false
        // A missing name looks up "", and if no collection is found the id list is empty, so only
        // the animation test filters.
        val ids = CollectionManager.getInstance().getCollectionByName(arguments?.getString("name") ?: "")
            ?.stickers?.map { it.id } ?: emptyList()
        // Hide stickers already in the collection and keep only the requested animation type
        viewModel.filter = {
            !ids.contains(it.id) &&
                    if (isAnim) it.anim == 1 else it.anim != 1
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.common_20),
                3
            )
        )
        // Only the refresh state is checked, and Loading and Error leave the empty view as it was.
        adapter.addLoadStateListener { loadStates ->
            when (loadStates.refresh) {
                is LoadState.Loading -> {
                }
                is LoadState.Error -> {
                }
                is LoadState.NotLoading -> {
                    Logger2.log("TAG_AA", "onChanged ${adapter.itemCount}")
                    binding.emptyView.visibility =
                        if (adapter.itemCount <= 0) View.VISIBLE else View.GONE
                }
            }
        }
        // Collection is tied to the view lifecycle, and collectLatest cancels a pending submitData
        // when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingFlow.collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun bindListeners() {
        binding.newBack.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        // Allowing state loss keeps dismissal from throwing when it happens after the state was
        // saved.
        dismissAllowingStateLoss()
    }

    // Created on first use in onViewCreated, and the click lambda reports the item before closing
    // the dialog.
    private val adapter: StickerPagingAdapter by lazy {
        StickerPagingAdapter {
            onItemSelect(it)
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme()= R.style.AppBottomSheetDialogTheme

    companion object {
        fun showDialog(
            isAnim: Boolean,
            name: String,
            portal: String,
            fm: FragmentManager, onItemSelect: (OnlineStickerItem) -> Unit): MineStickerDialog {
            val args = Bundle()
            args.putBoolean("isAnim", isAnim)
            args.putString("name", name)
            args.putString("portal", portal)
            // Only arguments outlive re-creation, and a re-created dialog gets the empty default
            // callback.
            val dialog = MineStickerDialog(onItemSelect)
            dialog.arguments = args
            dialog.show(fm, "Bookmark")
            return dialog
        }
    }
}
