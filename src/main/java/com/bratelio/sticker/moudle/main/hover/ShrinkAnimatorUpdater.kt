/*
 * Drives the shrink step of the floating bar frame by frame from the animator's float value:
 * unselected tabs narrow toward zero, the card narrows from navWidth to shrinkWidth, and the
 * fragment's center view grows to centerTargetWidth.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.ValueAnimator
import android.view.View
import androidx.core.content.ContextCompat
import com.style.personal.R
import databinding.MainNavigationV4Binding

/**
 * 收缩动画更新器
 */
internal class ShrinkAnimatorUpdater(
    private val binding: MainNavigationV4Binding,
    private val fragment: MainNavigationV4Fragment,
    private val selectedIndex: Int,
    private val centerTargetWidth: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast requires a float animator; any other value type throws.
        val fraction = animation.animatedValue as Float

        // 收缩除选中外的其他导航项
        for (i in 0 until binding.tabContainer.childCount) {
            val child = binding.tabContainer.getChildAt(i)
            if (i != selectedIndex) {
                val lp = child.layoutParams
                lp.width = (fragment.centerItemWidth * (1 - fraction)).toInt()
                child.layoutParams = lp
            }
        }

        // 收缩卡片宽度
        val cardLp = binding.shadowFrame.layoutParams
        // Interpolates linearly; for example navWidth 300, shrinkWidth 100 and fraction 0.5 give
        // 300 - 200 * 0.5 = 200.
        cardLp.width = (fragment.navWidth - (fragment.navWidth - fragment.shrinkWidth) * fraction).toInt()
        binding.shadowFrame.layoutParams = cardLp

        // 展开中间视图到目标宽度
        fragment.centerView?.let { centerView ->
            val centerLp = centerView.layoutParams
            centerLp.width = (centerTargetWidth * fraction).toInt()
            centerView.layoutParams = centerLp
        }

        // 当动画进度小于0.8时，恢复卡片背景
        if (fraction < 0.8f) {
            // Runs on every frame below 0.8, putting back the white card background that
            // ExpandAnimatorListener makes transparent, plus the shadow drawable.
            binding.cardView.setCardBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
            binding.cardView.visibility = View.VISIBLE
            binding.shadowFrame.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.shrink_card_shadow)
        }
    }
}
