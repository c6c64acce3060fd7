/*
 * Shows a bottom sheet with a title read from the "title" argument, a confirm button and a close
 * button. The host creates it, passes an action through setConfirmAction and shows it. setupViews
 * wires the buttons once the view exists, and onDestroyView drops the binding.
 */
package app.sheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogWaStickerDocBinding
import app.util.ClickGuard
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R

class ConfirmBottomSheet : BottomSheetDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; setupViews does nothing while it is
     * null.
     */
    private var binding: DialogWaStickerDocBinding? = null
    private var title: String? = null
    /**
     * Held only in this field, not in the arguments Bundle, so a newly created instance has no
     * action until setConfirmAction is called again.
     */
    private var confirmAction: (() -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogWaStickerDocBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        runCatching {
            dismissAllowingStateLoss()
        }
    }

    private fun setupViews() {
        binding?.let {
            it.reAuthButton.setOnClickListener { view ->
                onConfirmClick(view)
            }
            it.title.text = title.orEmpty()
            it.closeButton.setOnClickListener {
                onCancelClick(it)
            }
        }
    }

    /**
     * Rapid repeat taps are dropped. Nothing here dismisses the sheet, so closing it after
     * confirming is left to the action.
     */
    private fun onConfirmClick(view: View) {
        if (ClickGuard.isRapidClick(view)) return
        confirmAction?.invoke()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    fun setConfirmAction(action: (() -> Unit)?) {
        this.confirmAction = action
    }
}
