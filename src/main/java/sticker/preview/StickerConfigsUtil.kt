/*
 * Exposes two remote-config switches for the large-image collection UI, each read lazily on first
 * access. It also plays a heart Lottie animation over an image. The animation plays again each
 * time the fragment's view lifecycle reaches RESUMED. When it ends, the image switches to the
 * selected-heart background and the Lottie view is hidden.
 */
package sticker.preview

import android.animation.Animator
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.config.RemoteConfigLoader
import com.airbnb.lottie.LottieAnimationView
import com.style.personal.R
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

val isAnimationEnabled: Boolean by lazy {
    RemoteConfigLoader.getInstance().isCollectionInBigImageSd
}

val isIconEnabled: Boolean by lazy {
    RemoteConfigLoader.getInstance().isCollectionInBigImageSp
}


fun playAnimationAndChangeIconState(
    context: Fragment,
    collectionInBigImageAreIcon: LottieAnimationView,
    collectionInBigImageAreImage: AppCompatImageView
) {

    context.lifecycleScope.launch {
        // repeatOnLifecycle cancels this block when the view drops below RESUMED. The finally then
        // removes the listener before a later resume adds a fresh one, so listeners do not pile
        // up.
        context.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collectionInBigImageAreIcon.visibility = View.VISIBLE
            collectionInBigImageAreIcon.setAnimation(R.raw.heart_icon)
            collectionInBigImageAreIcon.playAnimation()
            val listener = HeartAnimationListener(collectionInBigImageAreImage,collectionInBigImageAreIcon)
            collectionInBigImageAreIcon.addAnimatorListener(listener)
            try {
                awaitCancellation()
            } finally {
                collectionInBigImageAreIcon.removeAnimatorListener(listener)
            }
        }
    }
}

private class HeartAnimationListener(
    private val image: AppCompatImageView,
    private val lottieView: LottieAnimationView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        image.setBackgroundResource(R.drawable.icon_heart_select)
        // Hiding the Lottie view leaves only the image with its selected-heart background showing.
        lottieView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
