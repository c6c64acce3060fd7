/*
 * Shows paged media files as preview images and reports taps through one optional callback.
 * MediaFileDiffCallback diffs the items. Each bound row loads its image from the item's uri, and a
 * click on the preview passes the item to onItemClick.
 */
package gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.MakeSheetGalleryItemBinding
import app.ui.ImageLoader

class GalleryAdapter : PagingDataAdapter<MediaFile, RecyclerView.ViewHolder>(MediaFileDiffCallback()) {

    var onItemClick: ((MediaFile) -> Unit)? = null

    private fun onItemClicked(item: MediaFile, view: View) {
        onItemClick?.invoke(item)
    }

    fun setOnItemClickListener(listener: ((MediaFile) -> Unit)?) {
        this.onItemClick = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = getItem(position)
        // getItem returns null for placeholders that have not loaded yet. Those rows are skipped,
        // so a recycled holder keeps its previous image and click target.
        if (result != null && holder is ItemViewHolder) {
            with(holder.binding) {
                ImageLoader.loadGlideUri(previewImage, result.uri)
                previewImage.setOnClickListener {
                    onItemClicked(result, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = MakeSheetGalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    class ItemViewHolder(val binding: MakeSheetGalleryItemBinding) : RecyclerView.ViewHolder(binding.root)

}
