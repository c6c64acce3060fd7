/*
 * Resolves one sticker pack, either a local StickerPack or an OnlineStickerPack, from restored
 * state, an object stored under a key, local storage or the server, and publishes it to the screen
 * through state and shared flows: header, sticker list, toggle flags, related packs, toasts,
 * upload progress and share links. initData has to run first, because the two pack fields it fills
 * decide the ownership checks (isThirdPartyPack, isCloudPublished, isUgcPack) that choose the
 * branch in startOperation, downloadPack and addPack. Uploads, downloads and the related-pack
 * request are callbackFlows built around listeners, store calls and a list callback. Ad and
 * analytics methods are thin calls keyed by fixed slot and event strings.
 */
package com.bratelio.sticker.moudle.detail

import app.ads.NoopAdListener
import adinfo.AdInfoFactory
import admanager.AdManager
import analytics.Analytics
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.OnlinePackApi
import core.AppContext
import ads.callback.ListLoadCallback
import app.sticker2.StickerManager
import app.sticker2.StickerPrefs
import app.sticker2.UGCPackHelper
import app.sticker2.StickerListener
import app.ui.FileHashUtils
import com.calrolin.uc.UserCenter
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import app.config.RemoteConfigLoader
import files.FileEntry
import app.blocklist.PackChecker
import app.blocklist.ShareHelper
import app.blocklist.SimulateController
import app.blocklist.LocalStickerHelper
import app.blocklist.StickerPackHelper
import app.blocklist.UserFollowHelper
import app.blocklist.WaHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import share.ShareLinkUtils
import logging.Logger2
import model.WaPack
import app.notification.resetDownloadOperateTimes
import savedstate.RestoreStateHolder
import app.sticker.WaStickerManager
import storage.KeyValueStore
import storage.LocalPackStore
import app.ui.CollectionUtils
import app.ui.FileUtils
import app.ui.StringUtils
import app.ui.ToastUtils

class PackDetailViewModel : ViewModel() {
    /**
     * Server form of the pack, filled by loadPack, getOrFetchOnlinePack or setOnlinePack; most
     * accessors use it only when localPack is null.
     */
    private var onlinePack: OnlineStickerPack? = null
    /**
     * Local copy of the pack; when set it wins over onlinePack in getPackId, getPackName,
     * getTrayUri, buildSimpleStickers and getCurrentPack.
     */
    private var localPack: StickerPack? = null
    /**
     * Filled by restoreState and preferred by loadPack over the AppContext object, so restoreState
     * must run before initData for it to take effect.
     */
    private var restoredState: Any? = null
    /**
     * Server info fetched by handleUploadFor once an upload ends; runWithPackId prefers its
     * identifier over onlinePack's.
     */
    private var uploadedPack: OnlineStickerPack? = null
    /**
     * Entry source given to initData; values starting with "push" add notification analytics
     * events in several methods.
     */
    private var source: String? = null
    /**
     * Whitelist status last reported for localPack by StickerPackHelper; it stays false until
     * checkWhitelistResult finds a matching pack.
     */
    private var isWhitelisted = false
    private var preloadKey: String? = null
    /**
     * Set to true only by addPack, just before the pack is handed to WhatsApp.
     */
    private var justAdded = false
    /**
     * Cached share link; once it is non-blank, getOrGenerateShareLink returns it without
     * regenerating.
     */
    private var shareLink: String? = null

    /**
     * Stays null until initData emits the first PackInfo.
     */
    private val headerState = MutableStateFlow<PackEvent.PackInfo?>(null)
    private val stickersState = MutableStateFlow(PackEvent.StickersLoaded(ArrayList()))
    /**
     * Flags in order: cloud published, added (whitelisted, or WA check true and published),
     * third-party pack.
     */
    private val operationState = MutableStateFlow(PackEvent.ToggleFlags(false, false, false))
    /**
     * Shared flows without replay: values emitted while nothing collects are dropped, so the
     * screen must collect these before triggering operations.
     */
    private val toastEvents = MutableSharedFlow<PackEvent.SaveProgress>()
    private val uploadEvents = MutableSharedFlow<PackEvent.DownloadProgress>()
    /**
     * Starts as an empty online list and keeps its last value when a related-pack load ends with
     * no emission.
     */
    private val relatedState = MutableStateFlow<PacksState>(PacksState.OnlinePacksState(ArrayList()))
    private val flagEvents = MutableSharedFlow<Boolean>()
    private val messageEvents = MutableSharedFlow<String>()
    /**
     * This class only ever emits OOPS here, when neither WhatsApp app is installed.
     */
    private val errorEvents = MutableSharedFlow<SimulateController.SimulateState>()
    /**
     * Holds the last result of WaHelper.isWaAppAdded(true) from recheckWAAppStatus; startOperation
     * and addPack read it as a ready flag.
     */
    private val rewardState = MutableStateFlow(false)

    /**
     * The getters hand out the mutable flows themselves, and the methods below emit through these
     * getters instead of the fields.
     */
    fun getHeaderState(): MutableStateFlow<PackEvent.PackInfo?> = headerState

    fun getStickersState(): MutableStateFlow<PackEvent.StickersLoaded> = stickersState

    fun getRelatedState(): MutableStateFlow<PacksState> = relatedState

    fun getOperationState(): MutableStateFlow<PackEvent.ToggleFlags> = operationState

    fun getFlagEvents(): MutableSharedFlow<Boolean> = flagEvents

    fun getToastEvents(): MutableSharedFlow<PackEvent.SaveProgress> = toastEvents

    fun getUploadEvents(): MutableSharedFlow<PackEvent.DownloadProgress> = uploadEvents

    fun getMessageEvents(): MutableSharedFlow<String> = messageEvents

    fun getErrorEvents(): MutableSharedFlow<SimulateController.SimulateState> = errorEvents

    fun getRewardState(): MutableStateFlow<Boolean> = rewardState


    /**
     * For a third-party pack this returns the cloud-published flag, otherwise isUgcPack; an
     * online-only pack owned by the user therefore yields true.
     */
    fun isLocalPack(): Boolean = if (isThirdPartyPack()) isCloudPublished() else isUgcPack()

    fun getOnlinePack(): OnlineStickerPack? = onlinePack

    fun getLocalPack(): StickerPack? = localPack

    /**
     * Prefers onlinePack, which is the reverse of getCurrentPack and getPackId, where localPack
     * wins.
     */
    fun getAnyPack(): Any? = onlinePack ?: localPack

    /**
     * Null for a purely local pack, because only onlinePack is consulted.
     */
    fun getPackIdentifier(): String? = onlinePack?.identifier

    fun getPackShortId(): String? = onlinePack?.shortId

    fun isJustAdded(): Boolean = justAdded

    fun isRewardUnlocked(): Boolean = rewardState.value

    fun getShareLink(): String? = shareLink

    fun setOnlinePack(pack: OnlineStickerPack?) {
        onlinePack = pack
    }

    fun setLocalPack(pack: StickerPack?) {
        localPack = pack
    }

    fun setJustAdded(added: Boolean) {
        justAdded = added
    }

    fun restoreState(savedInstanceState: Bundle?) {
        restoredState = RestoreStateHolder.RestoreStateHelper.restoreValue(savedInstanceState)
    }

    /**
     * Only one pack is saved; when both are set, the online one is kept and restoreState later
     * places it in onlinePack.
     */
    fun saveInstanceState(outState: Bundle) {
        RestoreStateHolder.RestoreStateHelper.saveValue(outState, onlinePack ?: localPack)
    }

    fun initData(activity: AppCompatActivity, key: String, source: String?, preloadKey: String?) {
        Logger2.d(TAG, "initData: key=$key; s=$source")
        this.preloadKey = preloadKey
        setSource(source)

        // loadPack must finish before anything else in this block, because every later step reads
        // the pack fields it sets.
        viewModelScope.launch {
            loadPack(key)

            // Resume listening when this pack is still being uploaded
            val pack = getLocalPack()
            // An upload started earlier is still running, so progress listening is reattached in a
            // child coroutine; handleUpload's flow only ends when the upload finishes, and
            // collecting it inline would block the rest of initData.
            if (pack != null && StickerManager.getInstance().getCloudManager().isUploading(pack)) {
                launch {
                    handleUpload().collect { getUploadEvents().emit(it) }
                }
            }

            // The header is first emitted with whatever loadPack found; third-party packs get a
            // second emission below once online info is present.
            getHeaderState().emit(buildPackInfo())
            loadPackRelated()
            refreshPack()

            // -1 marks "not an online pack"; because getCurrentPack prefers localPack, both stay
            // -1 whenever a local copy exists, even if onlinePack is set too.
            var hd = -1
            var anim = -1
            val currentPack = getCurrentPack() as? OnlineStickerPack
            if (currentPack != null) {
                hd = currentPack.isHD
                anim = currentPack.anim
            }

            val params = Analytics.paramsFor(activity)
                .put("id", getPackId())
                .put("isHd", hd.toString())
                .put("isAnim", anim.toString())
                .build()
            Analytics.logEventParams("PackDetail", params, "Open")

            // Third-party packs fetch online info if it is missing (5 s timeout) so the header can
            // show download and share counts and the author links.
            if (isThirdPartyPack()) {
                withContext(Dispatchers.IO) {
                    getOrFetchOnlinePack()
                }
                getHeaderState().emit(buildPackInfo())
            }

            // The VIEW operation is reported only when an online pack is known after the steps
            // above.
            getOnlinePack()?.let { OnlinePackApi.operatePack(it.identifier, OnlinePackApi.PackOperation.VIEW) }
        }
    }

    /**
     * Emits the flags, then the sticker list, then starts the whitelist check; that check's
     * callback emits the flags again with the updated isWhitelisted.
     */
    fun refreshPack() {
        viewModelScope.launch {
            getOperationState().emit(
                PackEvent.ToggleFlags(
                    isCloudPublished(),
                    isWhitelisted || getRewardState().value && isCloudPublished(),
                    isThirdPartyPack()
                )
            )
            getStickersState().emit(PackEvent.StickersLoaded(buildSimpleStickers()))
            checkWhitelist()
        }
    }


    fun preparePackDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on IO; nothing here waits for the import or reads its result.
            WaStickerManager.importWaStickers()
        }
    }


    /**
     * The delete event is logged with the current whitelist flag before the store is called; the
     * return value is whatever LocalPackStore.remove reports for localPack.
     */
    fun removePack(): Boolean {
        val params = mapOf("is_added" to isWhitelisted.toString())
        Analytics.logEventParams("PackDetail", params, "Del", "Succ")

        return LocalPackStore.remove(AppContext.getContext(), localPack)
    }

    /**
     * Pads an operation to the remote-config minimum duration, counted from startTime. Example:
     * config 3000 ms, 1200 ms elapsed → sleeps 1800 ms; 3500 ms elapsed → remaining is -500, so
     * there is no sleep. It blocks the thread, so callers run it on IO.
     */
    internal fun waitRemainingTime(startTime: Long) {
        val configTime = RemoteConfigLoader.getInstance().getSimulatePackTime()
        val remaining = configTime - (System.currentTimeMillis() - startTime)
        Logger2.d(TAG, "waitRemainTime: $remaining; expectTime:$configTime")
        // remaining only exceeds configTime when startTime lies in the future, and then no sleep
        // happens.
        if (remaining > 0 && remaining <= configTime) {
            // Any throwable from sleep, including interruption, ends the wait early and is not
            // rethrown.
            try {
                Thread.sleep(remaining)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Two paths: third-party packs not yet cloud-published go through the limit check and
     * downloadFlow; all other packs only emit toast outcomes.
     */
    fun downloadPack(hostActivity: FragmentActivity) {
        viewModelScope.launch {
            source?.let { s ->
                if (s.startsWith("push")) {
                    Analytics.logEvent("Noti", "Pack", "Detail", "Dld")
                }
            }

            if (isThirdPartyPack() && !isCloudPublished()) {
                // The source is stored in the online pack's extras before downloading.
                source?.let { s ->
                    getOnlinePack()?.extras?.putExtra("source", s)
                }

                // At the limit, only a LIMIT toast is emitted; without an online pack nothing is
                // emitted at all.
                if (isDownloadLimitReached()) {
                    getToastEvents().emit(PackEvent.SaveProgress(PackEvent.SaveStatus.LIMIT))
                } else if (getOnlinePack() == null) {
                    return@launch
                } else {
                    // Each SaveProgress from downloadFlow is forwarded as a toast event; a failure
                    // in the flow is only logged, and no failure toast is emitted.
                    downloadFlow(hostActivity)
                        .catch { e -> Logger2.d(TAG, "downloadPack: ${e.message}") }
                        .collect { getToastEvents().emit(it) }
                }
                return@launch
            }

            // Emits SAVE_SUCCESS only when WaHelper reports the pack added but neither WhatsApp
            // app is installed; UI_SUCCESS follows in every case on this path.
            val waAdded = WaHelper.isWaAppAdded(false)
            val pm = AppContext.getContext().packageManager
            if (waAdded && !PackChecker.isWaInstalled(pm) && !PackChecker.isWaBusinessInstalled(pm)) {
                getToastEvents().emit(PackEvent.SaveProgress(PackEvent.SaveStatus.SAVE_SUCCESS))
            }

            getToastEvents().emit(PackEvent.SaveProgress(PackEvent.SaveStatus.UI_SUCCESS))
        }
    }

    /**
     * Mirrors downloadPack's branch: the ad is withheld only for a third-party, unpublished pack
     * whose download limit is reached.
     */
    fun shouldShowAd(): Boolean {
        return if (isThirdPartyPack() && !isCloudPublished()) {
            !isDownloadLimitReached()
        } else {
            true
        }
    }

    /**
     * Preloads the download slot only when AdManager has no ad for it yet, then registers the
     * listener in either case.
     */
    fun loadDownloadAd(downloadAdListener: NoopAdListener) {
        val info = AdInfoFactory.create("pac1")
        if (AdManager.getInstance().getAd(info, false) == null) {
            AdManager.getInstance().preload(info)
        }
        AdManager.getInstance().registerDownload(info, downloadAdListener)
    }

    fun loadBannerAd(bannerAdListener: NoopAdListener) {

        // With this remote flag on, third-party published packs get no banner registration or
        // preload.
        if (RemoteConfigLoader.getInstance().isAdPdn2Enabled() && isThirdPartyPack() && isCloudPublished()) {
            return
        }

        val info = AdInfoFactory.create("pdb1")
        AdManager.getInstance().registerBanner(info, bannerAdListener)
        AdManager.getInstance().preloadBanner(info, AdInfoFactory.getFill("pdb1"), AdInfoFactory.getFill("pdb1"))
    }

    /**
     * Registers through registerBanner with the reward slot; nothing is preloaded here, because
     * preloadRewardAd does that.
     */
    fun loadRewardAd(rewardAdListener: NoopAdListener) {
        val info = AdInfoFactory.create("pdr1")
        AdManager.getInstance().registerBanner(info, rewardAdListener)
    }

    /**
     * Removes the three passed listeners, plus whatever listener AdManager keeps under the banner
     * slot info.
     */
    fun unregisterAdListeners(bannerAdListener: NoopAdListener, rewardAdListener: NoopAdListener, downloadAdListener: NoopAdListener) {
        AdManager.getInstance().removeListener(bannerAdListener)
        AdManager.getInstance().removeListener(rewardAdListener)
        AdManager.getInstance().removeListener(downloadAdListener)
        AdManager.getInstance().removeListener(AdInfoFactory.create("pdb1"))
    }

    fun trackPreview() {
        source?.let { s ->
            if (s.startsWith("push")) {
                Analytics.logEvent("Noti", "Pack", "Detail", "Sticker", "Preview")
            }
        }
    }

    /**
     * Clears any listener on the banner slot first, so only the given one stays attached.
     */
    fun setBannerAdListener(bannerAdListener: NoopAdListener) {
        AdManager.getInstance().removeListener(AdInfoFactory.create("pdb1"))
        AdManager.getInstance().addListener(AdInfoFactory.create("pdb1"), bannerAdListener)
    }

    private fun checkWhitelist() {
        // Does nothing without a local pack; the result comes back through the callback to
        // checkWhitelistResult.
        val pack = localPack ?: return
        StickerPackHelper.whitelistPacks({ stickerPacks -> checkWhitelistResult(stickerPacks) }, pack)
    }

    /**
     * Logs the uploaded pack's id when known, else the online pack's; the return inside let ends
     * the method, so only one id is logged.
     */
    fun runWithPackId() {
        try {
            val action: (String) -> Unit = { packId -> Logger2.d(TAG, "runWithPackId: $packId") }
            uploadedPack?.identifier?.let { id ->
                action(id)
                return
            }
            onlinePack?.identifier?.let { id ->
                action(id)
            }
        } catch (e: Throwable) {
        }
    }

    fun preloadRewardAd() {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the plain maximum count, without the +2 that isDownloadLimitReached grants
            // signed-in users, so the reward ad may be preloaded before the limit actually
            // applies.
            if (KeyValueStore.getInstance().getLong("download_count") >= RemoteConfigLoader.getInstance().getMaxPackDownloadCount()
                && !UserCenter.getInstance().isFeatureEnabled() && !isCloudPublished()
            ) {
                AdManager.getInstance().preload(AdInfoFactory.create("pdr1"))
            }
        }
    }

    /**
     * Routes the main button. If the WA check is false, a missing WhatsApp install gives OOPS.
     * Then: third-party published → addPack unless the check is true (then nothing); third-party
     * unpublished → downloadPack; own pack → uploadPack.
     */
    fun startOperation(activity: FragmentActivity) {
        viewModelScope.launch {
            val isWaReady = getRewardState().value

            if (!isWaReady) {
                val pm = activity.packageManager
                if (!withContext(Dispatchers.IO) { PackChecker.isWaInstalled(pm) || PackChecker.isWaBusinessInstalled(pm) }) {
                    getErrorEvents().emit(SimulateController.SimulateState.OOPS)
                    return@launch
                }
            }

            if (isThirdPartyPack()) {
                if (isCloudPublished()) {
                    if (!isWaReady) {
                        addPack(activity)
                    }
                } else {
                    downloadPack(activity)
                }
            } else {
                uploadPack(activity)
            }
        }
    }

    fun uploadPack(activity: FragmentActivity) {
        // Without a local pack there is nothing to upload, and no event is emitted.
        if (localPack == null) return
        Logger2.d(TAG, "uploadPack: ")
        viewModelScope.launch {
            handleUploadFor(activity).collect { getUploadEvents().emit(it) }
        }
    }

    /**
     * Emits Loaded first. Without any pack it emits Empty and logs a failure. Owned packs are
     * uploaded (now = true, so there is no padding) and then fetched; unowned ones are only
     * fetched. Empty follows if still no online pack; otherwise operation code 4 is reported and
     * Error is the final emission.
     */
    fun uploadPrivatePack(activity: FragmentActivity): Flow<DetailUiState> = flow {
        emit(DetailUiState.Loaded())

        if (getOnlinePack() == null) {
            if (getLocalPack() == null) {
                emit(DetailUiState.Empty())
                Analytics.logEventParams("Base", mapOf("reason" to "no local pack"), "Share", "Pack", "Failed_0")
                return@flow
            }
            if (!isUnownedPackInternal()) {
                // The 20000 ms timeout cancels both the upload collection and the fetch;
                // onlinePack can then stay null, which leads to the Empty emission below.
                withTimeoutOrNull(20000L) {
                    handleUploadFor(activity, true).collect { }
                    getOrFetchOnlinePack()
                }
            } else {
                getOrFetchOnlinePack()
            }
            if (getOnlinePack() == null) {
                emit(DetailUiState.Empty())
                return@flow
            }
        }

        OnlinePackApi.operatePack(getOnlinePack()!!.identifier, OnlinePackApi.PackOperation.fromCode(4))
        emit(DetailUiState.Error())
    }

    /**
     * The id goes into "report_pack_ids", which filterBlockedPacks reads to hide the pack from
     * related lists; a blank id is skipped, but Unit is still emitted.
     */
    fun reportPack(): Flow<Unit> = flow {
        val packId = getPackId()
        if (!packId.isBlank()) {
            KeyValueStore.getInstance().appendToArray("report_pack_ids", packId)
        }
        emit(Unit)
    }

    fun recheckWAAppStatus() {
        viewModelScope.launch {
            // The check runs on IO, and its result replaces rewardState, which refreshPack,
            // startOperation and addPack read later.
            val waCheck = withContext(Dispatchers.IO) { WaHelper.isWaAppAdded(true) }
            getRewardState().emit(waCheck)
        }
    }

    /**
     * Builds the preview image on IO from the pack name, the author and the sticker URIs, then
     * sends it with a cached or newly generated link; the success event carries a bucketed
     * duration and the target channel name.
     */
    fun sharePackWithLink(activity: FragmentActivity, target: Int) {
        Analytics.logEvent("Base", "Share", "Pack", "Start")
        val startTime = System.currentTimeMillis()

        viewModelScope.launch {
            val previewFile = withContext(Dispatchers.IO) { ShareHelper.genSharePackImage(getPackName(), getAuthorName(), buildSimpleStickers().map { it.uri }) }
            val currentShareLink = getShareLink()

            if (currentShareLink == null || currentShareLink.isBlank()) {
                val newShareLink = getOrGenerateShareLink()

                // If link generation yields nothing, the share stops silently, with no success
                // event and no send.
                if (newShareLink == null || newShareLink.isBlank()) {
                    return@launch
                }

                val eventParams = mapOf(
                    "time_used" to Analytics.durationBucket(System.currentTimeMillis() - startTime),
                    "channel" to ShareHelper.shareTargetName(target)
                )
                Analytics.logEventParams("Base", eventParams, "Share", "Pack", "Succ")
                ShareHelper.sendPack(activity, target, previewFile, newShareLink, getOnlinePack()!!.shortId)
            } else {
                ShareHelper.sendPack(activity, target, previewFile, getShareLink(), getOnlinePack()!!.shortId)
                val eventParams = mapOf(
                    "time_used" to Analytics.durationBucket(System.currentTimeMillis() - startTime),
                    "channel" to ShareHelper.shareTargetName(target)
                )
                Analytics.logEventParams("Base", eventParams, "Share", "Pack", "Succ")
            }
        }
    }

    /**
     * Stores the source and logs a notification "Show" event for push sources.
     */
    private fun setSource(src: String?) {
        source = src
        src?.let {
            if (it.startsWith("push")) {
                Analytics.logEvent("Noti", "Pack", "Detail", "Show")
            }
        }
    }

    /**
     * If the WA check is true, only the flags are refreshed. Otherwise, with WhatsApp installed:
     * an already whitelisted pack gets a toast, no local pack stops here, and any other pack is
     * logged, its counters reset, marked justAdded and handed to WhatsApp. Without WhatsApp
     * installed, OOPS is emitted.
     */
    fun addPack(activity: FragmentActivity) {
        viewModelScope.launch {
            if (getRewardState().value) {
                refreshPack()
                return@launch
            }

            val pm = activity.packageManager
            val isAvailable = withContext(Dispatchers.IO) { PackChecker.isWaInstalled(pm) || PackChecker.isWaBusinessInstalled(pm) }

            if (isAvailable) {
                if (isWhitelisted) {
                    ToastUtils.showLongRes(AppContext.getContext(), R.string.details_pack_already_added)
                    return@launch
                }
                val pack = getLocalPack() ?: return@launch

                Analytics.logEventParams("PackDetail", mapOf("type" to pack.type), "Add")
                resetDownloadOperateTimes()
                setJustAdded(true)
                WaHelper.addStickerPackToWa(activity, getLocalPack(), "detail")
            } else {
                getErrorEvents().emit(SimulateController.SimulateState.OOPS)
            }
        }
    }

    fun savePack() {
        getLocalPack()?.let { LocalPackStore.savePack(AppContext.getContext(), it) }
    }

    /**
     * True only when the local pack's identifier is in the "gen_packs" array; online-only packs
     * always give false.
     */
    fun isGenPack(): Boolean {
        localPack?.let { pack ->
            val arr = KeyValueStore.getInstance().getArray("gen_packs")
            if (listOf(*arr).contains(pack.identifier)) {
                return true
            }
        }
        return false
    }

    /**
     * Download and share counts fall back to 0 and the author links to null when there is no
     * online pack.
     */
    private fun buildPackInfo(): PackEvent.PackInfo {
        val name = getPackName()
        return PackEvent.PackInfo(
            name = name,
            author = getAuthorName(),
            trayUri = getTrayUri(),
            downloads = onlinePack?.getdCount() ?: 0L,
            shares = onlinePack?.getsCount() ?: 0L,
            fbName = onlinePack?.authorInfo?.fbName,
            insName = onlinePack?.authorInfo?.insName,
            userId = onlinePack?.authorInfo?.id
        )
    }

    private fun getPackName(): String = localPack?.name ?: onlinePack?.name ?: ""

    /**
     * Order: the local publisher, then the online author name, then the signed-in user's name.
     */
    private fun getAuthorName(): String {
        localPack?.publisher?.let { return it }
        onlinePack?.authorInfo?.name?.let { return it }
        return UserCenter.getInstance().getCurrentUser().name
    }

    /**
     * Local trays resolve through LocalPackStore with the pack id; online trays resolve through
     * FileUtils from the file path alone.
     */
    fun getTrayUri(): Uri? {
        if (localPack != null) {
            return LocalPackStore.getUri(localPack!!.identifier, localPack!!.trayImageFile)
        }
        if (onlinePack != null) {
            return FileUtils.getUri(onlinePack!!.trayImageFile)
        }
        return null
    }

    /**
     * Only one source is used: localPack?.let returns Unit when a local pack exists, so the elvis
     * branch runs only for online-only packs. Local entries have a null id; online entries use the
     * medium thumbnail unless useOriginal is set, and count as animated when anim == 1.
     */
    fun buildSimpleStickers(useOriginal: Boolean = false): List<SimpleSticker> {
        val result = ArrayList<SimpleSticker>()

        localPack?.let { pack ->
            pack.stickers.forEach { sticker ->
                result.add(SimpleSticker(
                    null,
                    LocalPackStore.getUri(pack.identifier, sticker.imageFileName),
                    pack.isAnimatedStickerPack
                ))
            }
        } ?: onlinePack?.let { pack ->
            pack.stickers.forEach { sticker ->
                val filePath = if (useOriginal) sticker.original else sticker.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                result.add(SimpleSticker(
                    sticker.id,
                    FileUtils.getUri(filePath),
                    pack.anim == 1
                ))
            }
        }

        // Matches are collected first and removed afterwards, so the list is not modified while it
        // is being iterated.
        val brandPreset = ArrayList<SimpleSticker>()
        result.forEach { sticker ->
            if (StringUtils.equalsAny(sticker.uri.toString(), "brand_preset")) {
                brandPreset.add(sticker)
            }
        }
        result.removeAll(brandPreset)

        return result
    }

    /**
     * Errors from the related flow are only logged; relatedState then keeps its previous value.
     */
    fun loadPackRelated() {
        Analytics.logEvent("PackDetail", "Load", "Related")
        viewModelScope.launch {
            internalPackRelated()
                .catch { e -> Logger2.d(TAG, "loadPackRelated: ${e.message}") }
                .collect { getRelatedState().emit(it) }
        }
    }

    /**
     * Emits at most one PacksState: local WhatsApp packs when there are enough of them, otherwise
     * a filtered server list, with the local packs as the fallback on failure.
     */
    private fun internalPackRelated(): Flow<PacksState> = callbackFlow {
        Logger2.d(TAG, "internalPackRelated: ")

        var waPacks: List<WaPack> = emptyList()
        val waCountThreshold = RemoteConfigLoader.getInstance().getWaCountLimit()

        // Enough local WhatsApp packs: show them instead of asking the server
        if (StickerPrefs.isPackLocalEnabled()
            && !CollectionUtils.isEmptyOrNull(loadLocalWaPacks().also { waPacks = it })
            && waPacks.size >= waCountThreshold
        ) {
            trySend(PacksState.WaPacksState(waPacks))
            Logger2.d(TAG, "internalPackRelated: waCount = ${waPacks.size}")
            // close ends the flow after its single value; awaitClose then returns at once because
            // the channel is already closed.
            close()
            awaitClose { }
            return@callbackFlow
        }

        val waCount = waPacks.size.toLong()
        Logger2.d(TAG, "internalPackRelated: waCount = $waCount")

        // The callback is nulled in awaitClose, so after the flow ends or the collector cancels
        // this flow no longer holds it; onLoadResult is ignored.
        var loadCallback: ListLoadCallback<OnlineStickerPack>? = object : ListLoadCallback<OnlineStickerPack> {
            override fun onLoadResult(succ: Boolean, isTrim: Boolean, list: List<OnlineStickerPack>?) {}

            override fun onLoadSuccess(packs: List<OnlineStickerPack>) {
                // Blocked packs are removed before sending, and close then completes the flow.
                trySend(PacksState.OnlinePacksState(ArrayList(filterBlockedPacks(packs))))
                close()
            }

            override fun onLoadFailed(pagedList: List<OnlineStickerPack>?, message: String?) {
                // Without local packs, the flow ends with no emission.
                if (waPacks.isNotEmpty()) {
                    trySend(PacksState.WaPacksState(waPacks))
                }
                close()
            }
        }

        // Online packs send their identifier. Local packs send a plain identifier when the first
        // flag is set, and "local_" plus the identifier otherwise (getPackId is the local id
        // here). With no pack, "local_unknown" is sent.
        val packId: String = when {
            getOnlinePack() != null -> getOnlinePack()!!.identifier
            getLocalPack() != null -> {
                if (UGCPackHelper.getPackFlags(getPackId()).first) {
                    getLocalPack()!!.identifier
                } else {
                    "local_" + getLocalPack()!!.identifier
                }
            }
            else -> "local_unknown"
        }

        // The view model's hashCode serves as the request tag; waCount is passed along with the
        // id.
        OnlinePackApi.loadOnlinePackList(hashCode().toString(), "OnLoad", true, false, "/r/p/packs/{packId}/relateds",
            "", packId, waCount, false, loadCallback)

        awaitClose { loadCallback = null }
    }

    private fun loadLocalWaPacks(): List<WaPack> {
        val packs = WaStickerManager.getRandomPacks(3, preloadKey ?: "", -1)
        // Packs whose id is flagged cloud-published are dropped from the random local selection.
        return packs.filter { !isCloudPublished(it.id) }
    }

    /**
     * A pack is dropped if it has a blank or null identifier, has the second (published) flag, has
     * an author id in the reported-user list, or has its identifier in "report_pack_ids"; the
     * checks stop at the first match.
     */
    private fun filterBlockedPacks(packs: List<OnlineStickerPack>): List<OnlineStickerPack> {
        val result = packs.toMutableList()
        val blocked = ArrayList<OnlineStickerPack>()
        val blockedUserIds = UserFollowHelper.getReportedUserIds()
        val reportedIds = listOf(*KeyValueStore.getInstance().getArray("report_pack_ids"))
        for (pack in result) {
            val identifier = pack.identifier
            if (identifier == null || identifier.isBlank()) {
                blocked.add(pack)
                continue
            }
            if (UGCPackHelper.getPackFlags(pack.identifier).second) {
                blocked.add(pack)
                continue
            }
            val authorInfo = pack.authorInfo
            if (authorInfo != null) {
                val authorId = authorInfo.id
                if (!(authorId == null || authorId.isBlank()) && blockedUserIds.contains(authorInfo.id)) {
                    blocked.add(pack)
                    continue
                }
            }
            if (reportedIds.contains(pack.identifier)) {
                blocked.add(pack)
            }
        }
        result.removeAll(blocked)
        return result
    }

    private fun isCloudPublished(id: String? = null): Boolean {
        val finalId = id ?: getPackId()
        // With no id given, the current pack id is used; "?: false" maps a null flag to false.
        return UGCPackHelper.getPackFlags(finalId).second ?: false
    }

    /**
     * Fetches once, with a 5 s timeout; a failed fetch leaves onlinePack null, so later calls try
     * again.
     */
    private fun getOrFetchOnlinePack(): OnlineStickerPack? {
        if (onlinePack == null) {
            onlinePack = OnlinePackApi.loadOnlinePackInfo(getPackId(), 5000L)
        }
        return onlinePack
    }

    private suspend fun loadPack(key: String) {
        withContext(Dispatchers.IO) {
            // A restored pack, else the pack that the opener stored in AppContext under key, takes
            // precedence. Otherwise key is looked up locally first, then online with a 5 s timeout.
            when (val saved = restoredState ?: AppContext.getObject(key)) {
                is OnlineStickerPack -> onlinePack = saved
                is StickerPack -> localPack = saved
                else -> {
                    localPack = LocalPackStore.getPack(AppContext.getContext(), key)
                    if (localPack == null) {
                        onlinePack = OnlinePackApi.loadOnlinePackInfo(key, 5000L)
                    }
                }
            }
        }
    }

    /**
     * Sends START and an empty PROGRESS at once, then forwards progress only for events whose
     * identifier matches the current local pack, and closes when that pack's upload succeeds or
     * fails. The listener is removed when the flow closes or the collector cancels; without a
     * finish event the flow never completes.
     */
    private fun handleUpload(): Flow<PackEvent.DownloadProgress> = callbackFlow {
        Logger2.d(TAG, "handleUpload: " + getLocalPack()?.identifier)

        val uploadListener = object : StickerListener.NoOpUploadListener() {
            // Every pack is accepted; filtering by identifier happens inside the callbacks.
            override fun accepts(stickerPack: StickerPack?) = true

            override fun onUploadSuccess(pack: StickerPack?, onlineSticker: OnlineStickerPack?) = onFinished(pack)

            override fun onUploadFailed(pack: StickerPack?) = onFinished(pack)

            override fun onProgress(pack: StickerPack?, progress: Long, total: Long) {
                if (pack?.identifier != getLocalPack()?.identifier) return
                trySend(PackEvent.DownloadProgress(PackEvent.DownloadStatus.PROGRESS, progress, total))
            }

            fun onFinished(pack: StickerPack?) {
                if (pack?.identifier != getLocalPack()?.identifier) return
                close()
            }
        }
        trySend(PackEvent.DownloadProgress(PackEvent.DownloadStatus.START))
        trySend(PackEvent.DownloadProgress(PackEvent.DownloadStatus.PROGRESS))

        StickerManager.getInstance().getCloudManager().addListener(uploadListener)
        awaitClose { StickerManager.getInstance().getCloudManager().removeListener(uploadListener) }
    }

    /**
     * Saves the pack on IO, then collects handleUpload (suspending until this pack's upload ends),
     * forwarding each value with send so it waits for the collector. It then fetches server info
     * into uploadedPack and pads to the configured duration unless now is set.
     */
    private fun handleUploadFor(hostActivity: FragmentActivity, now: Boolean = false): Flow<PackEvent.DownloadProgress> = callbackFlow {
        val pack = getLocalPack()
        if (pack != null) {
            val startTime = System.currentTimeMillis()
            withContext(Dispatchers.IO) { saveLocalPack(pack) }
            handleUpload().collect { progress -> send(progress) }
            uploadedPack = withContext(Dispatchers.IO) { OnlinePackApi.loadOnlinePackInfo(pack.identifier, 5000L) }
            if (!now) {
                withContext(Dispatchers.IO) { waitRemainingTime(startTime) }
            }
        }
        close()
        awaitClose { }
    }

    private fun downloadFlow(activity: FragmentActivity): Flow<PackEvent.SaveProgress> = callbackFlow {
        // An online pack without a local copy is downloaded through the cloud manager.
        if (getLocalPack() == null) return@callbackFlow startDownloadFlow(activity, this@PackDetailViewModel)
        // The timer starts before saving, so the padding covers the save time too.
        val startTime = System.currentTimeMillis()
        val pack = getLocalPack()
        if (pack != null) {
            withContext(Dispatchers.IO) {
                saveLocalPack(pack)
                waitRemainingTime(startTime)
            }
            // Adding to WhatsApp happens after the padding, and SAVE_SUCCESS follows whatever that
            // call does.
            WaHelper.addStickerPackToWa(activity, pack, "detail")
            trySend(PackEvent.SaveProgress(PackEvent.SaveStatus.SAVE_SUCCESS))
        }
        close()
        awaitClose { }
    }

    // Copies stickers picked from files into the WhatsApp folder and stores the pack locally
    private fun saveLocalPack(pack: StickerPack) {
        // Existence is checked before the stickers are modified, to choose between update and add
        // at the end.
        val exists = LocalPackStore.getPack(AppContext.getContext(), pack.identifier) != null
        for (sticker in pack.stickers) {
            // Only stickers carrying a non-empty "src_path" extra are copied; all others keep
            // their current file and size.
            val srcPath = sticker.extras.getStringExtra("src_path")
            if (!StringUtils.isEmpty(srcPath)) {
                val fileId = FileHashUtils.hash(File(srcPath))
                val imageFileName = "sticker_wa_$fileId.webp"
                LocalStickerHelper.saveStickerImage(srcPath, fileId, false)
                sticker.imageFileName = imageFileName
                val newSize = FileEntry.of(srcPath).length()
                // The pack total is adjusted by the size difference. Example: a total of 500, an
                // old sticker size of 100 and a new file of 150 give 550.
                pack.totalSize = pack.totalSize - sticker.size + newSize
                sticker.size = newSize
                // The first copied sticker supplies the tray image when the pack has none,
                // converted from the saved webp.
                if (StringUtils.isEmpty(pack.trayImageFile)) {
                    pack.trayImageFile = LocalStickerHelper.convertWebpToPng(imageFileName)
                }
            }
        }
        if (exists) {
            LocalPackStore.update(AppContext.getContext(), pack)
        } else {
            LocalPackStore.add(AppContext.getContext(), pack)
        }
    }

    /**
     * Local packs count when their identifier starts with "ugc_"; an online-only pack counts as
     * well, and no pack at all gives false.
     */
    private fun isUgcPack(): Boolean = if (localPack != null) StringUtils.startsWithText(localPack!!.identifier, "ugc_") else onlinePack != null

    /**
     * Same rules as isThirdPartyPack, except that the local third flag also marks the pack as
     * unowned. An online pack with state 300, or one whose author is the current user, falls
     * through to the local check, and without a local pack the result is true.
     */
    private fun isUnownedPackInternal(): Boolean {
        onlinePack?.let { pack ->
            if (pack.state != 300 && UserCenter.getInstance().getCurrentUser().id != pack.authorInfo?.id) {
                return true
            }
        }

        localPack?.let { pack ->
            val flags = UGCPackHelper.getPackFlags(pack.identifier)
            return flags.first || flags.third ||
                (flags.second && UserCenter.getInstance().getCurrentUser().id == pack.publisher)
        }

        return true
    }

    /**
     * Online packs not in state 300 and authored by someone else are third-party. Local packs are
     * third-party when the first flag is set, or when they are published and the publisher is the
     * current user. Anything else without a local pack is treated as third-party.
     */
    fun isThirdPartyPack(): Boolean {
        onlinePack?.let { pack ->
            if (pack.state != 300 && UserCenter.getInstance().getCurrentUser().id != pack.authorInfo?.id) {
                return true
            }
        }

        localPack?.let { pack ->
            val flags = UGCPackHelper.getPackFlags(pack.identifier)
            return flags.first || (flags.second && UserCenter.getInstance().getCurrentUser().id == pack.publisher)
        }

        return true
    }

    /**
     * Never limited when rewards are disallowed or the feature is enabled. Example: max 5 gives a
     * limit of 7 when signed in, so count 6 is allowed and count 7 is limited.
     */
    private fun isDownloadLimitReached(): Boolean {
        if (!RemoteConfigLoader.getInstance().isRewardAllowed()) {
            return false
        }
        if (UserCenter.getInstance().isFeatureEnabled()) {
            return false
        }

        val maxCount = RemoteConfigLoader.getInstance().getMaxPackDownloadCount()
        val limit = if (UserCenter.getInstance().isSignedIn()) maxCount + 2 else maxCount
        val currentCount = KeyValueStore.getInstance().getLong("download_count")

        return currentCount >= limit
    }

    /**
     * Returns an empty string when neither pack is set, which the flag helpers then receive as the
     * id.
     */
    private fun getPackId(): String = localPack?.identifier ?: onlinePack?.identifier ?: ""

    private fun getCurrentPack(): Any? = localPack ?: onlinePack

    /**
     * Returns the cached link, then null without an online pack, then the pack's own link if it is
     * a cloud share link. Otherwise DynamicLinkResult is run on IO: its second value becomes the
     * link, and its first value decides whether the link is pushed to the server.
     */
    suspend fun getOrGenerateShareLink(): String? {
        val currentLink = shareLink
        if (!(currentLink == null || currentLink.isBlank())) {
            return shareLink
        }

        val pack = onlinePack ?: return null

        if (ShareLinkUtils.isCloudShareLink(pack.getShareLink())) {
            shareLink = pack.getShareLink()
            return shareLink
        }

        val dynamicLinkResult = withContext(Dispatchers.IO) { DynamicLinkResult(pack)() }
        shareLink = dynamicLinkResult.second
        onlinePack?.setShareLink(shareLink)

        // The new link is emitted on Main; a null link emits nothing.
        withContext(Dispatchers.Main) {
            shareLink?.let { getMessageEvents().emit(it) }
        }

        if (dynamicLinkResult.first) {
            val savedLink = onlinePack?.getShareLink()
            if (!(savedLink == null || savedLink.isBlank())) {
                // The server update happens only when the result allows it and the pack now holds
                // a non-blank link.
                OnlinePackApi.updateOnlinePackShareLink(onlinePack)
            }
        }

        return dynamicLinkResult.second
    }

    /**
     * Never generates a link: it returns the cached one, else the online pack's stored link, else
     * null.
     */
    fun resolveShareLink(): String? {
        var link = shareLink
        if (link == null && onlinePack != null) {
            link = onlinePack!!.getShareLink()
        }
        return link
    }

    /**
     * Ignores nulls and non-matching packs; for the current local pack it updates the field and
     * the pack, then re-emits the flags on Main because this may be called from the helper's
     * callback.
     */
    private fun checkWhitelistResult(packList: List<StickerPack?>) {
        if (packList.isEmpty()) {
            return
        }

        for (pack in packList) {
            if (pack == null) {
                continue
            }

            if (pack.identifier == localPack?.identifier) {
                isWhitelisted = pack.isWhitelisted
                Logger2.d(TAG, "startCheckWhiteListTask: $isWhitelisted")
                localPack?.setIsWhitelisted(isWhitelisted)

                viewModelScope.launch(Dispatchers.Main) {
                    getOperationState().emit(
                        PackEvent.ToggleFlags(
                            isCloudPublished(),
                            isWhitelisted || getRewardState().value && isCloudPublished(),
                            isThirdPartyPack()
                        )
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "PackDetailViewModel"
    }
}
