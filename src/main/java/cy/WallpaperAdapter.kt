/*
 * A RecyclerView adapter that shows wallpapers as full-size, centre-cropped pages built in code,
 * each a frame holding an image and a progress bar. Binding shows the bar and has Glide load the
 * original picture, or the thumbnail when there is no original. The bar is hidden once the image
 * is ready. The item count is the whole list only when related wallpapers are enabled, otherwise
 * at most one. A tap launches the preview activity with the wallpaper and the portal string the
 * provider returns at that moment.
 */
package cy

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bratelio.sticker.wallpaper.preview.WallPaperPreviewActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.style.personal.R

/**
 * Pages of the wallpaper detail: each shows a progress bar until the wallpaper's picture loads. Without
 * related wallpapers only the first (the opened one) is shown. A tap opens the preview with the
 * portal the provider gives at that moment.
 */
class WallpaperAdapter(val list: List<WallpaperEntity>, private val relatedEnabled: Boolean) :
    RecyclerView.Adapter<WallpaperAdapter.Holder>() {
    /**
     * Returns an empty string until setPortalProvider replaces it.
     */
    private var portalProvider: () -> String = { "" }

    class Holder(val frame: FrameLayout, val image: ImageView) : RecyclerView.ViewHolder(frame)

    fun setPortalProvider(provider: () -> String) {
        portalProvider = provider
    }

    /**
     * A list of 5 with relatedEnabled false gives 1, and an empty list gives 0 either way.
     */
    override fun getItemCount(): Int = if (relatedEnabled) list.size else minOf(1, list.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val frame = FrameLayout(parent.context)
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        frame.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The id lets onBindViewHolder find the bar again in a recycled frame.
        frame.addView(ProgressBar(parent.context).apply { id = R.id.progress_bar })
        return Holder(frame, image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val wallpaper = list[position]
        val progress = holder.frame.findViewById<ProgressBar>(R.id.progress_bar)!!
        // The bar is reset to visible on every bind, because a recycled frame may have hidden it
        // earlier.
        progress.visibility = View.VISIBLE
        // A null original falls back to the thumbnail, and the custom target hides the bar only
        // after the drawable is set on the image.
        Glide.with(holder.image).load(wallpaper.original ?: wallpaper.thumbnail).into(object : DrawableImageViewTarget(holder.image) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                progress.visibility = View.GONE
            }
        })
        holder.image.setOnClickListener {
            // portalProvider is called at tap time, so a provider set after binding still applies.
            WallPaperPreviewActivity.launch(it.context, wallpaper, portalProvider())
        }
    }
}
