package com.bratelio.sticker.moudle.main.style.bookmark.mine

/**
 * 可见性切换Action
 *
 * 需要重新加载时，设置重新加载状态并刷新工具栏。
 *
 * @param activity 目标Activity
 */
internal class VisibilityToggleAction(
    private val activity: MineBookmarkDetailActivity
) : (Boolean) -> Unit {

    /**
     * 回调触发时
     *
     * 参数不参与判断，仅根据重新加载状态处理。
     *
     * @param isVisible 可见性
     */
    override fun invoke(isVisible: Boolean) {
        // The isVisible argument is ignored. The toolbar is re-shown only when the activity's
        // reload flag is already set.
        if (activity.needsReload) {
            activity.needsReload = true
            activity.updateBottomButtons()
        }
    }
}
