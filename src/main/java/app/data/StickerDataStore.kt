package app.data

import storage.KeyValueStore

/** The list of emotion stickers the user made (paths under "EmotionStickerKey"). */
object StickerDataStore {
    private const val KEY = "EmotionStickerKey"

    @JvmStatic
    fun removePath(path: String) {
        KeyValueStore.getInstance().remove(KEY, path)
    }
}
