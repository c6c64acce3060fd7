/*
 * Shows category tags as rows with a preview image and a search term, and reports the tapped tag's
 * search term to one listener. setTags replaces the whole list and redraws every row. Every row
 * uses the same holder type and layout.
 */
package tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PreviewCardBinding
import com.style.personal.R
import com.bratelio.sticker.pojo.TenorCategoriesTag
import app.util.ClickGuard

class CategoriesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onSearchTermClick: ((String) -> Unit)? = null

    /**
     * Always equal to getItemCount, because both read the same list.
     */
    val size: Int
        get() = tags.size
    private val tags = mutableListOf<TenorCategoriesTag>()

    /**
     * The old list is cleared before the new entries are added, so the adapter keeps its own list,
     * and a later change to newData's list does not alter the rows.
     */
    fun setTags(newData: List<TenorCategoriesTag>) {
        this.tags.clear()
        tags.addAll(newData)
        notifyDataSetChanged()
    }

    fun setOnTermClick(listener: ((String) -> Unit)?) {
        this.onSearchTermClick = listener
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            val tag = tags[position]
            val binding = holder.binding
            binding.preview.setImageURI(tag.image)
            binding.name.text = tag.searchterm
            // The tag is captured when the row is bound, so a rebind at a new position replaces
            // the handler. A tap that ClickGuard reports as too fast is dropped.
            holder.itemView.setOnClickListener { v: View ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                // The listener is read when the tap happens, so it can be set after binding. While
                // it is null, taps do nothing.
                onSearchTermClick?.invoke(tag.searchterm!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_tenor_categories, parent, false)
        return CategoryViewHolder(itemView)
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PreviewCardBinding

        init {
            binding = PreviewCardBinding.bind(itemView)
        }
    }
}
