/*
 * Drives a sticker gacha screen. fetch fills the pack list from PackGachaRepository, while the
 * star count and collected sticker IDs are state flows loaded from KeyValueStore. gachaRandom
 * spends a star, picks an uncollected sticker from the pack at the given index, rolls against the
 * configured hit rate and holds its result until the simulated gacha time has passed.
 * pageStartRandomSticker, getGacha and hasUnobtainedSticker all read or extend the same
 * collected-ID list. sharePack reuses a stored link or creates one. gachaRandom and
 * hasUnobtainedSticker index into whatever list fetch last produced.
 */
package gacha

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.OnlinePackApi
import app.config.RemoteConfigLoader
import app.sticker2.StickerPrefs
import com.bratelio.sticker.data.config.GachaConfig
import com.bratelio.sticker.moudle.gacha.GachaSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import share.ShareLinkUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import storage.KeyValueStore
import kotlin.random.Random

/**
 * 抽卡业务 ViewModel
 *
 * 职责：管理抽卡数据流、星星额度逻辑、贴纸抽取逻辑
 * 数据层委托给 [PackGachaRepository] 处理
 *
 */
class PackGachaViewModel : ViewModel() {

    val repository = PackGachaRepository()

    // ==================== 核心状态 ====================

    /** 当前显示的贴纸包列表 */
    private val _packs = MutableStateFlow<List<OnlineStickerPack>>(emptyList())
    /**
     * Pack IDs already granted by pageStartRandomSticker; entries are never removed, so each pack
     * gets its page-start grant at most once per ViewModel.
     */
    private val pendingPackIds = mutableSetOf<String>()

    /** 贴纸包列表状态流 */
    val packs: MutableStateFlow<List<OnlineStickerPack>> get() = _packs

    // ==================== 抽卡数据拉取 ====================

    /**
     * 拉取抽卡贴纸数据
     *
     * 委托 [repository] 加载贴纸包，并在此拼接数据
     *
     * @param isForce true=全量刷新，false=追加到当前列表
     */
    fun fetch(isForce: Boolean = true) {
        viewModelScope.launch {
            try {
                // 读取本地暂存的贴纸包
                repository.preparePreviewPacks()

                val isFirstIn = StickerPrefs.isFirstIn()
                // Only a forced fetch on first launch shows the locally prepared packs at once,
                // before the network answers.
                if (isFirstIn && isForce) {
                    _packs.value = repository.packs.toList()
                }

                // 拉取远程贴纸包列表
                val onlinePacks = withTimeout(4000L) {
                    // Only the first emission is used; passing 4000 ms throws a timeout, which the
                    // catch below handles with the local fallback.
                    repository.fetchGachaList(refresh = isForce).first()
                }

                if (isForce) {
                    // 首次启动时，在 API 数据前拼接缓存数据
                    val finalPacks = if (isFirstIn) {
                        val cachedPacks = repository.defaultPacks()
                        // On first launch the default packs are placed ahead of the online ones.
                        cachedPacks + onlinePacks
                    } else {
                        onlinePacks
                    }
                    _packs.value = finalPacks.toMutableList()
                } else {
                    // An append adds the new page after the current list without removing
                    // duplicate packs.
                    _packs.value = (_packs.value + onlinePacks).toMutableList()
                }

            } catch (t: Throwable) {
                // On failure a forced refresh, or an empty list, falls back to the repository's
                // packs; a failed append keeps the list already shown.
                if (isForce || _packs.value.isEmpty()) {
                    _packs.value = repository.packs.toList()
                }
            }
        }
    }

    // ==================== 抽卡核心逻辑 ====================

    /** 已获得的贴纸 ID 集合 */
    private val _gotStickerIds =
        MutableStateFlow(KeyValueStore.getInstance().getArray("gacha:got_sticker_ids").toList())

    /** 已获得的贴纸 ID 集合（State 对外暴露） */
    val gotStickerIds: MutableStateFlow<List<String>> get() = _gotStickerIds

    // ==================== 星星额度管理 ====================

    /** 当前星星数量（初始 5） */
    private val _starCount = MutableStateFlow(KeyValueStore.getInstance().getInt("gacha:star_count", 5))

    /** 星星数量状态流 */
    val starCount: MutableStateFlow<Int> get() = _starCount

    val gachaConfig: GachaConfig by lazy {
        RemoteConfigLoader.getInstance().gachaConfig
    }

    /**
     * 消耗星星并抽卡
     *
     * @param packIndex 当前显示的贴纸包索引
     */
    fun gachaRandom(packIndex: Int): Flow<GachaResult> {
        return flow {
            val startTime = SystemClock.elapsedRealtime()
            try{
                // The star is spent and persisted before any pack check, and the count never goes
                // below 0, so a roll at 0 stars still goes ahead.
                var newCount = _starCount.value - 1
                if (newCount < 0) newCount = 0
                KeyValueStore.getInstance().putInt("gacha:star_count", newCount)
                _starCount.value = newCount

                val packs = _packs.value
                if (packs.isEmpty()) {
                    throw RuntimeException("packs is empty")
                }

                // An out-of-range packIndex throws here; like every other failure it ends in the
                // catch and is reported as Empty.
                val selectedPack = packs[packIndex]
                val stickers = selectedPack.stickers

                if (stickers.isNullOrEmpty()) {
                    throw RuntimeException("stickers is empty")
                }

                // Only uncollected stickers can be drawn; when all are collected, randomOrNull
                // gives null and the roll ends as Empty.
                val unCollectStickers = stickers
                    .filter { it.id !in _gotStickerIds.value }

                // 随机选择贴纸
                val targetSticker = unCollectStickers.randomOrNull()
                    ?: throw RuntimeException("targetSticker is null")

                val hitRate = gachaConfig.hitRate
                val random = Random.nextInt(0, 100)
                // nextInt(0, 100) yields 0..99, so hitRate 30 wins on rolls 0..29, a 30% chance; 0
                // never wins and 100 or more always wins.
                if (random < hitRate) {
                    // The wait comes before saving the sticker, so a hit is never emitted before
                    // the simulated duration.
                    awaitSimulateGachaTime(startTime)
                    KeyValueStore.getInstance().addToSet("gacha:got_sticker_ids", targetSticker.id)
                    val currentIds = _gotStickerIds.value.toMutableList().apply {
                        add(targetSticker.id)
                    }
                    _gotStickerIds.value = currentIds
                    emit(GachaResult.Success(GachaSticker(targetSticker.id, targetSticker.thumb, targetSticker.original)))
                    return@flow
                }

                awaitSimulateGachaTime(startTime)
                emit(GachaResult.Empty)

            }catch (_: Throwable){
                // Errors also wait and emit Empty, so a collector cannot tell a failure from a
                // miss.
                awaitSimulateGachaTime(startTime)
                emit(GachaResult.Empty)
            }
        }
    }

    /** 等待至模拟抽卡时长结束 */
    private suspend fun awaitSimulateGachaTime(startTime: Long) {
        val config = RemoteConfigLoader.getInstance()
        val simulatedTime = config.simulateGachaTime
        val elapsed = SystemClock.elapsedRealtime() - startTime
        val leftTime = simulatedTime - elapsed
        // Waits only for the time remaining. For example, with a simulated time of 1500 ms and 400
        // ms elapsed, it waits 1100 ms; when 1500 ms or more have elapsed, it does not wait.
        if (leftTime > 0 && leftTime <= simulatedTime){
            delay(leftTime)
        }
    }

    /** 记录已领取的贴纸 */
    fun getGacha(gachaSticker: GachaSticker): Flow<Boolean> {
        return flow {
            KeyValueStore.getInstance().addToSet("gacha:got_sticker_ids", gachaSticker.id)
            // update keeps the in-memory list free of duplicates, and addToSet above stores the
            // ID.
            _gotStickerIds.update { current ->
                if (gachaSticker.id in current) current else current + gachaSticker.id
            }
            emit(true)
        }
    }

    /**
     * 增加星星数量（上限 5）
     */
    fun increStar() {
        viewModelScope.launch {
            val currentStars = _starCount.value

            val newStars = currentStars + 5
            // Adding 5 and capping at 5 means any count from 0 to 5 becomes 5; for example 2 gives
            // 7, which is capped to 5.
            val finalStars = if (newStars > 5) 5 else newStars
            KeyValueStore.getInstance().putInt("gacha:star_count", finalStars)
            _starCount.value = finalStars
        }
    }

    /**
     * 页面启动时随机抽取贴纸
     *
     * 按配置比例从贴纸列表中随机抽取未获得的贴纸，添加到已获得列表。
     *
     * @param packId 当前贴纸包 ID
     */
    fun pageStartRandomSticker(stickers: List<OnlineStickerPack.Sticker>, packId: String) {
        viewModelScope.launch {
            if (stickers.isEmpty()) return@launch
            // Marking the pack before the work means a repeated call for the same pack ID does
            // nothing.
            if (pendingPackIds.contains(packId)) return@launch
            pendingPackIds.add(packId)
            // 固定种子，保证每次打乱顺序一致
            val shuffledStickers = stickers.shuffled(Random(2083540791))

            val notGotStickers = shuffledStickers.filter { it.id !in _gotStickerIds.value }
            // The limit comes from the full sticker count, not the uncollected ones. For example,
            // 20 stickers with pageRate 25 give 5, and batchSize is then min(uncollected, 5).
            val limit = (stickers.size * (gachaConfig.pageRate / 100f)).toInt()
            val batchSize = notGotStickers.size.coerceAtMost(limit)
            if (batchSize <= 0) return@launch
            val selectedIds = notGotStickers.take(batchSize).map { it.id }
            val ids = _gotStickerIds.value.toMutableList().apply {
                addAll(selectedIds)
            }
            // These IDs only change the in-memory flow; unlike gachaRandom and getGacha, nothing
            // is written to KeyValueStore.
            _gotStickerIds.value = ids
        }
    }

    // ==================== 分享功能 ====================

    /**
     * 生成贴纸包分享链接
     *
     * 优先使用已缓存的链接，失败时创建新链接并更新服务器记录。
     *
     * @param stickerPack 当前贴纸包
     * @return 分享链接
     */
    fun sharePack(stickerPack: OnlineStickerPack): Flow<String?> {
        return flow {
            // A value that already counts as a share link is returned without creating a new one.
            if (ShareLinkUtils.isShareLink(stickerPack.shareLink)) {
                emit(stickerPack.shareLink)
                return@flow
            }

            val shareLinkResult = withContext(Dispatchers.IO) {
                ShareLinkUtils.createShareLink(
                    ShareLinkUtils.ShareType.PACK,
                    stickerPack.identifier,
                    stickerPack.shortId
                )
            }

            // The returned link is stored on the pack even when creation reports failure.
            stickerPack.shareLink = shareLinkResult.second

            // The server record is updated only when creation succeeded and produced a non-blank
            // link.
            if (shareLinkResult.first) {
                if (!stickerPack.shareLink.isNullOrBlank()) {
                    OnlinePackApi.updateOnlinePackShareLink(stickerPack)
                }
            }

            // A null or blank link may be emitted when creation fails.
            emit(stickerPack.shareLink)
        }
    }

    fun hasUnobtainedSticker(packIndex: Int): Boolean {
        val packs = _packs.value
        // An out-of-range index or a pack with null stickers gives false; otherwise the result is
        // true if any sticker is not yet collected.
        val selectedPack = packs.getOrNull(packIndex) ?: return false
        val stickers = selectedPack.stickers
        if (stickers == null) return false
        return stickers.firstOrNull { it.id !in _gotStickerIds.value } != null
    }
}
