/*
 * A full-screen dialog with cancel and delete buttons. It logs an open event whenever its view is
 * created. Each button runs its callback and then dismisses the dialog.
 */
package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DlgDelCollectBinding
import com.style.personal.R
import dialogs.BaseDialogFragment
import analytics.Analytics

class BookmarkDetailDialogFragment : BaseDialogFragment() {
    private var onPrimaryClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null
    private val logTag: String = "BookmarkDetail"
    /**
     * Inflated on first access inside onCreateView and kept for the whole lifetime of the
     * fragment.
     */
    private val binding by lazy { DlgDelCollectBinding.inflate(layoutInflater) }

    fun setOnPrimaryClick(block: (() -> Unit)?) {
        onPrimaryClick = block
    }

    fun setOnSecondaryClick(block: (() -> Unit)?) {
        onSecondaryClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, for the full-screen
        // theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Analytics.logEvent(logTag, "DeleteDlg", "Open")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel is routed to the primary callback and delete to the secondary one.
        binding.cancelButton.setOnClickListener(::onPrimaryButtonClicked)
        binding.deleteButton.setOnClickListener(::onSecondaryButtonClicked)
    }

    private fun onPrimaryButtonClicked(view: View) {
        onPrimaryClick?.invoke()
        // Allowing state loss keeps the dismissal from throwing if the host has already saved its
        // state.
        dismissAllowingStateLoss()
    }

    private fun onSecondaryButtonClicked(view: View) {
        onSecondaryClick?.invoke()
        dismissAllowingStateLoss()
    }

}
