/*
 * Shows a full-screen prompt that sends the user to this app's system settings page to grant a
 * permission. Allow logs an event, opens settings, dismisses the dialog, then calls onConfirm.
 * Deny dismisses and calls onCancel, with no event. Both callbacks are plain fields, so they are
 * null after the framework recreates the fragment, and the buttons then only dismiss.
 */
package app.sticker.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.style.personal.R
import analytics.Analytics
import core.AppContext
import app.binding.PermissionConfirmBinding

class PermissionConfirmDialog : DialogFragment() {
    private var binding: PermissionConfirmBinding? = null

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    private fun bindButtons() {
        binding?.apply {
            allowBtn.setOnClickListener { onAllowClick(it) }
            denyBtn.setOnClickListener { onCancelClick(it) }
        }
    }

    /**
     * onConfirm runs right after settings is launched. It signals only that the user chose Allow,
     * not that the permission was granted.
     */
    private fun onAllowClick(view: View) {
        Analytics.log("Permission", "ConfirmDlg", "Allow")
        openAppSettings()
        dismissAllowingStateLoss()
        onConfirm?.invoke()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
        onCancel?.invoke()
    }

    // 打开系统设置 start
    private fun openAppSettings() {
        // runCatching swallows any failure, such as no activity handling the intent or
        // requireActivity throwing when the fragment is detached; dismiss and onConfirm still run.
        runCatching {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Builds a "package:" URI for this app, which selects its page in the application
            // details screen.
            val uri = Uri.fromParts("package", AppContext.get().packageName, null)
            intent.data = uri
            requireActivity().startActivity(intent)
        }
    }
    // 打开系统设置 end

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PermissionConfirmBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
        // Logged from onViewCreated, so the event fires again whenever the view is recreated.
        Analytics.log("Permission", "ConfirmDlg", "Show")
    }
}
