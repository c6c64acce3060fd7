/*
 * Shows suggested words in a RecyclerView, colours the first place the current query appears in
 * each word, and passes tapped words to a listener. setData replaces the list and the query
 * together and redraws every row. onBindViewHolder then searches each word for the query and wraps
 * the match in a span that only changes colour. A tap on a row goes to onItemClick, which drops it
 * when view.isClickTooFast() returns true.
 */
package tenor

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.NameItemBinding
import com.style.personal.R
import java.util.ArrayList
import app.ext.isClickTooFast
import core.AppContext

class SuggestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private var words: List<String> = ArrayList()
    private var query: String = ""
    private var wordClickListener: ((String) -> Unit)? = null

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val binding = NameItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        = SuggestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tenor_auto_word, parent, false))

    override fun getItemCount(): Int
        = words.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if(holder !is SuggestionViewHolder) return
        holder.binding.apply {
            val item = words[position]
            holder.itemView.setOnClickListener { onItemClick(item, it) }
            // indexOf is case-sensitive and finds only the first match. For example, "happy cat"
            // with query "cat" gives start 6, so characters 6 to 8 are coloured. A result of -1
            // shows the word unstyled.
            val start = item.indexOf(query)
            nameText.text = if (start >= 0) highlightMatch(item, start) else item
        }
    }

    // Colours the part of the word that matches the current query.
    private fun highlightMatch(word: String, start: Int): SpannableString
        = SpannableString(word).apply { setSpan(NoUnderlineClickSpan(), start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }

    private fun onItemClick(word: String, view: View)
    {
        if (view.isClickTooFast()) return
        wordClickListener?.invoke(word)
    }

    /**
     * The list and the query are stored together because every bound row uses the query to find
     * its highlight.
     */
    fun setData(newData: List<String>, word: String)
    {
        words = newData
        query = word
        notifyDataSetChanged()
    }

    fun setOnWordClickListener(listener: ((String) -> Unit)?)
    {
        wordClickListener = listener
    }

    class NoUnderlineClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {}

        /**
         * Keeps the default link styling from super but sets the accent colour and turns off the
         * underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AppContext.getContext(), R.color.colorAccent)
            ds.isUnderlineText = false
        }
    }
}
