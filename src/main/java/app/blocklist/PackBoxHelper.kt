/*
 * Keeps two local box sticker packs, one animated and one static, built from file paths under the
 * app's files directory. createPack splits paths by whether their file is animated and passes each
 * group to createBoxPack. createBoxPack merges the group into the box's stored path list in
 * KeyValueStore, trims the list to BOX_LIMIT, rebuilds the StickerPack and adds or updates it in
 * LocalPackStore. Box ids are recorded under BoxPackKey with a prefix naming the kind, and boxed
 * paths are recorded under BoxStickerKey and BoxStickerNewKey. init and getBoxPack seed boxes from
 * the default path arrays when none exist.
 */
package app.blocklist

import core.AppContext
import cache.CacheHelper
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.config2.AppConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import locator.ServiceLocator
import storage.LocalPackStore
import storage.KeyValueStore
import app.ui.BitmapUtils
import app.ui.FileUtils
import app.ui.StringUtils
import java.io.File
import java.util.UUID

object PackBoxHelper {
    /**
     * Default sticker paths for the animated and static boxes, read once from AppConfigProvider
     * when the object is first used.
     */
    private val defaultAnimPaths = ServiceLocator.get(AppConfigProvider::class.java).getTags()
    private val defaultStaticPaths = ServiceLocator.get(AppConfigProvider::class.java).getHosts()

    private const val BOX_LIMIT = 30

    //region Default Paths

    fun getDefaultPaths(animated: Boolean): Array<String> = if (animated) defaultAnimPaths else defaultStaticPaths

    //endregion

    //region Box Packs

    @JvmStatic
    fun getBoxPack(animated: Boolean): StickerPack? {
        // Uses the first recorded id with this kind's prefix. If there is none, it seeds from this
        // kind's default paths and looks again, returning null if seeding recorded nothing.
        var packIds = KeyValueStore.getInstance().getArray("BoxPackKey")
            .filter { StringUtils.startsWith(it, getBoxKeyPrefix(animated)) }
        if (packIds.isEmpty()) {
            if (animated) {
                createPack(*defaultAnimPaths)
            } else {
                createPack(*defaultStaticPaths)
            }
            packIds = KeyValueStore.getInstance().getArray("BoxPackKey")
                .filter { StringUtils.startsWith(it, getBoxKeyPrefix(animated)) }
            if (packIds.isEmpty()) return null
        }
        return LocalPackStore.getPack(AppContext.get(), packIds[0])
    }

    @JvmStatic
    fun getBoxKeyPrefix(animated: Boolean): String = "box_separate_" + (if (animated) {
        "anim"
    } else {
        "static"
    })

    @JvmStatic
    @Synchronized
    private fun createBoxPack(paths: List<String>, animated: Boolean): StickerPack? {
        try {
            if (paths.isEmpty()) return null

            val boxPacks = KeyValueStore.getInstance().getArray("BoxPackKey")

            val boxKeyPrefix = getBoxKeyPrefix(animated)

            // The fresh id is kept only when no box of this kind is recorded yet; otherwise the
            // existing id is reused, so each kind keeps its one box.
            var packBoxId = boxKeyPrefix + "_" + UUID.randomUUID()

            val boxPackId = boxPacks.firstOrNull { it != null && it.startsWith(boxKeyPrefix) }
            var isNew = false

            if (boxPackId == null) {
                isNew = true
            } else {
                packBoxId = boxPackId
            }

            val stickerPaths = mutableListOf<String>()
            // A new box starts from the default paths, and an existing box starts from its stored
            // list.
            stickerPaths.addAll(if (isNew) getDefaultPaths(animated) else KeyValueStore.getInstance().getArray(packBoxId))

            // Removing and then re-adding moves a path that is already boxed to the end, so it is
            // not duplicated and counts as newest.
            stickerPaths.removeAll(paths)
            stickerPaths.addAll(paths)

            // Overflow is trimmed from the front, which holds the oldest paths. For example, 32
            // paths drop the first 2 from both sticker keys and keep the last 30.
            if (stickerPaths.size > BOX_LIMIT) {
                val fillEmptyPaths = stickerPaths.subList(0, stickerPaths.size - BOX_LIMIT)
                CacheHelper.removeFromCache(KeyValueStore.getInstance(), "BoxStickerNewKey", fillEmptyPaths)
                CacheHelper.removeFromCache(KeyValueStore.getInstance(), "BoxStickerKey", fillEmptyPaths)
                stickerPaths.removeAll(fillEmptyPaths)
            }

            KeyValueStore.getInstance().putArray(packBoxId, stickerPaths.toTypedArray())

            //更新记录
            if (isNew) {
                // Only a new box needs its id recorded, because later calls find it by its prefix.
                KeyValueStore.getInstance().appendValue("BoxPackKey", packBoxId)
                KeyValueStore.getInstance().appendValue("BoxPackNewKey", packBoxId)
            }

            val stickers = mutableListOf<Sticker>()
            val fillEmptys = mutableListOf<Sticker>()
            stickerPaths.forEach { path ->
                val sticker = Sticker(path, listOf())
                sticker.size = 100

                stickers.add(sticker)

                if (StringUtils.contains(sticker.imageFileName, "empty_sticker")) {
                    fillEmptys.add(sticker)
                }
            }

            // Keep at least three stickers when dropping placeholder stickers
            val removeSize = (stickers.size - 3).coerceAtMost(fillEmptys.size)
            if (removeSize > 0) {
                stickers.removeAll(fillEmptys.subList(0, removeSize))
            }

            //最新的放在前面
            stickers.reverse()

            val newPack = StickerPack(AppContext.get().getString(R.string.s), LocalStickerHelper.convertWebpToPng(getBoxTrayPath(animated)), stickers)
            newPack.isAnimatedStickerPack = animated
            newPack.identifier = packBoxId

            if (isNew) {
                LocalPackStore.addPack(AppContext.get(), newPack)
            } else {
                LocalPackStore.updatePack(AppContext.get(), newPack)
            }

            // Only the paths passed in are recorded as boxed; default paths that seeded a new box
            // are not added here.
            KeyValueStore.getInstance().addValues("BoxStickerNewKey", *paths.toTypedArray())
            KeyValueStore.getInstance().addValues("BoxStickerKey", *paths.toTypedArray())
            return newPack
        } catch (th: Throwable) {
            Logger2.e("PackBoxHelper", th)
            return null
        }
    }

    @JvmStatic
    fun createPack(vararg paths: String?): StickerPack? {
        try {
            if (paths.isEmpty()) return null
            val animPaths = mutableListOf<String>()
            val staticPaths = mutableListOf<String>()
            paths.forEach { path ->
                if (!path.isNullOrBlank()) {
                    val file = File(AppContext.get().filesDir, path)

                    if (file.exists()) {
                        val isAnimated = BitmapUtils.isAnimatedFile(file)
                        if (isAnimated) {
                            animPaths.add(path)
                        } else {
                            staticPaths.add(path)
                        }
                    }
                }
            }
            val animPack = createBoxPack(animPaths, true)
            val staticPack = createBoxPack(staticPaths, false)
            return staticPack ?: animPack
        } catch (e: Exception) {
            Logger2.e("PackBoxHelper", e)
            return null
        }
    }

    /**
     * Copies the tray image from assets into the files directory on first use. If the copy fails,
     * the error is logged and the path is still returned.
     */
    private fun getBoxTrayPath(animated: Boolean): String {
        val trayPath = if (animated) "anim_pack_box_tray.png" else "pack_box_tray.png"
        try {
            if (!File(AppContext.get().filesDir, trayPath).exists()) {
                AppContext.get().assets.open(trayPath).use {
                    val data = it.readBytes()
                    FileUtils.writeBytes(trayPath, data)
                }
            }
        } catch (e: Exception) {
            Logger2.e("PackBoxHelper", e)
        }
        return trayPath
    }

    @JvmStatic
    fun init() {
        GlobalScope.launch(Dispatchers.IO) {
            if (loadBoxPacks().isEmpty()) {
                createPack(*defaultAnimPaths)

                createPack(*defaultStaticPaths)
            }
        }
    }

    //endregion

    //region Box Stickers

    @JvmStatic
    fun isStickerBoxed(path: String?): Boolean {
        // A path counts as boxed only if LocalStickerHelper reports it as a local sticker and it
        // is also listed under BoxStickerKey.
        val boxed = LocalStickerHelper.containsLocalSticker(path) && KeyValueStore.getInstance().containsValue("BoxStickerKey", path)
        Logger2.d("PackBoxHelper", "isStickerBoxed $path: $boxed")

        return boxed
    }

    /**
     * Matches both kinds, since both prefixes begin with box_separate.
     */
    private fun loadBoxPacks(): List<String> {
        val packIds = KeyValueStore.getInstance().getArray("BoxPackKey")
        return packIds.filter { StringUtils.startsWith(it, "box_separate") }
    }

    @JvmStatic
    fun addStickerToBox(packBoxId: String, path: String): Boolean { return try {
        if (KeyValueStore.getInstance().getArray(packBoxId).size <= 3) return false

        KeyValueStore.getInstance().putValue(packBoxId, path)

        val stickers = mutableListOf<Sticker>()
        val storedPaths = KeyValueStore.getInstance().getArray(packBoxId)
        storedPaths.forEach { path ->
            val sticker = Sticker(path, listOf())
            sticker.size = 100

            stickers.add(sticker)
        }
        stickers.reverse()

        val pack = LocalPackStore.getPack(AppContext.get(), packBoxId)

        pack.stickers = stickers
        LocalPackStore.updatePack(AppContext.get(), pack)

        KeyValueStore.getInstance().putValue("BoxStickerKey", path)

        true
    } catch (th: Throwable) {
        Logger2.e("PackBoxHelper", th)
        false
    } }

    //endregion
}
