/*
 * Shows the make-pack prompt pinned to the top of the screen, which AppInnerNotifyHelper opens
 * with showNow and a download count in its arguments. The title is filled from that count once the
 * view is created. One button opens the pack editor and the other closes the dialog; each logs its
 * action and dismisses allowing state loss. The dialog cannot be cancelled any other way.
 */
package analytics

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.binding.MakePackNotifyDialogBinding
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity

class MakePackNotifyDialog : DialogFragment() {

    /**
     * The binding holds a value only between onCreateView and onDestroyView; reading binding
     * outside that window throws.
     */
    private var _binding: MakePackNotifyDialogBinding? = null
    private val binding: MakePackNotifyDialogBinding
        get() = _binding!!

    private fun bindClickListeners() {
        binding.makePackText.setOnClickListener {
            MainDialogTracker.logMakeDialogMake()
            context?.let { PackEditPageActivity.start(it, "MakeDlg") }
            dismissAllowingStateLoss()
        }
        binding.closeButton.setOnClickListener {
            MainDialogTracker.logMakeDialogClose()
            dismissAllowingStateLoss()
        }
    }

    private fun bindCompletedText() {
        // 10 is used only when arguments is null. If arguments exist but lack the key, getInt
        // returns 0.
        val count = arguments?.getInt(KEY_COUNT) ?: 10
        val completedText = getString(R.string.completed_downloads, count)
        binding.titleText.text = completedText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title bar is removed and the background made transparent before the content is
        // inflated, so only the layout's own shape shows.
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        _binding = MakePackNotifyDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Every dismiss goes through the state-loss variant, so closing after the activity has saved
     * its state does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // The window attributes are set here, once the dialog window exists, to make it full
        // width, wrap its height and pin it to the top.
        val window = dialog?.window ?: return
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.TOP
        window.attributes = layoutParams
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            // Back presses and outside taps are ignored, so only the two buttons close the dialog.
            setCancelable(false)
        }
        MainDialogTracker.logMakeDialogShow()
        bindClickListeners()
        bindCompletedText()
    }

    companion object {
        const val KEY_COUNT = "count"
    }
}
