/*
 * A bottom sheet lists a sticker's collections as toggleable rows and applies the choices on Done.
 * showWithCallback stores the callback and shows the sheet. onViewCreated wires the buttons and
 * calls showInfo(true), which loads collections on IO and then rebuilds both items and the row
 * views on Main. Creating a collection reloads through showInfo(false). On Done, preselected names
 * whose rows are unselected go to resolveCollections, and selected names that were not preselected
 * go to addStickerToCollections. The callback then gets whether any row was selected, plus that
 * call's result.
 */
package app.bookmark.ui

import analytics2.AnalysisManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.collection.CollectionManager2
import app.collection.StickerCollection
import com.calrolin.collection.R
import databinding.DialogBookmarkSelectBinding
import databinding.ItemBookmarkSelectBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectionSelectDialog : BindingBottomSheet<DialogBookmarkSelectBinding>() {

    /**
     * Passed as the second argument of addStickerToCollections on Done.
     */
    var selectable = true
    /**
     * Cap passed to getOrCreateCollections and resolveCollections; it stays at Int.MAX_VALUE
     * unless a caller sets it.
     */
    var limit = Int.MAX_VALUE
    private val preselectedNames = mutableListOf<String>()
    /**
     * Mirrors the rows in llContainer and holds the same objects the row clicks toggle, which is
     * what Done reads.
     */
    private val items = mutableListOf<StickerCollection>()
    private var resultCallback: ((Boolean, List<StickerCollection>) -> Unit)? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogBookmarkSelectBinding {
        return DialogBookmarkSelectBinding.inflate(inflater, container, false)
    }

    /** 预选中的合辑名称 */
    fun addPreselectedNames(names: List<String>?) {
        // Null is ignored. Duplicates are kept; Done goes over each name once.
        if (names != null) preselectedNames.addAll(names)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<View>(R.id.tv_title) as? TextView)?.text =
            getString(R.string.bookmark_select_title, "...")
        bindClickListeners()
        showInfo(true)
    }

    fun showWithCallback(manager: FragmentManager, callback: ((Boolean, List<StickerCollection>) -> Unit)?) {
        resultCallback = callback
        AnalysisManager.logEvent("Bookmark", "ListDlg", "Show")
        // The callback is stored before show, so it is in place for any Done click.
        show(manager, "dialog_bookmark_select")
    }

    private fun bindClickListeners() {
        getBinding()?.apply {
            btnClose.setOnClickListener { view -> onCancelClick(view) }
            btnNew.setOnClickListener { view -> onAddClick(view) }
            btnDone.setOnClickListener { view ->
                val selectedItems = items.filter { it.selected }
                val result = selectedItems.isNotEmpty()

                AnalysisManager.logEvent("Bookmark", "Complete", "Click")

                val collectionNames = selectedItems.map { it.name }.toMutableList()
                // Example: with preselected [A] and rows A and B selected, A is removed, so only
                // [B] is added. With preselected [A] and only B selected, A goes to
                // resolveCollections and [B] is added.
                preselectedNames.distinct().forEach { name ->
                    if (!collectionNames.contains(name)) {
                        CollectionManager2.resolveCollections(getSticker()!!.id, name, limit)
                    } else {
                        collectionNames.remove(name)
                    }
                }
                val collections =
                    CollectionManager2.addStickerToCollections(getSticker()!!, selectable, collectionNames)
                // result reflects only whether any row was selected, not the outcome of the calls
                // above.
                if (result) {
                    ToastHelper.showAltToast()
                }
                resultCallback?.invoke(result, collections)
                dismiss()
            }
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onAddClick(view: View) {
        AnalysisManager.logEvent("Bookmark", "New", "Click")
        val createDialog = BookmarkCreateDialog()
        // The second argument is true when the sticker's anim equals 1; a true flag from the
        // create dialog reloads the list while keeping the current selections.
        createDialog.showCreateDialog(childFragmentManager, getSticker()!!.anim == 1) { flag, _ ->
            if (flag) {
                showInfo(false)
            }
        }
    }

    /** isInit 为true时，按预选名称选中；否则保留已选中项，并额外选中列表第一项 */
    private fun showInfo(isInit: Boolean) {
        val sticker = getSticker()
        // With no sticker there is nothing to list, so the sheet closes at once.
        if (sticker == null) {
            dismiss()
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // Loading runs on Dispatchers.IO; the rest of the block resumes on Main, where views
            // may be touched.
            val list = withContext(Dispatchers.IO) {
                CollectionManager2.getOrCreateCollections(limit, sticker, true)
            }
            // These are the collection objects selected before the reload; they are matched below
            // by name, not by identity.
            val selectedNames = this@CollectionSelectDialog.items
                .filter { it.selected }
                .toMutableList()
            if (!isInit) {
                // After a create, the reloaded list's first item is selected as well. For example,
                // with A selected and a reloaded list [C, A, B], rows C and A end up selected.
                list.firstOrNull()?.let { selectedNames.add(it) }
            }
            this@CollectionSelectDialog.items.clear()
            getBinding()?.llContainer?.removeAllViews()
            list.forEach { item ->
                if (isInit) {
                    // On first load, names in preselectedNames are set to selected; every other
                    // item keeps the selected value it arrived with.
                    if (preselectedNames.contains(item.name)) {
                        item.selected = true
                    }
                } else {
                    item.selected =
                            selectedNames.any { it.name == item.name }
                }
                // Used by both the initial draw and each row's click, so the icon follows the
                // flag.
                val updateSelectState: (StickerCollection, ImageView) -> Unit = { collection, ivSelect ->
                    if (collection.selected) {
                        ivSelect.setImageResource(R.drawable.ic_bookmark_selected)
                    } else {
                        ivSelect.setImageResource(R.drawable.ic_bookmark_unselected)
                    }
                }
                val itemBinding =
                    ItemBookmarkSelectBinding.inflate(LayoutInflater.from(requireContext()))
                itemBinding.tvName.text = item.name
                itemBinding.tvCount.text =
                    getString(R.string.bookmark_sticker_count, item.stickers.size)
                updateSelectState(item, itemBinding.ivSelect)
                itemBinding.ivAnimTag.visibility = if (item.anim == 1) View.VISIBLE else View.GONE
                itemBinding.root.setOnClickListener {
                    // Toggles the object held in items, so Done sees the change without any
                    // lookup.
                    item.selected = !item.selected
                    updateSelectState.invoke(item, itemBinding.ivSelect)
                }

                this@CollectionSelectDialog.getBinding()?.llContainer?.addView(itemBinding.root)
                this@CollectionSelectDialog.items.add(item)
            }
        }
    }
}
