/*
 * Turns a list of selected sticker paths into a locally saved sticker pack, can upload it, and
 * reports progress through two state flows. generate runs on viewModelScope. It moves stateFlow
 * from PREPARE to CONNECT and builds and saves the pack on the IO dispatcher through buildPack. It
 * then puts the result in packFlow and calls onPackGenerated or onFailure. startPublish later
 * uploads whatever packFlow holds through internalUpload, which turns the cloud manager's listener
 * callbacks into a flow that sends one result and then closes. Callers set the callbacks before
 * generate, and startPublish does nothing until a pack exists.
 */
package app.sticker.publish

import android.os.Environment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.blocklist.LocalStickerHelper
import core.AppContext
import logging.Logger2
import storage.KeyValueStore
import app.sticker2.StickerListener
import app.sticker2.StickerManager
import app.sticker2.UGCPackHelper
import storage.LocalPackStore
import app.ui.BitmapUtils
import app.ui.StringUtils
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import java.io.File

class PackMakeViewModel : ViewModel() {

    /**
     * Called on the viewModelScope coroutine once the pack is saved, without waiting for any auto
     * upload started just before it.
     */
    var onPackGenerated: ((StickerPack) -> Unit)? = null
    var onFailure: (() -> Unit)? = null
    // status of pack making
    val stateFlow = MutableStateFlow(PublishState.CREATE)
    /**
     * Holds the last built pack, or null after a failed build; startPublish reads it.
     */
    val packFlow = MutableStateFlow<StickerPack?>(null)

    fun generate(
        fragmentActivity: FragmentActivity,
        stickers: List<String>,
        packName: String,
        creatorName: String,
        autoUpload: Boolean,
    ) {
        viewModelScope.launch {
            stateFlow.emit(PublishState.PREPARE)
            withContext(Dispatchers.IO) {
                KeyValueStore.getInstance().put("pack_creator_entered", true)
                // The random 500 to 1000 ms pause leaves PREPARE showing before the switch to
                // CONNECT.
                delay(RandomUtils.randomLong(500, 1000))
            }
            stateFlow.emit(PublishState.CONNECT)
            UserCenter.getInstance().setPublisherName(creatorName)
            Analytics.logEventWithParams("PackEdit", mapOf("count" to stickers.size.toString()), "Make", "Start")

            val isAnimated = withContext(Dispatchers.IO) {
                // Only the first sticker is checked, and its result marks the whole pack as
                // animated or not; an empty list makes first() throw here, outside any try.
                fileExists(stickers.first())
            }

            val pack: StickerPack? = withContext(Dispatchers.IO) {
                buildPack(packName, creatorName, isAnimated, stickers)
            }
            // Null covers both a failed save and any Throwable caught inside buildPack.
            if (pack == null) {
                packFlow.emit(null)
                stateFlow.emit(PublishState.FAIL)
                onFailure?.invoke()
                // failure
                Analytics.logEventWithParams("PackEdit", mapOf("reason" to "pack gen failed"), "Make", "Failed")
                return@launch
            }

            Analytics.logEvent("PackEdit", "Make", "Succ")
            packFlow.emit(pack)
            // success
            KeyValueStore.getInstance().put("has_gen_pack", true)
            KeyValueStore.getInstance().put("new_pack", true)

            // The upload runs in a child coroutine, so onPackGenerated below fires at once;
            // signed-out users get no upload.
            if (autoUpload && UserCenter.getInstance().isSignedIn) {
                launch {
                    Analytics.logEvent("PackEdit", "Make", "Upload")
                    // upload errors are only logged so the collector keeps running

                    internalUpload(fragmentActivity, pack, false).catch {
                            Logger2.e("PackMakeViewModel", it)
                        }.collect { onlinePack ->
                            if (onlinePack != null) {
                                Analytics.logEvent("PackEdit", "Make", "Upload", "Succ")
                            }
                        }
                }
            }

            onPackGenerated?.invoke(pack)
        }
    }

    /**
     * Clears each path's used_ key and adds all paths to used_stickers. It builds a pack whose
     * tray image is the first sticker converted from WebP to PNG, saves it, and adds its
     * identifier to download_packs and gen_packs. Any Throwable yields null.
     */
    private fun buildPack(name: String, creator: String, mayAnimated: Boolean, selected: List<String>): StickerPack? {
        return try {
            val selList = arrayListOf<String>()

            val stickers = arrayListOf<Sticker>()

            // build sticker
            for (it in selected) {
                // Every sticker gets size 100, whatever its file holds.
                stickers.add(Sticker(it).apply { size = 100; })
                selList.add(it)
                KeyValueStore.getInstance().remove("used_$it")
            }
            KeyValueStore.getInstance().add("used_stickers", *selList.toTypedArray())

            // convert to sticker packs
            val stickerPack = StickerPack(name, LocalStickerHelper.convertWebpToPng(selected.first()), stickers)
            stickerPack.isAnimatedStickerPack = mayAnimated
            stickerPack.publisher = creator

            // A null save result returns before the identifier lists are touched, but the used_
            // keys above have already been changed.
            if (LocalPackStore.save(AppContext.getContext(), stickerPack) == null) return null
            KeyValueStore.getInstance().add("download_packs", stickerPack.identifier)
            KeyValueStore.getInstance().add("gen_packs", stickerPack.identifier)
            UGCPackHelper.reloadPackLists(true)
            return stickerPack
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Sends one value: the online pack on success, or null from either failure callback. It then
     * closes the channel, which ends collection. The always flag is passed straight to upload.
     */
    private fun internalUpload(activity: FragmentActivity, pack: StickerPack, always: Boolean): Flow<OnlineStickerPack?> {
        return callbackFlow {
            var uploadListener: StickerListener.NoOpUploadListener? = object : StickerListener.NoOpUploadListener() {
                override fun onUploadFailed(stickerPack: StickerPack?) {
                    super.onUploadFailed(stickerPack)
                    Logger2.d("PackMakeViewModel", "internalUpload onUploadFailed: ")
                    // trySend comes before close so that the single result sits in the channel
                    // ahead of the close.
                    trySend(null)
                    channel.close()
                }

                override fun onUploadSuccess(
                    pack: StickerPack?,
                    onlineStickerPack: OnlineStickerPack?
                ) {
                    super.onUploadSuccess(pack, onlineStickerPack)
                    Logger2.d("PackMakeViewModel", "internalUpload onUploadSucc: ")
                    trySend(onlineStickerPack)
                    channel.close()
                }

                override fun onFailed(stickerPack: StickerPack?, throwable: Throwable?) {
                    super.onFailed(stickerPack, throwable)
                    Logger2.d("PackMakeViewModel", "internalUpload onUploadFailed:${throwable?.message ?: ""} ")
                    trySend(null)
                    channel.close()
                }

                override fun onStart2(stickerPack: StickerPack?) {
                    super.onStart2(stickerPack)
                    Logger2.d("PackMakeViewModel", "internalUpload onStart: ")
                }

                // The listener claims an event only when PojoUtils.isEquals matches its pack to
                // the one being uploaded.
                override fun accepts(stickerPack: StickerPack?): Boolean {
                    Logger2.d("PackMakeViewModel", "internalUpload isAccess: ")
                    return PojoUtils.isEquals(pack, stickerPack)
                }
            }

            StickerManager.getInstance().cloudManager.addListener(uploadListener)
            StickerManager.getInstance().cloudManager.upload(activity, pack, always, "MakePack")

            // Runs when the channel closes or the collector is cancelled, so the listener is
            // removed from the cloud manager in both cases.
            awaitClose {
                StickerManager.getInstance().cloudManager.removeListener(uploadListener)
                uploadListener = null
            }
        }
    }

    // /sdcard/xxxx
    private fun fileExists(fileName: String): Boolean {
        // A path containing "sdcard" or the external storage root is used as given; any other path
        // is resolved under filesDir, so "a.webp" becomes filesDir/a.webp.
        val file = if (StringUtils.containsAny(
                fileName,
                "sdcard",
                Environment.getExternalStorageDirectory().toString()
            )
        ) {
            File(fileName)
        } else {
            File(AppContext.getContext().filesDir, fileName)
        }
        return BitmapUtils.isAnimatedFile(file)
    }

    /**
     * The emit runs in a launched coroutine, so the new state appears after this call returns.
     */
    fun setState(makeState: PublishState) {
        viewModelScope.launch {
            stateFlow.emit(makeState)
        }
    }

    fun startPublish(activity: FragmentActivity) {
        // Without a pack from generate this returns before logging or changing state.
        val pack = packFlow.value ?: return

        Analytics.logEvent("PackEdit", "Make", "Upload")
        viewModelScope.launch {
            stateFlow.emit(PublishState.PUBLISHING)

            // The upload runs as a child job so that the minimum delay below runs alongside it.
            val uploadJob = launch {
                internalUpload(activity, pack, false).catch {
                    // upload errors are ignored here
                }.collect { onlinePack ->
                    if (onlinePack != null) {
                        Analytics.logEvent("PackEdit", "Make", "Upload", "Succ")
                        stateFlow.emit(PublishState.PUBLISH_SUCCESS)
                    } else {
                        // Stops a later null from overwriting a success that was already emitted.
                        if (stateFlow.value != PublishState.PUBLISH_SUCCESS)
                            stateFlow.emit(PublishState.PUBLISH_FAIL)
                    }
                }
            }


            // Waits a random 2.5 to 3.5 s and then for the upload to end. If no result moved the
            // state off PUBLISHING, for example because catch swallowed an error before anything
            // was sent, it becomes PUBLISH_FAIL.
            delay(RandomUtils.randomLong(2500, 3500))
            uploadJob.join()
            if (stateFlow.value == PublishState.PUBLISHING)
                stateFlow.emit(PublishState.PUBLISH_FAIL)
        }
    }

    companion object {
    }
}
