package rv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.style.personal.R

/**
 * The tag chips of the pickers; a chip shows whether its tag is picked. A tap goes to the click
 * listener (picked?, tag, row), or without one straight to the view model.
 */
class TagAdapter(private val viewModel: TagChooseViewModel) : RecyclerView.Adapter<TagAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var tags: List<String> = emptyList()
    private var onItemClick: ((Boolean, String, Int) -> Unit)? = null

    fun setOnItemClick(listener: (isEnabled: Boolean, tagName: String, index: Int) -> Unit) {
        onItemClick = listener
    }

    fun submitTags(list: List<String>) {
        tags = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_tag, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tag = tags[position]
        val picked = viewModel.isSelected(tag)
        holder.text.text = tag
        holder.text.isActivated = picked
        holder.text.setOnClickListener {
            val index = holder.bindingAdapterPosition
            onItemClick?.invoke(picked, tag, index)
                ?: if (picked) viewModel.unselectTag(tag, index) else viewModel.selectTag(tag, index)
        }
    }
}
