/*
 * Draws a fixed row of five star views. updateCount sets how many of them are lit and redraws the
 * whole row.
 */
package gacha

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.StarBinding
import com.style.personal.R

/** The row of gacha stars: five, the first [count] lit. */
class StickerAdapter : RecyclerView.Adapter<StickerAdapter.StarHolder>() {
    class StarHolder(val binding: StarBinding) : RecyclerView.ViewHolder(binding.root)

    private var count = 0

    fun updateCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    override fun getItemCount() = 5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StarHolder(StarBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.star, parent, false)))

    override fun onBindViewHolder(holder: StarHolder, position: Int) {
        holder.binding.star.setImageResource(R.drawable.rate_star)
        // Stars before count are activated, so the drawable can show them lit. For example, count
        // 3 lights positions 0 to 2, 0 lights none, and 5 or more lights all five.
        holder.binding.star.isActivated = position < count
    }
}
