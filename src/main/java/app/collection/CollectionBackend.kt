package app.collection

/**
 * Installed through CollectionManager.setBackend. The companion forwards each call to it.
 */
interface CollectionBackend {

    /**
     * 添加贴纸到指定集合的后台实现
     *
     * @param onlineId 集合在线ID
     * @param stickerIds 贴纸ID列表
     * @param callback 结果回调，参数为是否成功
     */
    fun addStickers(onlineId: String, stickerIds: List<String>, callback: ((success: Boolean) -> Unit)?)

    /**
     * 重命名指定集合的后台实现
     *
     * @param onlineId 集合在线ID
     * @param name 新名称
     * @param callback 结果回调，参数为是否成功
     */
    fun renameCollection(onlineId: String, name: String, callback: ((success: Boolean) -> Unit)?)

    /**
     * 添加单个贴纸的后台实现
     *
     * @param sticker 贴纸
     */
    fun addSticker(sticker: StickerItem)

    /**
     * 删除贴纸的后台实现
     *
     * @param onlineId 集合在线ID
     * @param stickerIds 贴纸ID列表
     * @param callback 结果回调，参数为是否成功
     */
    fun removeStickers(onlineId: String, stickerIds: List<String>, callback: ((success: Boolean) -> Unit)?)

    /**
     * 获取贴纸数量的后台实现
     *
     * @return 贴纸数量
     */
    fun getStickerCount(): Int

    /**
     * 伴生对象，提供静态方法访问后台实现
     */
    companion object {
        /**
         * One static slot. A later setBackend replaces the earlier backend.
         */
        private var backend: CollectionBackend? = null

        fun setBackend(impl: CollectionBackend) {
            backend = impl
        }

        fun addStickers(onlineId: String, stickerIds: List<String>, callback: ((success: Boolean) -> Unit)?) {
            // With no backend the call is dropped, and callback is never invoked, not even with
            // false.
            backend?.addStickers(onlineId, stickerIds, callback)
        }

        fun addSticker(sticker: StickerItem) {
            backend?.addSticker(sticker)
        }

        fun removeStickers(onlineId: String, stickerIds: List<String>, callback: ((success: Boolean) -> Unit)?) {
            backend?.removeStickers(onlineId, stickerIds, callback)
        }

        fun getStickerCount(): Int {
            // 0 means either that no backend is set or that the backend holds no stickers. Callers
            // cannot tell the two apart.
            return backend?.getStickerCount() ?: 0
        }

        fun renameCollection(onlineId: String, name: String, callback: ((success: Boolean) -> Unit)?) {
            backend?.renameCollection(onlineId, name, callback)
        }
    }
}
