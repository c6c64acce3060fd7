/*
 * Loads sticker URIs from WhatsApp folders the user granted through the storage access framework
 * and drops stickers that were reported. It publishes the results through flows, along with
 * loading and has-access signals. A stored grant flag tells a revoked grant apart from one that
 * was never given, and it triggers the matching callback.
 */
package app.sheet

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import core.AppContext
import app.blocklist.LocalStickerHelper
import app.priviza.PriviZaHelper
import storage.KeyValueStore
import app.ui.SafHelper
import app.ui.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WAStickerDocViewModel: ViewModel() {
    /**
     * This has no replay, so only collectors active when a value is emitted receive it.
     */
    val hasDataFlow = MutableSharedFlow<Boolean>()
    /**
     * This keeps the last list for new collectors. It is updated only while access exists, so
     * after access is lost it still holds the previous list.
     */
    val uriList = MutableStateFlow<List<Uri>>(ArrayList())

    // emit loading status
    val loadingState = MutableSharedFlow<Boolean>()

    // 之前的授权失效了
    var onRevoked: (() -> Unit)? = null

    // 直接在Doc中文件夹中授权失败
    var onAuthFailed: (()-> Unit)? = null
    
    /**
     * manual marks a fetch whose outcome is reported: a toast or failure callback, analytics, and
     * the stored grant flag.
     */
    fun fetch(hasCache : Boolean = false, manual : Boolean = false){
        viewModelScope.launch {
            try {
                loadingState.emit(true)
                val permitUris = withContext(Dispatchers.IO) {
                    SafHelper.getWhatsAppUris().orEmpty()
                }
                hasDataFlow.emit(permitUris.isNotEmpty())

                if (manual) {
                    if (permitUris.isNotEmpty()) {
                        ToastUtils.showLong(AppContext.getContext(),"Authorization Success")
                        PriviZaHelper.start()
                    } else {
                        onAuthFailed?.invoke()
                    }
                    Analytics.logEvent("StickerList", "WA", "Doc", "Auth", if (permitUris.isNotEmpty()) "Succ" else "Fail")
                    KeyValueStore.getDefault().putBoolean("pre_saf_wa_granted", permitUris.isNotEmpty())
                } else if (permitUris.isEmpty()) {

                    // A true flag with no granted folders means an earlier grant is gone. The flag
                    // is not reset here, so every later non-manual empty fetch calls onRevoked
                    // until a manual fetch rewrites it.
                    if (KeyValueStore.getDefault().getBoolean("pre_saf_wa_granted", false)) {
                        onRevoked?.invoke()
                    }
                }
                if (permitUris.isNotEmpty()) {
                    val data = withContext(Dispatchers.IO) {
                        val list = SafHelper.loadStickerUris(hasCache)
                        val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                        // A sticker is dropped when its URI's string form appears among the
                        // reported ids.
                        list.filter { uri ->
                            !reportedStickerIds.contains(uri.toString())
                        }
                    }
                    uriList.emit(data)
                }
            } catch (e : Throwable){}
            loadingState.emit(false)
        }
    }
}
