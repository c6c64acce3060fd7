/*
 * Shows a pack's stickers in a RecyclerView, with an add button first in edit mode and a shortened
 * list when collapsed. The activity's isEditable() and the expanded flag decide item count, view
 * types and how adapter positions map to sticker indexes. Binding picks one of three looks for
 * each sticker: a Telegram placeholder, an image with a collect icon, or a plain image. Clicks go
 * to listeners set by the host. The collect listener gets a callback that redraws the icon once
 * collecting ends.
 */
package sticker.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.DensityUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.pojo.OnlineSticker
import analytics.Analytics
import app.util.ClickGuard
import app.binding.PackDetailStickerBinding
import app.binding.StickerAddBinding
import app.ui.ImageLoader
import logging.Logger2
import app.sticker2.StickerHelper
import app.blocklist.TelegramHelper
import com.facebook.drawee.generic.RoundingParams

/**
 * pack detail image adapter
 */
@StabilityInferred(parameters = 0)
class PackDetailAdapter(private val activity: PackDetail2Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * 收起状态下显示图片的数量限制：编辑状态最多显示5，其他最多显示6
         */
        private const val DISPLAY_LIMITCOUNT_EDIT = 5
        private const val DISPLAY_LIMITCOUNT_EXTEND = 6
    }

    /**
     * Starts true, so every sticker shows until toggleExpanded collapses the list.
     */
    private var expanded = true

    private var itemClickListener: ((position: Int) -> Unit)? = null
    /**
     * The callback argument is what the host calls after collecting. The adapter uses it to
     * refresh that item's collect icon.
     */
    private var collectClickListener: ((onlineSticker: OnlineSticker, position: Int, callback: () -> Unit) -> Unit)? =
        null
    private var addClickListener: (() -> Unit)? = null

    private val stickers: ArrayList<SimpleSticker> = ArrayList()
    /**
     * For example, 10 stickers collapsed give 5 in edit mode and 6 otherwise. Expanded, all 10
     * show.
     */
    private val stickerCount get() = if (expanded) stickers.size else stickers.size.coerceAtMost(if (activity.isEditable()) DISPLAY_LIMITCOUNT_EDIT else DISPLAY_LIMITCOUNT_EXTEND )

    /**
     * Kept apart from 1, the sticker view type, and from the default 0, so onCreateViewHolder can
     * tell the add button apart.
     */
    private val addViewType = 128

    fun setAddClickListener(clickListener: (() -> Unit)?) {
        addClickListener = clickListener
    }

    fun setCollectClickListener(clickListener: ((onlineSticker: OnlineSticker, position: Int, callback: () -> Unit) -> Unit)?) {
        collectClickListener = clickListener
    }

    fun setItemClickListener(clickListener: ((position: Int) -> Unit)?) {
        itemClickListener = clickListener
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again.
     */
    fun setStickers(stickers: List<SimpleSticker>) {
        this.stickers.clear()
        this.stickers += stickers
        notifyDataSetChanged()
    }

   /**
    * A null argument flips the current state and a value sets it. The callback gets the resulting
    * state after the refresh.
    */
   fun toggleExpanded(expanded: Boolean? = null, callback: ((expanded: Boolean) -> Unit)? = null) {
        this.expanded = expanded  ?: !this.expanded
        notifyDataSetChanged()
        callback?.invoke(this.expanded)
    }

    /**
     * Edit mode adds one slot for the add button: 5 collapsed stickers become 6 items.
     */
    override fun getItemCount(): Int {
        return if (activity.isEditable()) {
            stickerCount + 1
        } else stickerCount
    }

    /**
     * Position 0 in edit mode is the add button. Sticker positions get type 1 and any other
     * position gets the default type.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            activity.isEditable() && position == 0 -> addViewType
            position < stickerCount -> 1
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // in edit mode the first item is the add button
        val pos = if (activity.isEditable()) position - 1 else position
        // In edit mode position 0 maps to pos -1, but that holder is an AddViewHolder, so
        // stickers[-1] is never read. Position 3 reads sticker index 2.
        if (holder is StickerViewHolder) {
            val binding = holder.binding
            val uri = stickers[pos].uri
            // The list counts as local only when the activity was started with the "portal" extra
            // equal to "local_list".
            val local = activity.intent.getStringExtra("portal") == "local_list"
            val isTelegramUri = TelegramHelper.isTelegramUri(uri)
            // Telegram stickers show a placeholder image. A click opens the add flow with the URI
            // minus its scheme, and updateState hides the collect icon.
            if (isTelegramUri) {
                ImageLoader.loadUrl(binding.preview, TelegramHelper.getPlaceholderUri(uri))
                val stripScheme = TelegramHelper.stripScheme(uri)
                holder.itemView.setOnClickListener {
                    onTgItemClick(stripScheme, it)
                }
                holder.updateState(true, local)
            } else {
                Logger2.debug(
                    "PackDetailSticker",
                    "onBindViewHolder: ${FeatureFlags.isFeatureAEnabled} ${stickers[pos].id} $local ${activity.isOwnPack}"
                )
                // The collect icon appears only when the feature flag is on, the sticker has an
                // id, the list is not local and the pack is not the user's own.
                if (FeatureFlags.isFeatureAEnabled
                    && stickers[pos].id != null && !local && !activity.isOwnPack
                ) {
                    binding.packDetailStickerImageCollection.visibility = View.VISIBLE
                    holder.updateState(false, false)
                    // Filled icon when StickerHelper reports the sticker downloaded, empty icon
                    // otherwise.
                    if (StickerHelper.isStickerDownloaded(stickers[pos].id)) {
                        binding.packDetailStickerImageCollection.setImageResource(R.drawable.icon_pd_sticker_collection)
                    } else {
                        binding.packDetailStickerImageCollection.setImageResource(R.drawable.icon_pd_sticker_collection_no)
                    }
                    binding.packDetailStickerImageCollection.setOnClickListener {
                        onCollectClick(pos, holder, it)
                    }
                } else {
                    // Recycled holders may still carry the icon and padding from an earlier
                    // binding, so this clears them.
                    holder.resetItem()
                }
                ImageLoader.loadUri(binding.preview, uri)
                // Set again on every bind so a recycled view reports its current index, not an old
                // one.
                holder.itemView.setOnClickListener {
                    onItemClick(pos, it)
                }
            }
        }
        if (holder is AddViewHolder) {
            holder.itemView.setOnClickListener {
                onAddClick(it)
            }
        }
    }

    /**
     * Any type other than addViewType, including the default 0, inflates the sticker layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == addViewType) {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_pack_detail_add, parent, false)
            AddViewHolder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_pack_detail_sticker, parent, false)
            StickerViewHolder(inflate)
        }

    }

    private fun onTgItemClick(stickerId: String, view: View) {
        // Taps that ClickGuard counts as repeated are dropped before logging and opening anything.
        if (ClickGuard.isRepeatedClick(view)) return
        Analytics.logEvent("PackDetail", "TgItem", "Click")
        TelegramHelper.openAddStickers(activity, stickerId, null)
    }

    /**
     * Builds an OnlineSticker from the sticker's id and URI string for the host's listener.
     */
    private fun onCollectClick(position: Int, holder: RecyclerView.ViewHolder, view: View) {
        val onlineSticker = OnlineSticker()
        onlineSticker.id = stickers[position].id
        onlineSticker.thumbnail = stickers[position].uri.toString()
        if (stickers[position].id != null) {
            val clickListener = collectClickListener
            clickListener?.invoke(onlineSticker, position) {
                // Posting runs the icon refresh on the view's message queue, whatever thread the
                // host calls back from.
                holder.itemView.post {
                    updateCollectIcon(position, holder)
                }
            }
        }
    }

    private fun onItemClick(position: Int, view: View) {
        if (ClickGuard.isRepeatedClick(view)) return
        val clickListener = itemClickListener
        clickListener?.invoke(position)
    }

    private fun onAddClick(view: View) {
        addClickListener?.invoke()
    }

    /**
     * Checks the downloaded state again so the icon shows the result of the collect action. The
     * cast expects a sticker holder.
     */
    private fun updateCollectIcon(position: Int, holder: RecyclerView.ViewHolder) {
        val binding = (holder as StickerViewHolder).binding
        if (StickerHelper.isStickerDownloaded(stickers[position].id)) {
            binding.packDetailStickerImageCollection.setImageResource(R.drawable.icon_pd_sticker_collection)
        } else {
            binding.packDetailStickerImageCollection.setImageResource(R.drawable.icon_pd_sticker_collection_no)
        }
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PackDetailStickerBinding = PackDetailStickerBinding.bind(itemView)

        /**
         * Acts only when the feature flag is on and the list is not local. It then shows or hides
         * the collect icon and applies 10dp padding and 4dp rounded corners. Otherwise the holder
         * keeps its current look.
         */
        fun updateState(isTg: Boolean, local: Boolean) {
            if (FeatureFlags.isFeatureAEnabled && !local) {
                if (isTg) {
                    binding.packDetailStickerImageCollection.visibility = View.GONE
                } else {
                    binding.packDetailStickerImageCollection.visibility = View.VISIBLE
                }
                val drawee = binding.preview
                drawee.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f))
                // rounded corners for the preview
                val params = RoundingParams.fromCornersRadius(DensityUtils.dpToPx(4f).toFloat())
                drawee.hierarchy.roundingParams = params
            }
        }

        /**
         * Clears the padding and hides the icon. The corner rounding is left as it was.
         */
        fun resetItem() {
            binding.packDetailStickerImageCollection.visibility = View.GONE
            val drawee = binding.preview
            drawee.setPadding(DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f))
        }

    }

    /**
     * Only binds the add layout. Its click is wired in onBindViewHolder.
     */
    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = StickerAddBinding.bind(itemView)
    }

}
