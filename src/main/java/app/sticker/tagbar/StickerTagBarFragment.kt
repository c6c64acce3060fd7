/*
 * Shows a horizontal strip of tag chips whose width can be animated open or closed, and opens a
 * tag's sticker page when a chip is clicked. Tags arrive through newInstance's arguments, are
 * copied into pendingTags in onCreate, and are handed to the adapter in onViewCreated once the
 * binding exists. The toggle card's view tag holds the expanded state as a Boolean.
 */
package app.sticker.tagbar

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ClickContainerBinding
import app.binding.StickerDetailTagBarBinding
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.tag.TagStickerActivity
import core.AppContext
import analytics.Analytics
import app.util.ClickGuard

class StickerTagBarFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null check.
     */
    private var binding: StickerDetailTagBarBinding? = null
    private val adapter = TagAdapter()
    /**
     * Filled once from the arguments; onViewCreated submits it again each time the view is
     * recreated.
     */
    private val pendingTags = mutableListOf<String>()
    /**
     * Target width in pixels for the expanded strip, computed in setupViews.
     */
    private var expandedWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments the list stays empty; with arguments, the tags list must be
            // present for the !! to pass.
            pendingTags += it.getStringArrayList("tags")!!
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = StickerDetailTagBarBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindTags(pendingTags)
    }

    private fun setupViews() {
        binding?.let { binding ->
            binding.chipContainer.adapter = adapter
            binding.chipContainer.layoutManager = LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
            )
            binding.toggle.tag = false
            // For example, on a 1080px-wide screen where 46dp converts to 138px, the expanded
            // width is 942px.
            expandedWidth = IoUtils.getScreenWidth(AppContext.getContext()) - ClickGuard.dpToPx( 46F)
            binding.toggle.setOnClickListener { view ->
                Analytics.logEvent("StickerDetail", "Tag", "Toggle", "Tap")
                // The comparison is false for false or for any non-Boolean tag, so the first tap
                // expands.
                when (binding.toggle.tag == true) {
                    false -> {
                        animateWidth(true)
                        binding.toggle.tag = true
                        binding.toggle.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
                    }
                    else -> {
                        animateWidth(false)
                        binding.toggle.tag = false
                        binding.toggle.setCardBackgroundColor(Color.parseColor("#4C000000"))
                    }
                }
            }
        }
    }

    private fun animateWidth(expand: Boolean) {
        try {
            (binding?.chipContainer?.tag as? ValueAnimator)?.cancel()
            binding?.toggle?.animate()?.rotationBy(360F)?.start()
        } catch (t: Throwable) {
        }
        // Starting from the current width lets a reversed toggle continue from where the last
        // animation stopped; it falls back to 0 without a binding.
        val width = binding?.chipContainer?.width ?: 0
        val animator = when (expand) {
            false -> ValueAnimator.ofInt(width, 0)
            else -> ValueAnimator.ofInt(width, expandedWidth)
        }
        animator.addUpdateListener {
            // Each frame writes the width into the existing layout params and assigns them back,
            // which requests a new layout.
            val w = it.animatedValue as Int
            binding?.chipContainer?.let {
                it.layoutParams = it.layoutParams?.also {
                    it.width = w
                }
            }
        }
        animator.start()
        // The running animator is kept on the view so the next toggle can cancel it
        binding?.chipContainer?.tag = animator
    }

    fun bindTags(tags: List<String>) {
        // Calls made before the view exists are ignored; onViewCreated submits pendingTags itself.
        if (isAdded && view != null) {
            // Submission waits until the view lifecycle is resumed, and is dropped if that view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                adapter.submitTags(tags)
            }
        }
    }

    private inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = mutableListOf<String>()

        @SuppressLint("NotifyDataSetChanged")
        fun submitTags(value: List<String>) {
            // Replaces the whole list and redraws every row; an empty list clears the strip.
            items.clear()
            items += value
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The check guards the cast, since onCreateViewHolder creates only TagViewHolder.
            if (holder is TagViewHolder) {
                val tag = items[position]
                holder.binding.title.text = tag
                holder.binding.clickContainer.setOnClickListener {
                    Analytics.logEvent("StickerDetail", "Tag", "Clicked")
                    TagStickerActivity.open(requireActivity(), tag, tag, "OnlineSticker")
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The view is inflated without attaching it, because RecyclerView adds it to the
            // parent itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_sticker_detail_tag_chip, parent, false
            )
            return TagViewHolder(view)
        }

        inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The binding is made once per holder, so each rebind reuses the same child views.
             */
            val binding = ClickContainerBinding.bind(itemView)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(tags: List<String>): StickerTagBarFragment {
            // The tags are copied into the arguments, so they are restored with the fragment and
            // read back in onCreate.
            return StickerTagBarFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList("tags", ArrayList(tags))
                }
            }
        }
    }
}
