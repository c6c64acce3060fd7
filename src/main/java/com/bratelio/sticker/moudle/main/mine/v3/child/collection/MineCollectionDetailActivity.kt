/*
 * Runs parts of a collection detail screen as helper classes that reach the activity's state only
 * through static accessors such as getBinding, getPackName and getBookmarkIds. One helper forwards
 * pack selection to addToPackStatic, and another renders a loaded ad. A third builds a
 * header-plus-stickers list and passes it to dispatchDataLoadSuccess. The last resolves the pack
 * name to a collection, loads its bookmark on IO and opens a share dialog.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.text.TextUtils
import ads.request.AdWrapper
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import eq.CollectionShareDialog
import io.ListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import qj.CollectionManager
import log.Logger
import core.AppContext
import zp.HeaderItem
import search.StickerItem

class MineCollectionDetailActivity {

    class PackSelectedLambda(private val activity: MineCollectionDetailActivity) {
        fun packSelectedLambda(selected: Boolean, packName: String) {
            // The second argument is always true; selected and packName pass through unchanged.
            addToPackStatic(activity, true, selected, packName)
        }
    }

    // Renders a freshly loaded ad into the ad container.
    class AdLoadedCoroutine(private val adWrapper: AdWrapper?, private val activity: MineCollectionDetailActivity) {
        fun run() {
            if (adWrapper == null) return
            val binding = getBinding(activity)
            // The lookup key is the hashCode of the ad info's key.
            val cacheKey = adWrapper.adInfo().key().hashCode()
            // When no holder comes back, the method returns before the loading and badge views are
            // touched.
            val adHolder = qm.AdViewFactory.obtain(binding.adContainer, cacheKey) ?: return
            app.util.ClickGuard.updateVisibility(binding.adLoading, true)
            app.util.ClickGuard.updateVisibility(binding.adBadge, true)
            Logger.log(getLogTag(activity), "onAdLoadSucc and rander ad")
            adHolder.render(adWrapper)
            // The holder's view is added to the container only after render has been given the ad.
            getBinding(activity).adContainer.addView(adHolder.view())
        }
    }

    // Fetches every sticker of the collection one by one on the IO dispatcher.
    class LoadStickerDataCoroutine(private val list: ArrayList<ListItem<*>>, private val activity: MineCollectionDetailActivity) {
        suspend fun run() {
            kotlin.run {
                // The header is added first, so index 0 is always the header and the stickers
                // follow in bookmark id order.
                list.add(HeaderItem())
                val bookmarkIds = getBookmarkIds(activity)
                bookmarkIds.forEach {
                    // Each fetch is awaited before the next starts, so the total wait grows with
                    // the number of ids. With no ids, only the header is dispatched.
                    val sticker = withContext(Dispatchers.IO) {
                        un.StickerRepository.fetchSticker(it, "MineCollection", 8 * 1000)
                    }
                    list.add(StickerItem(sticker))
                }
                Logger.log(
                    getLogTag(activity),
                    "onlinestickers = $list size = ${list.size}"
                )
                dispatchDataLoadSuccess(activity, list)
            }
        }
    }

    class ShareCoroutine(private val activity: MineCollectionDetailActivity) {
        suspend fun run() {
            kotlin.run {
                var link = ""
                val collection = getPackName(activity).let { packName ->
                    packName?.let { CollectionManager.Companion.get().findCollection(it) }
                }

                // A missing pack name, a missing collection or a null remoteId all give an empty
                // share code, which ends the flow with a toast.
                val shareCode = collection?.remoteId().orEmpty()

                if (TextUtils.isEmpty(shareCode)) {
                    fx.ToastHelper.show(AppContext.context(), "Failed to share")
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    return@run
                }

                if (collection != null && !collection.isShareable()) {
                    fx.ToastHelper.show(AppContext.context(), "Failed to share")
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                }
                val bookmark = withContext(Dispatchers.IO) {
                    un.BookmarkRepository.loadBookmark(shareCode)
                }
                if (bookmark == null) {
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    fx.ToastHelper.show(AppContext.context(), "Failed to share")
                    return@run
                }
                // A null shortId becomes empty, which skips link building below.
                val shortId = bookmark.shortId.orEmpty()
                // The share link is only built when the bookmark has a short id.
                if (shortId.isNotBlank()) {
                    // The built value is the second element of the returned pair, or empty if that
                    // is null.
                    link = withContext(Dispatchers.IO) {
                        val urlInfo = zw.ShareLinkBuilder.build(zw.ShareLinkBuilder.LinkType.BOOKMARK, shareCode, shortId)
                        urlInfo.second ?: ""
                    }
                }
                LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                // The dialog thumbnail comes from the first preview, or is empty when there are no
                // previews.
                val thumbnail = if (bookmark.previews.isNotEmpty()) {
                    bookmark.previews[0].thumbnail
                } else {
                    ""
                }

                if (!activity.supportFragmentManager.V0()) {
                    CollectionShareDialog.newInstance(link.orEmpty(), shortId, thumbnail).show(activity.supportFragmentManager, "Bookmark")
                }
            }
        }
    }
}
