/*
 * Shows a list of strings in a bottom sheet, highlights one as selected, and reports the tapped
 * row's index through a callback before closing. The companion show creates the dialog, stores the
 * callback and copies the data in before showing, so the list and the first selection exist before
 * any view does. onViewCreated then attaches the adapter. Selection lives in selectedMap, keyed by
 * item text, and the adapter reads it on every bind. Duplicate strings share one map entry, so
 * they highlight together and report the index of the first copy.
 */
package app.sticker.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R
import app.base.StickerConfig
import app.binding.BottomSheetSelectBinding
import app.binding.TextOnlyBinding

class BottomSheetSelectDialog : BottomSheetDialogFragment() {
    private var binding: BottomSheetSelectBinding? = null
    var onSelected: ((Int) -> Unit)? = null
    /**
     * Keyed by text, not position. setData and select only overwrite entries and never remove
     * them, so keys from an earlier list stay in the map as false.
     */
    val selectedMap = HashMap<String, Boolean>()
    private val dataList = ArrayList<String>()
    /**
     * Reads dataList and selectedMap directly with no copy of its own, so any change to either
     * shows only after a notify call.
     */
    private val adapter: RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemHolder) {
                holder.bind(dataList[position], selectedMap)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_bottom_sheet_select, parent, false)
            return ItemHolder(view)
        }
    }

    /**
     * Uses binding!!, so it throws unless called between onCreateView and onDestroyView;
     * onViewCreated is the only caller here.
     */
    fun setupRecycler() {
        val rv: RecyclerView = binding!!.itemList
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
    }

    /**
     * Resets only the keys in the current list, then marks one. A string that is not in the list
     * still gets true, but no row shows it, so nothing is highlighted.
     */
    fun select(data: String) {
        for (key in dataList) {
            selectedMap[key] = false
        }
        selectedMap[data] = true
        adapter.notifyDataSetChanged()
    }

    /**
     * An empty list throws IndexOutOfBoundsException at the first-item line. No notify call is
     * made, so calling this after the list is on screen needs a separate refresh.
     */
    fun setData(dataList: ArrayList<String>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        for (key in this.dataList) {
            selectedMap[key] = false
        }
        // The first item starts out selected
        selectedMap[this.dataList[0]] = true
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetSelectBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The bottom sheet container lives in the dialog's window, which is looked up by its material
     * id only once the dialog has started.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // Clear the sheet container's background so the layout's own background shows
        val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    companion object {
        /**
         * Example: data ["Small", "Medium"] opens with "Small" highlighted, and tapping "Medium"
         * calls onSelected(1).
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, dataList: ArrayList<String>, onSelected: (index: Int) -> Unit): BottomSheetSelectDialog {
            val dialog = BottomSheetSelectDialog()
            dialog.onSelected = onSelected
            dialog.setData(dataList)
            dialog.show(fragmentManager, "BottomSheetSelectDialog")
            return dialog
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: TextOnlyBinding = TextOnlyBinding.bind(itemView)
        /**
         * Order matters: select repaints the highlight, then the callback gets the index from
         * dataList.indexOf, then the sheet closes. Tapping "C" in ["A", "B", "C"] marks only "C"
         * true and passes 2.
         */
        private fun onItemClick(data: String, view: View) {
            select(data)
            onSelected?.invoke(dataList.indexOf(data))
            dismiss()
        }

        fun bind(data: String, selectMap: HashMap<String, Boolean>) {
            binding.text.text = data
            // A selected row gets the accent text colour; every other row gets black.
            binding.text.setTextColor(ContextCompat.getColor(itemView.context, if (selectMap[data] == true) R.color.colorAccent else R.color.black))
            // A selected row gets one of two translucent backgrounds, chosen by
            // StickerConfig.isOrangeTheme(); other rows get a transparent background.
            binding.contentLayout.setBackgroundColor(
                if (selectMap[data] == true) Color.parseColor(if (StickerConfig.isOrangeTheme()) "#33FF5024" else "#336E64FF") else ContextCompat.getColor(itemView.context, R.color.transparent)
            )
            itemView.setOnClickListener { onItemClick(data, it) }
        }
    }
}
