/*
 * Holds the state for building a sticker pack from local sticker files and online stickers, as
 * state flows the UI observes. fetch loads local names into packNames and may preselect new
 * stickers. selectByName, selectItem and selectOnlineSticker toggle or add entries in
 * selectedItems, capped at 30 items and refusing to mix animated with static, and report refusals
 * through limitListener. An online sticker not yet stored locally is shown as a StickerItem while
 * it downloads in a child coroutine. onDownloaded then swaps it for a UrlItem of "<id>.webp", and
 * a failed download removes it. Each change copies the current flow value, edits the copy and
 * emits it.
 */
package app.sticker.publish

import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.StickerApi
import app.base.StickerConfig
import app.blocklist.LocalStickerHelper
import app.config.RemoteConfigLoader
import core.AppContext
import bus.EventBus
import bus.TabEvent
import app.config2.AppConfigProvider
import locator.ServiceLocator
import app.sticker2.StickerHelper
import app.ui.BitmapUtils
import app.ui.StringUtils
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import java.io.File

class PackEditViewModel : ViewModel() {

    /**
     * COUNT is reported when the selection already holds 30 items, MIX when a new sticker's
     * animated state differs from that of the first selected item.
     */
    enum class LimitEvent {
        COUNT, MIX
    }

    /**
     * Local sticker file names offered for the pack, without StickerConfig.DEFAULT_STICKERS and,
     * unless the config isSelected, without photo stickers.
     */
    val packNames = MutableStateFlow<List<String>>(mutableListOf())
    /**
     * Current selection, newest at index 0; its first element decides whether the pack is animated
     * or static for every later addition.
     */
    val selectedItems = MutableStateFlow<List<ListItem>>(mutableListOf())
    /**
     * Online stickers on display; selectOnlineSticker removes the chosen one and may refill from
     * pendingStickers.
     */
    val onlineList = MutableStateFlow<List<OnlineSticker>>(mutableListOf())
    /**
     * Online stickers chosen whose download has not finished; onDownloaded or the failure branch
     * removes them again.
     */
    val selectedOnline = MutableStateFlow<List<OnlineSticker>>(mutableListOf())

    val isBusy = MutableStateFlow(false)

    private val packName = MutableStateFlow("Pack 1")

    private val isRefreshing = MutableStateFlow(false)

    private val downloadedStickers = arrayListOf<OnlineSticker>()

    /**
     * Backlog for onlineList: each online selection moves its first element, if any, into
     * onlineList to replace the removed sticker.
     */
    private val pendingStickers = arrayListOf<OnlineSticker>()

    /**
     * Called by fetch only when more than three local names are available.
     */
    var onReady: (() -> Unit)? = null

    /**
     * In selectByName this runs on the IO dispatcher; in the other select methods it runs on
     * viewModelScope's dispatcher.
     */
    var limitListener: ((LimitEvent) -> Unit)? = null

    /**
     * Returns the list unchanged when the config isSelected or the list is empty, otherwise drops
     * names starting with "sticker_photo_"; e.g. ["a.webp", "sticker_photo_1.webp"] gives
     * ["a.webp"].
     */
    private fun excludePhotoStickers(list: List<String>): List<String> {
        if (ServiceLocator.get(AppConfigProvider::class.java).isSelected() || list.isEmpty()) {
            return list
        }
        return list.filter {
            !it.startsWith("sticker_photo_")
        }
    }

    /**
     * A UrlItem is judged by reading its file on IO, a StickerItem by anim == 1, and any other
     * ListItem counts as static.
     */
    private suspend fun stickerIsAnim(item: ListItem): Boolean {
        if (item is UrlItem) {
            return withContext(Dispatchers.IO) { fileIsAnim(item.data) }
        } else if (item is StickerItem) {
            return item.sticker.anim == 1
        }
        return false
    }

    /**
     * Returns whether the file is animated. A path rooted at external
     * storage is used as given, and any other path is resolved against filesDir.
     */
    private fun fileIsAnim(path: String): Boolean {
        return BitmapUtils.isAnimatedFile(
            if (StringUtils.containsAny(path, "sdcard", Environment.getExternalStorageDirectory().toString())
            ) File(path)
            else File(AppContext.getContext().filesDir, path)
        )
    }

    /**
     * Gives true only when the remote ad position config is non-empty JSON with a non-empty "pmb1"
     * array; a missing key, an empty array or any parse error gives false.
     */
    suspend fun isAdEnabled(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val conf = RemoteConfigLoader.getInstance().adPosConf
                if (!StringUtils.isEmptyText(conf)) {
                    val jsonObject = JSONObject(conf)
                    val placements = jsonObject.optJSONArray("pmb1")
                    if (placements != null && placements.length() > 0) {
                        return@withContext true
                    }
                }
            } catch (ignore: Throwable) {
            }
            return@withContext false
        }
    }

    fun cancelSelectItem(item: ListItem) {
        viewModelScope.launch {
            val list = selectedItems.value.toMutableList()
            // remove drops only the first matching element, so a duplicate entry would stay
            // selected.
            list.remove(item)
            selectedItems.emit(list)
        }
    }

    /**
     * The file is deleted on IO first. Then every UrlItem with this path leaves the selection, and
     * the name leaves packNames so the UI stops offering it.
     */
    fun deleteSticker(path: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                LocalStickerHelper.deleteLocalSticker(path)
            }

            val list = selectedItems.value.toMutableList()
            list.removeAll {
                it is UrlItem && it.data == path
            }
            selectedItems.emit(list)

            val names = packNames.value.toMutableList()
            names.remove(path)
            packNames.emit(names)
        }
    }

    /**
     * Downloads the sticker, and on success registers "<id>.webp" as a local and new sticker,
     * records the id as downloaded and posts a TabEvent. The result tells whether the download
     * succeeded; selectOnlineSticker calls it on IO.
     */
    fun deleteDownloadedSticker(onlineSticker: OnlineSticker): Boolean {
        return if (StickerHelper.downloadSticker(onlineSticker)) {
            LocalStickerHelper.addLocalSticker(onlineSticker.id.toString() + ".webp")
            LocalStickerHelper.insertNewSticker(onlineSticker.id.toString() + ".webp")
            LocalStickerHelper.recordOnlineStickersDownloaded(onlineSticker.id)
            //保存完成，发通知
            EventBus.getDefault().post(TabEvent(400001, "new online sticker"))
            true
        } else {
            false
        }
    }

    fun onDownloaded(onlineSticker: OnlineSticker) {
        viewModelScope.launch {
            // Reloads packNames with the same filtering as fetch so the newly stored file appears.
            packNames.emit(withContext(Dispatchers.IO) {
                excludePhotoStickers(LocalStickerHelper.getLocalStickerIds().toList())
                        .filter { it -> it !in StickerConfig.DEFAULT_STICKERS }
            })

            selectedOnline.emit(withContext(Dispatchers.IO) {
                val list = selectedOnline.value.toMutableList()
                list.removeAll {
                    it.id == onlineSticker.id
                }
                return@withContext list
            })

            // Swaps the StickerItem for a UrlItem in place so it keeps its position. If the
            // StickerItem is gone, for example because selectItem deselected it meanwhile, the
            // list is returned unchanged.
            selectedItems.update { current ->
                val list = current.toMutableList()
                val sticker = list.filterIsInstance<StickerItem>().firstOrNull {
                    it.sticker.id == onlineSticker.id
                }
                if (sticker == null) {
                    return@update current
                }
                val index = list.indexOf(sticker)
                if (index != -1) {
                    list[index] = UrlItem(onlineSticker.id.toString() + ".webp")
                }
                return@update list
            }
        }
    }

    fun fetch() {
        viewModelScope.launch {
            val allStickers = withContext(Dispatchers.IO) {
                excludePhotoStickers(LocalStickerHelper.getLocalStickerIds().toList())
                        .filter { it -> it !in StickerConfig.DEFAULT_STICKERS }
            }
            packNames.emit(allStickers)

            // Preselects only when nothing is selected yet. The new sticker ids are kept only if
            // they match the first id's animated state and appear in allStickers. E.g. new ids [a
            // anim, b static, c anim] become [a, c]. null means no emit: the selection is not
            // empty, there are no new ids or an error occurred.
            val list = withContext(Dispatchers.IO) {
                val list = selectedItems.value.toMutableList()
                try {
                    if (list.isEmpty()) {
                        val newList = LocalStickerHelper.getNewStickerIds()
                        if (!newList.isEmpty()) {
                            val imageAdded = ArrayList<String>()
                            var firstIsAnim: Boolean? = null
                            for (s in newList) {
                                // New ids are always resolved against filesDir, without the
                                // external storage check in fileIsAnim.
                                val f = File(AppContext.getContext().filesDir, s)
                                val isAnim = BitmapUtils.isAnimatedFile(f)
                                if (firstIsAnim == null) {
                                    firstIsAnim = isAnim
                                }
                                if (firstIsAnim == isAnim) {
                                    imageAdded.add(s)
                                }
                            }
                            imageAdded.retainAll(allStickers)
                            list.addAll(imageAdded.map { UrlItem(it) })
                            return@withContext list
                        }
                    }
                } catch (ignore: Throwable) {
                }
                null
            }
            if (list != null) {
                selectedItems.emit(list)
            }

            // Marks are cleared after every fetch, whether or not anything was preselected, so new
            // stickers are preselected at most once.
            LocalStickerHelper.clearNewStickerMarks()


            if (packNames.value.size > 3) {
                onReady?.invoke()
            }
        }
    }

    /**
     * Toggles a local name: an existing UrlItem with this name is removed, otherwise the name is
     * prepended after the count and mix checks.
     */
    fun selectByName(name: String) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                val list = selectedItems.value.toMutableList()
                val item = list.firstOrNull {
                    it is UrlItem && it.data == name
                }
                if (item != null) {
                    list.remove(item)
                    return@withContext list
                } else {
                    // The count limit only blocks additions; removing a selected item is always
                    // allowed.
                    if (list.size >= 30) {
                        limitListener?.invoke(LimitEvent.COUNT)
                        return@withContext null
                    }

                    val first = list.firstOrNull()

                    if (first != null) {
                        // The mix check compares against the first (newest) item only, which is
                        // enough because every accepted addition passed the same check.
                        val firstIsAnim = this@PackEditViewModel.stickerIsAnim(first)
                        val isAnim = this@PackEditViewModel.fileIsAnim(name)
                        if (firstIsAnim != isAnim) {
                            limitListener?.invoke(LimitEvent.MIX)
                            return@withContext null
                        }
                    }
                    list.add(0, UrlItem(name))
                    return@withContext list
                }
            }

            if (list != null) {
                selectedItems.emit(list)
            }
        }
    }

    /**
     * A UrlItem goes to selectByName, which starts its own coroutine, and any other
     * non-StickerItem is ignored. StickerItems are toggled by sticker id with the same count and
     * mix checks.
     */
    fun selectItem(item: ListItem) {
        viewModelScope.launch {
            val list = selectedItems.value.toMutableList()

            if (item !is StickerItem) {
                if (item is UrlItem) {
                    selectByName(item.data)
                }
                return@launch
            }

            val sticker = list.firstOrNull {
                it is StickerItem && it.sticker.id == item.sticker.id
            }
            if (sticker != null) {
                list.remove(sticker)
            } else {
                if (list.size >= 30) {
                    limitListener?.invoke(LimitEvent.COUNT)
                    return@launch
                }

                val first = list.firstOrNull()

                if (first != null) {
                    val firstIsAnim = stickerIsAnim(first)
                    val isAnim = stickerIsAnim(item)
                    if (firstIsAnim != isAnim) {
                        limitListener?.invoke(LimitEvent.MIX)
                        return@launch
                    }
                }

                list.add(0, item)
            }

            selectedItems.emit(list)
        }
    }

    /**
     * Unlike the other select methods this never deselects. Both limits are checked before
     * anything changes, so a refused sticker leaves every flow untouched.
     */
    fun selectOnlineSticker(onlineSticker: OnlineSticker) {
        viewModelScope.launch {
            //限制数量
            if (selectedItems.value.size >= 30) {
                limitListener?.invoke(LimitEvent.COUNT)
                return@launch
            }
            //限制动静图混加
            val first = selectedItems.value.firstOrNull()

            if (first != null) {
                val firstIsAnim = stickerIsAnim(first)
                if (firstIsAnim != (onlineSticker.anim == 1)) {
                    limitListener?.invoke(LimitEvent.MIX)
                    return@launch
                }
            }

            //下载
            val localPath = onlineSticker.id.toString() + ".webp"
            // A sticker is local when "<id>.webp" is in packNames; only non-local stickers are
            // downloaded.
            if (!packNames.value.contains(localPath)) {
                selectedOnline.emit(withContext(Dispatchers.IO) {
                    val list = selectedOnline.value.toMutableList()
                    list += onlineSticker
                    return@withContext list
                })

                onlineList.emit(withContext(Dispatchers.IO) {
                    val list = onlineList.value.toMutableList()
                    list.remove(onlineSticker)
                    val pending = pendingStickers.firstOrNull()
                    if (pending != null) {
                        list.add(pending)
                        pendingStickers.remove(pending)
                    }
                    return@withContext list
                })

                selectedItems.emit(withContext(Dispatchers.IO) {
                    val list = selectedItems.value.toMutableList()
                    list.add(0, StickerItem(onlineSticker, true))
                    return@withContext list
                })

                // The download runs in a child coroutine, so the selection updates above are
                // emitted before the network work. The operation is recorded before the download
                // starts.
                launch {
                    withContext(Dispatchers.IO) {
                        StickerApi.recordOperation(onlineSticker, StickerApi.StickerOperation.DOWNLOAD)
                    }
                    val isDownloaded = withContext(Dispatchers.IO) {
                        deleteDownloadedSticker(onlineSticker)
                    }
                    if (isDownloaded) {
                        onDownloaded(onlineSticker)
                    } else {
                        // On failure the sticker is removed from both selectedOnline and
                        // selectedItems, undoing the optimistic additions.
                        selectedOnline.update { current -> current.filter { it.id != onlineSticker.id } }
                        selectedItems.update { current ->
                            current.filterNot { it is StickerItem && it.sticker.id == onlineSticker.id }
                        }
                    }
                }
            } else {
                // Already local: a UrlItem is prepended only if the same name is not already
                // selected, which avoids duplicates. onlineList is still updated either way.
                val list = withContext(Dispatchers.IO) {
                    val packNameAdded = selectedItems.value.filterIsInstance<UrlItem>().map { it.data }
                    if (!packNameAdded.contains(localPath)) {
                        val list = selectedItems.value.toMutableList()
                        list.add(0, UrlItem(localPath))
                        return@withContext list
                    } else {
                        return@withContext null
                    }
                }
                if (list != null) {
                    selectedItems.emit(list)
                }

                onlineList.emit(withContext(Dispatchers.IO) {
                    val list = onlineList.value.toMutableList()
                    list.remove(onlineSticker)
                    val pending = pendingStickers.firstOrNull()
                    if (pending != null) {
                        list.add(pending)
                        pendingStickers.remove(pending)
                    }
                    return@withContext list
                })
            }
        }
    }
}
