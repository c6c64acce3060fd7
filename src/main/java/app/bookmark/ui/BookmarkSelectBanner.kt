/*
 * Shows a banner in a caller-supplied FrameLayout after a sticker is bookmarked, and lets the user
 * open a collection picker from it. show2 first calls CollectionManager2.addStickerToCollections.
 * When the returned list is non-empty, it stores its arguments, inflates the banner invisible,
 * wires the change button, and on a posted task slides the banner in and reports the list. An
 * empty list instead shows a failure toast and reports straight away. A finished slide-in
 * schedules a slide-out; a change tap opens a CollectionSelectDialog with the stored state.
 */
package app.bookmark.ui

import analytics2.AnalysisManager
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import anim.AnimUtils
import app.util.ClickGuard
import app.collection.CollectionManager2
import app.collection.StickerCollection
import app.collection.StickerItem
import com.calrolin.collection.R
import core.AppContext
import databinding.BannerBookmarkSelectBinding

class BookmarkSelectBanner {

    /**
     * Starts true, so animateOut does nothing until a slide-in has finished; only the
     * animation-end listeners change it.
     */
    private var hidden = true
    private lateinit var manager: FragmentManager
    private lateinit var parentView: FrameLayout
    private lateinit var binding: BannerBookmarkSelectBinding
    private lateinit var onlineSticker: StickerItem
    /**
     * Handed unchanged to the dialog, so the caller may get a second report when the dialog's Done
     * is pressed.
     */
    private var resultCallback: ((Boolean, List<StickerCollection>) -> Unit)? = null
    private lateinit var bookmarkName: String

    private fun animateOut() {
        try {
            if (hidden) return
            // Any ObjectAnimator kept in the root's tag is ended before the new slide; any other
            // tag casts to null, and throws are swallowed.
            val animator = binding.getRoot().getTag() as? ObjectAnimator
            if (animator != null) {
                animator.end()
            }
        } catch (e: Throwable) {
        }
        AnimUtils.slideOut(binding.getRoot(), 3, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                hidden = true
            }
        })
        AnimUtils.fadeOut(binding.getRoot(), null)
    }

    private fun animateIn() {
        try {
            val animator = binding.getRoot().getTag() as? ObjectAnimator
            if (animator != null) {
                animator.end()
            }
        } catch (e: Throwable) {
        }
        AnimUtils.slideIn(
            binding.getRoot(),
            1,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    hidden = false
                    // Auto-hide runs 3000 ms after the banner is fully shown; animateOut returns
                    // early if hidden is already true by then.
                    parentView.postDelayed(this@BookmarkSelectBanner::animateOut, 3000)
                }
            }
        )
    }

    private fun bindClick(limit: Int) {
        binding.btnChange.setOnClickListener { view -> onBannerClick(limit, view) }
    }

    private fun onBannerClick(limit: Int, view: View) {
        if (ClickGuard.isRepeatedClick(view)) return
        AnalysisManager.logEvent("Bookmark", "Change", "Click")

        val dialog = CollectionSelectDialog()
        dialog.setSticker(onlineSticker)
        dialog.selectable = false
        dialog.limit = limit
        dialog.addPreselectedNames(listOf(bookmarkName))
        dialog.showWithCallback(manager, resultCallback)
        // Hides the banner once the dialog opens; this has no effect while the slide-in is still
        // running, because hidden is still true then.
        animateOut()
    }

    private fun showAfterLayout(list: List<StickerCollection>) {
        animateIn()
        resultCallback?.invoke(list.isNotEmpty(), list)
    }

    fun show2(
        manager: FragmentManager,
        parent: FrameLayout,
        onlineSticker: StickerItem,
        bookmarkName: String,
        limit: Int,
        callback: ((Boolean, List<StickerCollection>) -> Unit)?
    ) {
        val list = CollectionManager2.addStickerToCollections(onlineSticker, true, listOf(bookmarkName))

        if (list.isNotEmpty()) {
            this.manager = manager
            this.parentView = parent
            this.onlineSticker = onlineSticker
            this.resultCallback = callback

            // Inflated detached, then added after removeAllViews, so the parent holds only this
            // banner; it stays INVISIBLE until the slide-in.
            binding = BannerBookmarkSelectBinding.inflate(LayoutInflater.from(parent.getContext()), parentView, false)
            parentView.removeAllViews()
            parentView.addView(binding.root)
            binding.root.setVisibility(View.INVISIBLE)
            this.bookmarkName = bookmarkName

            bindClick(limit)
            // Posting defers the slide-in and the callback to a later main-thread turn, after the
            // view has been added.
            parentView.post { showAfterLayout(list) }
        } else {
            Toast.makeText(
                AppContext.get(),
                AppContext.get().getString(R.string.bookmark_add_failed),
                Toast.LENGTH_SHORT
            ).show()
            // The list is empty here, so the callback always gets false and an empty list.
            callback?.invoke(list.isNotEmpty(), list)
        }
    }
}
