/*
 * Binds bookmarked wallpapers into image cells half the screen wide and loads each thumbnail with
 * Glide. On a tap it logs a "WallpaperList" event tagged with source, then calls the click
 * listener. setItems and setSource only store their values and trigger no rebind.
 */
package adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bumptech.glide.Glide

/** Grid of bookmarked wallpapers, each cell the wallpaper's thumbnail at its aspect ratio. */
class BookmarkAdapter : RecyclerView.Adapter<BookmarkAdapter.Holder>() {
    private var source: String = ""
    private var items: List<WallpaperEntity?> = emptyList()

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var onItemClick: ((WallpaperEntity) -> Unit)? = null

    fun setOnItemClick(listener: (WallpaperEntity) -> Unit) {
        onItemClick = listener
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setItems(items: List<WallpaperEntity?>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val width = holder.image.resources.displayMetrics.widthPixels / 2
        val w = item?.thumbnail_w ?: 0
        val h = item?.thumbnail_h ?: 0
        // Height keeps the thumbnail's ratio in integer math: a 540-pixel cell with a 300x600
        // thumbnail gets 540*600/300 = 1080. A null item or a zero size gives a square cell.
        holder.image.layoutParams = ViewGroup.LayoutParams(width, if (w > 0 && h > 0) width * h / w else width)
        Glide.with(holder.image).load(item?.thumbnail).into(holder.image)
        holder.image.setOnClickListener {
            Analytics.logEvent("WallpaperList", source, "Click")
            // A null entry still logs the click but reaches no listener.
            item?.let { onItemClick?.invoke(it) }
        }
    }
}
