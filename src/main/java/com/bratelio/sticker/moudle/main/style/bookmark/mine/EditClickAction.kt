package com.bratelio.sticker.moudle.main.style.bookmark.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.collection.CollectionManager
import analytics.Analytics

/**
 * 编辑按钮点击Action
 *
 * 用于处理编辑按钮的点击事件。
 *
 * @param activity 目标Activity
 * @param lifecycleOwner 生命周期所有者
 */
internal class EditClickAction(
    private val activity: MineBookmarkDetailActivity,
    private val lifecycleOwner: LifecycleOwner
) : () -> Unit {

    override fun invoke() {
        // The click is logged even when no pack name is set and nothing else happens.
        Analytics.logEvent(activity.pageName, "Edit", "Click")
        val name = activity.packName ?: return
        CollectionManager.getInstance().showCollectionDialog(
            activity.supportFragmentManager, name
        ) { reload, collection ->
            if (reload && collection != null) {
                // The name is stored before the refresh is launched, so updateTitle reads the new
                // collection name.
                activity.packName = collection.name
                // Runs on Main inside the lifecycle scope, so the refresh is dropped if the owner
                // is destroyed first.
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    activity.updateTitle()
                }
            }
        }
    }
}
