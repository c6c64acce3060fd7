/*
 * Pages animated-text templates into a RecyclerView, one TextView per template showing its id
 * through the anitext_item string. Tapping a cell passes that template to onClick.
 */
package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.style.personal.R
import model.AnitextTemplate

/** Grid cells of the animated-text templates; a tap hands the template to [onClick]. */
class AnitextAdapter(private val onClick: (AnitextTemplate) -> Unit) :
    PagingDataAdapter<AnitextTemplate, AnitextAdapter.Holder>(Diff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The root of item_anitext must be a TextView, or the cast fails when a cell is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_anitext, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * A position whose item has not loaded yet gives null, and the cell is left as it is.
         */
        val item = getItem(position) ?: return
        holder.text.text = holder.text.context.getString(R.string.anitext_item, item.templateId)
        holder.text.setOnClickListener { onClick(item) }
    }

    private object Diff : DiffUtil.ItemCallback<AnitextTemplate>() {
        /**
         * The same template id means the same cell; a change found by equals only rebinds that
         * cell.
         */
        override fun areItemsTheSame(a: AnitextTemplate, b: AnitextTemplate) = a.templateId == b.templateId
        override fun areContentsTheSame(a: AnitextTemplate, b: AnitextTemplate) = a == b
    }
}
