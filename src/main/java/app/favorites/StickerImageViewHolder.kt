/*
 * Holds one sticker cell and its SelectBadgeBinding, which is bound once when the holder is
 * created.
 */
package app.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelectBadgeBinding

class StickerImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var binding: SelectBadgeBinding = SelectBadgeBinding.bind(itemView)
        private set
}
