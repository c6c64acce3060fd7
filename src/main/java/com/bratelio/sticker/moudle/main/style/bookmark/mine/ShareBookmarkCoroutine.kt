/*
 * Shares the current pack as a bookmark link. It looks up the local collection by pack name,
 * requires a non-empty id and a set updateId, loads the online bookmark info on the IO dispatcher,
 * then builds a link from the id and short id. It then dismisses loading and opens the share
 * dialog. Each failed check dismisses loading, shows a failure toast and returns.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.text.TextUtils
import api.BookmarkApiHelper
import app.collection.CollectionManager
import app.collection.StickerCollection
import core.AppContext
import app.sticker.dialog.StickerDetailShareDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import share.ShareLinkUtils
import app.ui.ToastUtils
import dialog.ActivityUtils

suspend fun MineBookmarkDetailActivity.shareBookmarkCoroutine(
    activity: MineBookmarkDetailActivity
) {
    val mPackName = activity.packName
    var mStickerCollection: StickerCollection? = null
    if (mPackName != null) {
        val manager = CollectionManager.getInstance()
        mStickerCollection = manager.getCollectionByName(mPackName)
    }
    val entry = mStickerCollection
    // A missing pack name, missing collection or null id all give an empty id, which the next
    // check rejects.
    var id = if (entry != null && entry.id != null) entry.id else ""
    if (TextUtils.isEmpty(id)) {
        ToastUtils.showShort(AppContext.getContext(), "Failed to share")
        ActivityUtils.dismissLoading(activity)
        return
    }
    if (entry != null && !entry.updateId) {
        ToastUtils.showShort(AppContext.getContext(), "Failed to share")
        ActivityUtils.dismissLoading(activity)
        return
    }
    val collection = withContext(Dispatchers.IO) { BookmarkApiHelper.loadOnlineBookmarkInfo(id) }
    if (collection == null) {
        ActivityUtils.dismissLoading(activity)
        ToastUtils.showShort(AppContext.getContext(), "Failed to share")
        return
    }
    val shortId = if (collection.shortId != null) collection.shortId else ""
    // A blank short id skips link building, so the dialog gets an empty url.
    val url = if (shortId.isBlank()) {
        ""
    } else {
        withContext(Dispatchers.IO) {
            val entryShare =
                ShareLinkUtils.buildLink(ShareLinkUtils.ShareType.BOOKMARK, id, shortId)
            // Only the second element of the built pair is used, and null becomes an empty string.
            entryShare.second ?: ""
        }
    }
    ActivityUtils.dismissLoading(activity)
    // The first preview's thumbnail is the icon; with no previews the icon is empty.
    val icon = if (collection.previews.isNotEmpty()) collection.previews[0].thumbnail else ""
    val shareAppPackFragment =
        StickerDetailShareDialogFragment.create(url, shortId, icon)
    shareAppPackFragment.show(activity.supportFragmentManager, "Bookmark")
}
