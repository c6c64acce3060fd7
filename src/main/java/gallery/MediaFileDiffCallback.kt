/*
 * Tells a RecyclerView list adapter's DiffUtil how to compare MediaFile items when the list
 * changes.
 */
package gallery

import androidx.recyclerview.widget.DiffUtil

class MediaFileDiffCallback: DiffUtil.ItemCallback<MediaFile>() {
    /**
     * Both checks use data-class equality over every field, so a file whose size or name changed
     * is seen as a different item.
     */
    override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        return oldItem == newItem
    }
}
