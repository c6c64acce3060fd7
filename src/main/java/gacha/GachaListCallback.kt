/*
 * Turns a list-loading callback into a one-shot coroutine channel. A successful load appends the
 * raw packs to the repository's shared packs list. A result callback filters the packs, sends the
 * survivors once and closes the channel. A failure closes the channel without sending, so the
 * collecting flow completes with no values.
 */
package gacha

import ads.callback.ListLoadCallbackAdapter
import kotlinx.coroutines.channels.ProducerScope
import com.bratelio.sticker.pojo.OnlineStickerPack

class GachaListCallback(
    private val repository: PackGachaRepository,
    private val producer: ProducerScope<List<OnlineStickerPack>>
) : ListLoadCallbackAdapter<OnlineStickerPack>() {

    override fun onLoadSuccess(result: MutableList<OnlineStickerPack>?) {
        if (!result.isNullOrEmpty()) {
            repository.packs.addAll(result)
        }
    }

    override fun onLoadResult(
        needUpload: Boolean,
        isPreviewData: Boolean,
        result: MutableList<OnlineStickerPack>?
    ) {
        // A pack survives only with a non-blank identifier and a non-empty sticker list in which
        // every sticker has a non-blank original and id.
        if (result != null) {
            val validPacks = result.filter { pack ->
                !pack.identifier.isNullOrBlank() &&
                        !pack.stickers.isNullOrEmpty() &&
                        pack.stickers.all { sticker ->
                            !sticker.original.isNullOrBlank() &&
                                    !sticker.id.isNullOrBlank()
                        }
            }
            // trySend never suspends, and its result is ignored here.
            producer.trySend(validPacks)
        }
        // The channel closes even on a null result, which ends the awaitClose in fetchGachaList.
        producer.channel.close()
    }

    override fun onLoadFailed(result: MutableList<OnlineStickerPack>?, msg: String?) {
        producer.channel.close()
    }

}
