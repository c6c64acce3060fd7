/*
 * Applies one tab's look to the floating navigation bar: a main image, the visibility of the
 * fragment's lottie container, and a left and right side icon. The class is itself a
 * seven-argument function, so callers can pass it where a lambda is expected and invoke it on each
 * tab change. Side icons are only touched while the container is visible, and each side picks a
 * static drawable first, then a Lottie asset, then a fixed default.
 */
package com.bratelio.sticker.moudle.main.hover

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.style.personal.R

/**
 * 悬浮导航栏 Tab 状态更新器
 */
internal class TabStateUpdater(
    private val imageView: ImageView,
    private val fragment: MainNavigationV4Fragment,
    private val iconView: ImageView,
    private val iconLottie: LottieAnimationView,
    private val secondIconView: ImageView,
    private val secondIconLottie: LottieAnimationView
) : (Int, Int, Int, Int, Int, String?, String?) -> Unit {

    override fun invoke(
        imgVisibility: Int,
        imgRes: Int,
        contentVisibility: Int,
        iconDrawableRes: Int,
        secondIconDrawableRes: Int,
        iconAnimationAssets: String?,
        secondIconAnimationAssets: String?
    ) {
        // imageView 的 visibility 和图片资源都由参数传入
        imageView.visibility = imgVisibility
        // The image resource is set even when imgVisibility hides the view.
        imageView.setImageResource(imgRes)

        // 容器整体控制
        fragment.navigationLottieContainer?.visibility = contentVisibility

        // 仅当容器显示时, 单独管理左右 icon
        if (contentVisibility == View.VISIBLE) {
            // 左侧 icon: 优先 drawable，其次 lottie，默认使用 maker icon
            if (iconDrawableRes != -1) {
                // -1 marks that no drawable was supplied; any other value wins over the animation
                // asset.
                iconView.setImageResource(iconDrawableRes)
                fragment.setSideLeftView(iconView)
            } else if (!TextUtils.isEmpty(iconAnimationAssets)) {
                iconLottie.setAnimation(iconAnimationAssets)
                fragment.setSideLeftView(iconLottie)
            } else {
                iconView.setImageResource(R.drawable.main_home_bottom_navigation_icon_maker_s)
                fragment.setSideLeftView(iconView)
            }
            // 右侧 icon: 优先 drawable -> animationAssets -> 默认 maker_n
            if (secondIconDrawableRes != -1) {
                secondIconView.setImageResource(secondIconDrawableRes)
                fragment.setSideRightView(secondIconView)
                // Unlike the left side, every right-hand branch forces the chosen view visible
                // after handing it to the fragment.
                fragment.sideRightView?.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(secondIconAnimationAssets)) {
                secondIconLottie.setAnimation(secondIconAnimationAssets)
                fragment.setSideRightView(secondIconLottie)
                fragment.sideRightView?.visibility = View.VISIBLE
            } else {
                secondIconView.setImageResource(R.drawable.main_home_bottom_navigation_icon_maker_n)
                fragment.setSideRightView(secondIconView)
                fragment.sideRightView?.visibility = View.VISIBLE
            }
        }
    }
}
