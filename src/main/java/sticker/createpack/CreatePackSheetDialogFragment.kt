/*
 * Shows a bottom sheet that hosts CreatePackCreatePanel for making a new pack and passes the
 * panel's confirm and back actions to callbacks supplied by the caller. Callers use show, which
 * builds the fragment, copies the callbacks, the input flag and the portal tag into its fields,
 * and adds it to the given FragmentManager. Each action, and each resume, logs a NewPack analytics
 * event tagged with portal. Both actions close the sheet after their callback runs.
 */
package sticker.createpack

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R

class CreatePackSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Receives the panel's directDownload flag and the pack name; if it is null, confirming only
     * logs the event and closes the sheet.
     */
    var onConfirm: ((directDownload: Boolean, packName: String) -> Unit)? = null
    var onBack: (() -> Unit)? = null
    var showInput: Boolean = true
    /**
     * Sent as the portal value of every NewPack event; it stays empty unless show sets it.
     */
    var portal: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CreatePackDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 使用ComposeView承载我们的Compose内容
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    // showInput reaches the panel as isSticker; dismissAllowingStateLoss closes
                    // the sheet even when the host's state is already saved.
                    CreatePackCreatePanel(
                        onInputDone = { directDownload, packName ->
                            // 调用确认回调并关闭对话框
                            onConfirm?.invoke(directDownload, packName)
                            Analytics.logEvent("NewPack", mapOf("portal" to portal), "Add", "Click")
                            dismissAllowingStateLoss()
                        },
                        onBack = {
                            onBack?.invoke()
                            Analytics.logEvent("NewPack", mapOf("portal" to portal), "Back", "Click")
                            dismissAllowingStateLoss()
                        },
                        isSticker = showInput
                    )
                }
            }
        }
    }

    companion object {
        /** Add mode: WhatsApp is on the device, so a made pack is added to it, not downloaded. */
        fun isAddMode(): Boolean = !app.blocklist.WaHelper.isDownloadOnly(false)

        fun show(
            fragmentManager: FragmentManager,
            showInput: Boolean = true,
            portal: String,
            onConfirm: ((directDownload: Boolean, packName: String) -> Unit)? = null,
            onBack: (() -> Unit)? = null
        ) {
            CreatePackSheetDialogFragment().apply {
                this.onConfirm = onConfirm
                this.onBack = onBack
                this.showInput = showInput
                this.portal = portal
            }.show(fragmentManager, null)
        }
    }

    /**
     * Runs on every resume, so a sheet that is resumed again logs Dlg Show again.
     */
    override fun onResume() {
        super.onResume()
        Analytics.logEvent("NewPack", mapOf("portal" to portal), "Dlg", "Show")
    }
}
