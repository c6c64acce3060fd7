/*
 * Builds the content of a resident notification, either by reusing the last stored NotiType or by
 * fetching random stickers or a random pack from the server. loadResidentContent first checks
 * KeyValueStore for an unclicked stored entry. Otherwise it calls HttpApiHelper.get, and its
 * success listener parses the response with parsePack or parseStickers, loads up to four sticker
 * images through StickerFileManager, moves them with moveFile into the directory from getNotiDir
 * and wraps them as FileProvider URIs. The result is serialized with a Moshi adapter, saved under
 * three KeyValueStore keys that the next call reads back, and passed to the callback.
 */
package app.notification

import core.AppContext
import app.config.RemoteConfigLoader
import com.squareup.moshi.adapters.EnumJsonAdapter
import log.Logger
import app.sticker2.StickerFileManager
import storage.KeyValueStore
import app.ui.CollectionUtils2
import app.ui.StringUtils
import androidx.core.content.FileProvider
import android.content.Context
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.notification.NotiPack
import com.bratelio.sticker.moudle.notification.NotiSticker
import com.bratelio.sticker.moudle.notification.NotiStickers
import com.bratelio.sticker.moudle.notification.NotiType
import com.bratelio.sticker.moudle.notification.NotiTypeJsonAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

private const val TAG = "NotificationApiHelper"

/**
 * Parses a JSON list of packs with Gson through ModelParser and drops null entries. It returns one
 * pack chosen at random among those holding at least four stickers, matching the four images
 * loadResidentContent requires, or null when none qualify.
 */
private fun parsePack(json: String): OnlineStickerPack? {
    // fields left out of parsing
    val list = ModelParser.createModels(json, OnlineStickerPack::class.java,
        GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(field: FieldAttributes): Boolean {
                // Gson leaves fields named updateTime, author, area and timestamp (epoch
                // milliseconds, not a Date) unset on the parsed models, as OnlinePackApi does.
                return StringUtils.equalsAny(field.name, "updateTime", "author", "area", "timestamp")
            }

            // No whole class is excluded; only the fields named above are skipped.
            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create())
    CollectionUtils2.removeNullElements(list)
    return list.filter { it.stickers.size>=4 }.randomOrNull()
}

/**
 * Same Gson parsing as parsePack but for stickers, and timestamp is not skipped here; null entries
 * are dropped and the rest are returned in server order, possibly empty.
 */
private fun parseStickers(json: String): List<OnlineSticker> {
    // fields left out of parsing
    val list = ModelParser.createModels(json, OnlineSticker::class.java,
        GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(field: FieldAttributes): Boolean {
                return StringUtils.equalsAny(field.name, "updateTime", "author", "area")
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create())
    CollectionUtils2.removeNullElements(list)
    // filterNotNull also narrows the element type so callers get a non-null List<OnlineSticker>.
    return list.filterNotNull()
}

/**
 * Copies sourcesFile into dir under the same name with a channel transfer, then deletes the
 * source; an existing file of that name in dir is truncated and overwritten. Both streams are
 * closed in finally, and an exception during the copy propagates to the caller before the source
 * is deleted.
 */
private fun moveFile(sourcesFile: File, dir: File): File {
    val file = File(dir, sourcesFile.name)
    var inputStream: FileInputStream? = null
    var outputStream: FileOutputStream? = null

    try {
        outputStream = FileOutputStream(file)
        inputStream = FileInputStream(sourcesFile)

        val inChannel = inputStream.getChannel()
        val outChannel = outputStream.channel ///输出的通道
        inChannel.transferTo(0, inChannel.size(), outChannel)

        inChannel.close()
        sourcesFile.delete()
    }
    finally {
        inputStream?.close()
        outputStream?.close()
    }
    return file
}

/**
 * Returns filesDir/noti, creating it on first use; every moved sticker image lands here, so the
 * FileProvider configuration must cover this path for getUriForFile to succeed.
 */
fun getNotiDir():File{
    val file = File(AppContext.getContext().filesDir, "noti")
    if (!file.exists()) {
        file.mkdirs()
    }

    return file
}

/**
 * Delivers a NotiType for the requested type through callback, at most once per call. callback
 * runs synchronously on the cached path and from the HTTP listener otherwise. It is not invoked
 * when the stored JSON is empty, on HTTP failure, when fewer than four stickers are obtained, or
 * when any step in onSuccess throws.
 */
@OptIn(ExperimentalStdlibApi::class)
fun loadResidentContent(context:Context, type: NotiContentType, callback: (NotiType) -> Unit){

    // This adapter is used only to log the requested type as JSON; with withUnknownFallback,
    // unknown enum names decode to null instead of failing.
    val contentTypeAdapter = Moshi.Builder().add(NotiContentType::class.java, EnumJsonAdapter.create(NotiContentType::class.java).withUnknownFallback(null))
        .build().let {
            it.adapter<NotiContentType>()
        }

    Logger.debug(TAG, "getResidentContent: ${contentTypeAdapter.toJson(type)}")

    val moshiBuilder = Moshi.Builder()
        .add(NotiContentType::class.java, EnumJsonAdapter.create(NotiContentType::class.java).withUnknownFallback(null))

    val newMoshi = Moshi.Builder().build()

    // Adapter for the stored NotiType, with the same lenient NotiContentType decoding and a
    // separate plain Moshi instance for NotiTypeJsonAdapter. The same adapter writes and reads
    // last_resident_noti_object, so stored and decoded forms stay compatible.
    val notiTypeAdapter =  moshiBuilder.
        add(NotiType::class.java, NotiTypeJsonAdapter(newMoshi))
    .build().let {
        it.adapter<NotiType>()
    }

    // reuse the last stored content while it has not been clicked yet
    if(KeyValueStore.getInstance().contains("last_resident_noti_type")
        && KeyValueStore.getInstance().contains("has_click_resident_noti")
        && !KeyValueStore.getInstance().getBoolean("has_click_resident_noti")){

        // The type key is only checked for presence and never compared with the type argument, so
        // a stored PACK entry is returned even for a STICKER request.
        val json = KeyValueStore.getInstance().getString("last_resident_noti_object")
        // An empty or missing object returns here without calling callback and without fetching.
        if(json.isNullOrEmpty()){
            Logger.debug(TAG, "getResidentContent: json is Empty")
            return
        }

        // A JSON literal null decodes to null and falls through to a fresh fetch below; malformed
        // JSON makes fromJson throw, which nothing here catches.
        val notiType = notiTypeAdapter.fromJson(json)

        Logger.debug(TAG, "getResidentContent: $notiType")

        notiType?.let {
                callback(it)
                return
        }
    }



    // Query for the sticker endpoint; only this map sends page and day.
    val params = HashMap<String, Any>()
    params["lang"] = RemoteConfigLoader.getInstance().contentLang
    params["anim"] = 0
    params["limit"] = 10
    params["page"] = 1
    params["client_ver"] = RemoteConfigLoader.getInstance().appVersionCode
    params["day"] = 2


    // Query for the pack endpoint: the same values as params without page and day.
    val paramPack = HashMap<String, Any>()
    paramPack["lang"] = RemoteConfigLoader.getInstance().contentLang
    paramPack["anim"] = 0
    paramPack["limit"] = 10
    paramPack["client_ver"] = RemoteConfigLoader.getInstance().appVersionCode


    HttpApiHelper.get(
        if(type == NotiContentType.PACK) "/r/p/tabs/random" else "/r/s/tabs/random",
        params = if (type == NotiContentType.PACK) paramPack else params,
        useCache = false,
        listener = object : HttpCallback<Result> {
            // Failure only logs; callback is not invoked and the stored keys stay unchanged.
            override fun onFailure(result: Result?) {

                Logger.debug(TAG, "onFailed getContent: ${result?.toString()}")
            }

            override fun onSuccess(result: Result?) {
                try {
                    var onlinePack: OnlineStickerPack? = null
                    var onlineStickers: List<OnlineSticker>? = null
                    // Collects stickers whose images were obtained; both branches fill it and stop
                    // at four.
                    val tempSticker = mutableListOf<NotiSticker>()

                    when (type) {
                        NotiContentType.STICKER -> {


                            // result!! throws on a null result; that and any later exception land
                            // in the catch at the end of onSuccess and are only logged.
                            onlineStickers = parseStickers(result!!.content)

                            Logger.debug(TAG, "onSuccess: $onlineStickers")


                            // Stickers whose image cannot be loaded are skipped, so with 10
                            // results where images 2 and 5 fail, tempSticker ends with stickers 1,
                            // 3, 4 and 6.
                            for (i in 0 until onlineStickers.size) {
                                Logger.debug(
                                    TAG,
                                    "onSuccess: ${onlineStickers[i].id}  ${onlineStickers[i].thumbnail}"
                                )
                                // create cache sticker
                                val stickerImage = StickerFileManager.loadStickerFile(
                                    onlineStickers[i].id,
                                    onlineStickers[i].thumbnail
                                )

                                if (stickerImage != null) {
                                    Logger.debug(TAG, "onSuccess: $stickerImage")

                                    // The image is moved into the noti dir, and the URI below
                                    // points to the moved copy, not the original location.
                                    val movedFile = moveFile(stickerImage, getNotiDir())

                                    Logger.debug(TAG, "onSuccess: move $movedFile")

                                    // getUriForFile throws IllegalArgumentException if the noti
                                    // dir is not among the provider's configured paths; the catch
                                    // below then swallows it.
                                    val tempUri = FileProvider.getUriForFile(
                                        context,
                                        "${AppContext.getContext().packageName}.fileProvider",
                                        movedFile
                                    )

                                    val notiSticker = NotiSticker(
                                        id = onlineStickers[i].id,
                                        uri = tempUri.toString()
                                    )

                                    tempSticker.add(
                                        notiSticker
                                    )

                                    if(tempSticker.size==4){
                                        break
                                    }
                                }
                            }
                        }

                        NotiContentType.PACK -> {


                            // parsePack has already picked a random pack with at least four
                            // stickers. If it returned null, the loop is skipped and the size
                            // check below ends the call.
                            onlinePack = parsePack(result!!.content)

                            Logger.debug(TAG, "onSuccess: $onlinePack")


                            onlinePack?.stickers?.let {
                                for (i in 0 until it.size) {

                                    // Pack stickers expose the image as thumb rather than
                                    // thumbnail.
                                    val stickerImage = StickerFileManager.loadStickerFile(
                                        it[i].id,
                                        it[i].thumb
                                    )

                                    if (stickerImage != null) {
                                        Logger.debug(TAG, "onSuccess: $stickerImage")

                                        val movedFile = moveFile(stickerImage, getNotiDir())

                                        Logger.debug(TAG, "onSuccess: move $movedFile")

                                        val tempUri = FileProvider.getUriForFile(
                                            context,
                                            "${AppContext.getContext().packageName}.fileProvider",
                                            movedFile
                                        )

                                        val notiSticker = NotiSticker(
                                            id = it[i].id,
                                            uri = tempUri.toString()
                                        )

                                        tempSticker.add(
                                            notiSticker
                                        )

                                        if(tempSticker.size==4){
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // A pack with four or more stickers can still end here when image loads fail:
                    // 5 stickers with 2 failures leaves 3. Only last_resident_noti_type is
                    // removed, which alone makes the cache check at the top fail next time; the
                    // object and click flag stay stored.
                    if(tempSticker.isEmpty() || tempSticker.size < 4) {
                        Logger.debug(TAG, "onSuccess: sticker 数量不满足")

                        if (KeyValueStore.getInstance().contains("last_resident_noti_type")) {
                            KeyValueStore.getInstance().remove("last_resident_noti_type")
                        }
                        return
                    }


                    Logger.debug(TAG, "onSuccess: tempSticker $tempSticker")

                    // create NotiType
                    val notiType =

                        if (type == NotiContentType.PACK){
                        // onlinePack is non-null here, since four PACK stickers can only come from
                        // a parsed pack.
                        NotiType(
                            type = type,
                            notiPack = NotiPack(
                                id = onlinePack!!.identifier,
                                stickers = tempSticker
                            )
                        )
                    }else{
                        NotiType(
                            type = type,
                            notiStickers = NotiStickers(stickers = tempSticker)
                        )
                    }

                    // Serialized with the same adapter that the cache check at the top decodes
                    // with.
                    val json = notiTypeAdapter.toJson(notiType)

                    Logger.debug(TAG, "onSuccess: $json")
                    Logger.debug(TAG, "onSuccess: ${notiTypeAdapter.fromJson(json)}")
                    // Storing has_click_resident_noti as false makes the next call return this
                    // stored content until the flag becomes true.
                    KeyValueStore.getInstance()
                        .put("last_resident_noti_type", type)
                    KeyValueStore.getInstance()
                        .put("last_resident_noti_object", json)
                    KeyValueStore.getInstance()
                        .put("has_click_resident_noti", false)


                    Logger.debug(TAG, "onSuccess: get Local ${KeyValueStore.getInstance().getString("last_resident_noti_type")}")
                    Logger.debug(TAG, "onSuccess: get Local ${KeyValueStore.getInstance().getString("last_resident_noti_object")}")
                    // callback runs inside the try, so an exception it throws is caught and logged
                    // like a parse failure.
                    callback(notiType)
                }catch (e:Throwable){


                    // Any Throwable, whether from parsing, moveFile I/O or FileProvider, ends the
                    // call with no callback and no keys written, unless the failure happens after
                    // the puts above.
                    Logger.debug(TAG, "onSuccess: $e")
                }
            }
        }
    )


}
