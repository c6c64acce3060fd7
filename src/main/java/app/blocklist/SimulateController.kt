/*
 * Wraps a SimulateDownloadDialog, tracks a SimulateState and forwards the dialog's clicks and
 * close events to optional callbacks. attach must run before the setters and show have any effect,
 * because each reaches the current fragment through a null-safe call and does nothing when there
 * is none. State-changing methods update state even when no fragment exists.
 */
package app.blocklist

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bratelio.sticker.moudle.detail.DownloadDialog
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import java.io.File

class SimulateController() {
    private var simulateFragment: SimulateDownloadDialog? = null
    private var detailDialog: DownloadDialog? = null
    var retryCallback: (() -> Unit)? = null
    var successCallback: (() -> Unit)? = null
    var closeCallback: (() -> Unit)? = null
    var toggleCallback: ((Boolean) -> Unit)? = null
    var textProvider: (() -> String)? = null
    /**
     * Cached so that a fragment created later by attach receives the last status text.
     */
    private var statusText: String? = null
    var state: SimulateState = SimulateState.PREPARE
        private set

    fun start(
        activity: FragmentActivity,
        type: DownloadDialog.DownloadType,
        simulateType: SimulateDownloadDialog.Type
    ) {
        attach(simulateType)
    }

    fun attach(type: SimulateDownloadDialog.Type) {
        // Each attach replaces the previous reference without dismissing the earlier fragment.
        simulateFragment = SimulateDownloadDialog.newInstance(type).apply {
            setOnPrimaryClick { retryCallback?.invoke() }
            setOnSecondaryClick { successCallback?.invoke() }
            setOnCloseCallback {
                // Clearing the reference makes later calls on this controller no-ops until attach
                // runs again.
                simulateFragment = null
                toggleCallback?.invoke(it)
            }
            // An empty string is given when no provider is set.
            setLinkProvider { textProvider?.invoke() ?: "" }
            setOnShareDone { closeCallback?.invoke() }
            setTelegramLink(statusText)
        }
    }

    fun setTitle(title: String?) {
        val fragment = simulateFragment
        fragment?.setShareLink(title)
    }

    fun setSubtitle(subtitle: String?) {
        val fragment = simulateFragment
        fragment?.setShortId(subtitle)
    }

    fun setHint(hintText: String?) {
        val fragment = simulateFragment
        fragment?.setFileName(hintText)
    }

    fun setStatusText(text: String?) {
        statusText = text
        val fragment = simulateFragment
        // null is forwarded as an empty string but cached as null, so a later attach passes null.
        fragment?.setTelegramLink(text ?: "")
    }

    fun show(fragmentManager: FragmentManager) {
        simulateFragment?.show(fragmentManager, "simulate_dlg")
        detailDialog?.show()
    }

    fun isShowing(): Boolean {
        val p = detailDialog
        // Showing counts if either detailDialog or the fragment's dialog is visible; the
        // fragment's dialog stays null until it has been shown.
        if (p == null || !p.isShowing) {
            val dialog = simulateFragment?.dialog
            if (dialog == null || !dialog.isShowing) return false
        }
        return true
    }

    fun showSuccess(animate: Boolean) {
        // state is set before the fragment calls, so it reflects the latest call even without a
        // fragment.
        state = SimulateState.SUCCESS
        simulateFragment?.showSuccessState(animate)
        detailDialog?.showActive()
    }

    fun showOops() {
        state = SimulateState.OOPS
        simulateFragment?.showOops()
    }

    fun reset() {
        // Resets the tracked state to PREPARE and puts both dialogs back into their preparing or
        // downloading view.
        state = SimulateState.PREPARE
        simulateFragment?.showPreparingState()
        detailDialog?.showDownloading()
    }

    fun setProgressVisible(visible: Boolean) {
        simulateFragment?.setActivated(visible)
    }

    fun hideProgress() {
        simulateFragment?.cancelPendingRequests()
    }

    fun showDone() {
        simulateFragment?.saveStickerToLocal()
    }

    fun setEnabled(enabled: Boolean) {
        simulateFragment?.hideShareArea(enabled)
    }

    fun cancel() {
        // Cancelling shows the fragment's ready state rather than closing it.
        state = SimulateState.CANCEL
        simulateFragment?.showReadyState()
    }

    fun connect() {
        state = SimulateState.CONNECT
        simulateFragment?.showConnectingState()
    }

    fun fail() {
        // Unlike showOops, failure is also pushed to detailDialog.
        state = SimulateState.FAIL
        simulateFragment?.showFailedState()
        detailDialog?.showFailed()
    }

    fun dismiss() {
        // Allowing state loss lets dismissal happen after the host has saved its state.
        simulateFragment?.dismissAllowingStateLoss()
    }

    fun showFile(file: File?) {
        simulateFragment?.setStickerFile(file)
    }

    enum class SimulateState {
        PREPARE,
        CONNECT,
        SUCCESS,
        FAIL,
        CANCEL,
        OOPS
    }
}
