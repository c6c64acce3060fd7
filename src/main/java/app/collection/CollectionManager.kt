/*
 * Sits between the app and the collection storage, handling collection creation, lookups and
 * whether a sticker is already collected. Concrete work is left to abstract methods, and the
 * non-abstract helpers feed them fixed arguments: Int.MAX_VALUE as the type filter, 4 for clone
 * collections, and an empty id list. getInstance hands out the CollectionManager2 object.
 * setBackend installs the external collection implementation in CollectionBackend, and the sticker
 * count shown in dialogs is read from that backend. CollectionListener lists the change events for
 * collections and their stickers.
 */
package app.collection

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

/**
 * Collection Manager
 *
 * 集合的创建、查询以及贴纸收藏管理
 */
abstract class CollectionManager {

    /**
     * 展示创建并添加贴纸的弹窗
     */
    fun showSticker(manager: FragmentManager, successParent: FrameLayout, sticker: StickerItem) {
        // The sticker count comes from the installed backend and is 0 when none has been set.
        // Int.MAX_VALUE is passed as applyType, and no callback is given, so the result is not
        // reported back.
        showStickerDialog(manager, successParent, CollectionBackend.getStickerCount(), sticker, Int.MAX_VALUE, null)
    }

    /**
     * 展示创建并添加贴纸的弹窗（带回调）
     * @param callback 收藏回调，参数为(是否是取消收藏, 集合列表)
     */
    fun showStickerWithCallback(
        manager: FragmentManager,
        successParent: FrameLayout,
        sticker: StickerItem,
        callback: ((isCancel: Boolean, collections:  List<StickerCollection>) -> Unit)?
    ) {
        // The same as showSticker, except the caller's callback receives whether the action was a
        // cancellation, along with the affected collections.
        showStickerDialog(manager, successParent, CollectionBackend.getStickerCount(), sticker, Int.MAX_VALUE, callback)
    }

    /**
     * 展示创建并添加贴纸的弹窗
     * @param callback 收藏回调，参数为(是否是取消收藏, 集合列表)
     */
    abstract fun showStickerDialog(
        manager: FragmentManager,
        successParent: FrameLayout,
        stickerCount : Int,
        sticker: StickerItem,
        applyType: Int,
        callback: ((isCancel: Boolean, collections: List<StickerCollection>) -> Unit)?
    )

    /**
     * 按集合名获取集合
     */
    abstract fun getCollectionByName(name: String): StickerCollection?

    /**
     * 获取集合
     */
    abstract fun getCollection(name: String): StickerCollection?

    /**
     * 获取指定类型的全部集合
     */
    abstract fun getAllCollection(sourceType: Int = 0): List<StickerCollection>

    /**
     * 保存集合
     */
    abstract fun createCollection(collectionName: String, sourceValue: String, allowSearch: Boolean, stickers: List<StickerItem>): StickerCollection?

    /**
     * 创建一个含有指定贴纸的集合
     */
    abstract fun createCollectionWithSticker(collectionName: String?, sourceType: Int, sticker: StickerItem): StickerCollection?


    /**
     * 任意集合内含有当前贴纸 返回 true
     */
    fun containsSticker(stickerId: String): Boolean = hasSticker(stickerId, Int.MAX_VALUE)

    /**
     * Clone 集合（sourceType 4）已存在 返回 true
     */
    fun containsClone(cloneId: String): Boolean = hasCollection(4, cloneId)

    /**
     * 集合内贴纸已存在 返回 true
     */
    fun hasSticker(stickerId: String, sourceType: Int): Boolean =
        containsStickerInCollections(stickerId, sourceType, emptyList())

    /**
     * 查询满足条件的所有Collection列表
     */
    abstract fun queryCollections(collectionId: String, collectionName: String?, applyType: Int): List<StickerCollection>

    /**
     * 使用 id 查询集合
     */
    fun getCollectionsById(id: String) = queryCollections(id, null, Int.MAX_VALUE)

    /**
     * 使用 id 和名称查询集合
     */
    fun getCollectionsByIdAndName(id: String, collectionName: String?) = queryCollections(id, collectionName, Int.MAX_VALUE)

    /**
     * 查询 Clone 类型（sourceType 4）集合
     */
    fun getCollectionsByClone(cloneId: String) = getCollectionsByType(4, cloneId)

    /**
     * 获取集合，结果通过回调返回
     */
    abstract fun loadCollection(collectionId: String, callback: ((isSuccess: Boolean, collection: StickerCollection?) -> Unit)?)

    /**
     * 展示集合弹窗
     */
    abstract fun showCollectionDialog(manager: FragmentManager, anim: String, callback: ((isCancel: Boolean, collection: StickerCollection?) -> Unit)?)

    /**
     * 查询指定类型集合
     */
    abstract fun getCollectionsByType(sourceType: Int, sourceValue: String): List<StickerCollection>

    /**
     * 指定集合内是否有当前贴纸
     */
    abstract fun containsStickerInCollections(stickerName: String, sourceType: Int, collectionIds:  List<String>): Boolean

    /**
     * 是否有指定类型集合
     */
    abstract fun hasCollection(sourceType: Int, sourceValue: String): Boolean

    /**
     * Offers the shared manager and the backend installation point as static-style entry points.
     */
    companion object {
        /**
         * Lets Java code call CollectionManager.getInstance() directly and always returns the same
         * CollectionManager2 object.
         */
        @JvmStatic
        fun getInstance(): CollectionManager = CollectionManager2

        /**
         * 传入对外的Sticker收藏实现
         */
        @JvmStatic
        fun setBackend(collectionProxy: CollectionBackend) {
            // CollectionBackend keeps a single backend, so a later call replaces an earlier one.
            // Until the first call, add, remove and rename requests do nothing, and
            // getStickerCount returns 0.
            CollectionBackend.setBackend(collectionProxy)
        }
    }

    /**
     * Collection 变更监听
     *
     * 收藏相关监听
     */
    interface CollectionListener {

        /**
         * 集合新增
         */
        fun onCollectionAdded(collection: StickerCollection, stickers: List<StickerItem>)

        /**
         * 集合重命名
         */
        fun onCollectionRenamed(oldName: String, newCollection: StickerCollection)

        /**
         * 集合删除
         */
        fun onCollectionRemoved(collection: StickerCollection)

        /**
         * 集合内部贴纸变更
         */
        fun onStickersChanged(collection: StickerCollection, sticker: List<StickerItem>)

        /**
         * 集合其他信息变更
         */
        fun onCollectionUpdated(collection: StickerCollection)
    }
}
