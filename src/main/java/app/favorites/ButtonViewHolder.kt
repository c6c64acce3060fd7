/*
 * A row holder for an add button whose click runs a caller-supplied action; a null action does
 * nothing.
 */
package app.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddItemBinding

class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding by lazy {
        AddItemBinding.bind(itemView)
    }

    /**
     * Each call replaces the previous click listener.
     */
    fun setOnClickAction(action: (() -> Unit)?) {
        binding.addItem.setOnClickListener {
            action?.invoke()
        }
    }
}
