/*
 * Callers build the dialog with create, set the hooks, and push each step through setStatus, while
 * show redraws the status name and the retry and open buttons from the one stored status field.
 * The hooks live in plain fields and only the flags go into the arguments bundle. So the start
 * hook must be set before the view is created for autoStart to reach it.
 */
package simulate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.style.personal.R

/**
 * Progress dialog of pack making: shows the current [DownloadStatus], a retry button after a
 * failure, an open button after success, and a cancel button. With autoStart the start hook runs
 * once the view is up.
 */
class SimulateDownloadDialog : DialogFragment() {

    private var onRetry: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onStartDownload: (() -> Unit)? = null
    private var onOpenPack: (() -> Unit)? = null
    private val main = Handler(Looper.getMainLooper())

    var status: DownloadStatus = DownloadStatus.PREPARE
        private set

    fun setOnRetry(action: (() -> Unit)?) { onRetry = action }
    fun setOnCancel(action: (() -> Unit)?) { onCancel = action }
    fun setOnStartDownload(action: (() -> Unit)?) { onStartDownload = action }
    fun setOnOpenPack(action: (() -> Unit)?) { onOpenPack = action }

    /** May be called from any thread; the views change on the main thread. */
    fun setStatus(newStatus: DownloadStatus) {
        status = newStatus
        // The post changes the views only if the view exists when it runs. A status set earlier is
        // still drawn, because onViewCreated calls show with the stored field.
        main.post { view?.let { show(it) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.simulate_pack_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back and outside taps cannot close the dialog. The cancel button is the way out, and it
        // runs the cancel hook before dismissing.
        isCancelable = false
        view.findViewById<View>(R.id.simulate_retry)!!.setOnClickListener { dismissAllowingStateLoss(); onRetry?.invoke() }
        view.findViewById<View>(R.id.simulate_cancel)!!.setOnClickListener { onCancel?.invoke(); dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.simulate_open)!!.setOnClickListener { onOpenPack?.invoke() }
        show(view)
        // This runs after show, so the current status is on screen before the start hook can
        // change it.
        if (requireArguments().getBoolean("autoStart")) onStartDownload?.invoke()
    }

    private fun show(view: View) {
        view.findViewById<TextView>(R.id.simulate_status)!!.text = status.name
        view.findViewById<View>(R.id.simulate_retry)!!.visibility = if (status.failed) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.simulate_open)!!.visibility = if (status.succeeded) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(autoStart: Boolean, subscribed: Boolean) = SimulateDownloadDialog().apply {
            arguments = Bundle().apply {
                putBoolean("autoStart", autoStart)
                putBoolean("subscribed", subscribed)
            }
        }
    }
}
