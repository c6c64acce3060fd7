/*
 * A quit-confirmation dialog that can also show a native ad. Callers build it with newInstance,
 * which stores the panel-position flag in arguments that onCreate reads back. They then pass the
 * ad and callbacks through the setters before showing it. onCreateView inflates the binding, and
 * onViewCreated makes the dialog non-cancelable, wires both buttons, reorders the content and
 * starts ad rendering. onResume stretches the window to full width and centers it. Each button
 * dismisses the dialog and then calls its own listener, while the dismiss listener is called from
 * onDismiss.
 */
package app.analytics

import admanager.AdPlacement
import adhelper.NativeAdRenderer
import ads.request.AdWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.binding.QuitNativeAdBinding
import com.style.personal.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 退出时的原生广告弹窗
 */
class QuitAdDialogFragment : DialogFragment() {

    /**
     * Read from arguments in onCreate; when true, bindClickListeners moves the second child of
     * actualContent to the front.
     */
    private var operationPanelInTop: Boolean = false
    /**
     * Kept only in a field, not in arguments, so a fragment recreated by the system starts with
     * null and shows no ad.
     */
    private var ad: AdWrapper? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: QuitNativeAdBinding? = null

    /**
     * Throws NullPointerException if called outside the onCreateView to onDestroyView window.
     */
    private fun getBinding(): QuitNativeAdBinding = binding!!

    private var onPositiveListener: (() -> Unit)? = null

    private var onNegativeListener: (() -> Unit)? = null

    private var onDismissListener: (() -> Unit)? = null


    private fun bindClickListeners() {
        getBinding().quitButton.setOnClickListener {
            onPositiveClicked(it)
        }
        getBinding().cancelButton.setOnClickListener {
            onNegativeClicked(it)
        }

        // 根据操作面板位置调整顺序
        if (operationPanelInTop) { // 如果操作面板在上面，把顶部内容移到下面
            // With children [content, panel], removing index 1 and inserting it at 0 gives [panel,
            // content]; this needs at least two children.
            getBinding().actualContent.run {
                getChildAt(1).let {
                    removeViewAt(1)
                    addView(it, 0)
                }
            }
        }
        // Called last, so the ad is rendered after the child order is settled.
        showAd(ad)
    }

    private fun onPositiveClicked(view: View?) {
        // The dialog is dismissed before the callback runs.
        dismiss()
        onPositiveListener?.invoke()
    }

    private fun onNegativeClicked(view: View) {
        dismiss()
        onNegativeListener?.invoke()
    }


    /**
     * A null ad leaves adLayout at its layout-default visibility. The coroutine belongs to the
     * view lifecycle, so it is cancelled when the view is destroyed.
     */
    private fun showAd(ad: AdWrapper?) {
        if (ad == null) return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // The ad template is inflated without a parent and passed to the renderer with adroot
            // as its container.
            NativeAdRenderer.render(
                context,
                getBinding().adroot,
                LayoutInflater.from(context)
                    .inflate(R.layout.ads_quit_native_view, null),
                ad,
                AdPlacement.defaultPlacement()
            )
            // The ad area is revealed only after render returns.
            getBinding().adLayout.isVisible = true
        }
    }

    /**
     * Must be called before the view is created, because showAd reads this field once during
     * onViewCreated.
     */
    fun setAd(ad: AdWrapper?) {
        this.ad = ad
    }

    fun setOnNegativeListener(listener: (() -> Unit)?) {
        onNegativeListener = listener
    }

    fun setOnDismissListener(onDismissListener: (() -> Unit)?) {
        this.onDismissListener = onDismissListener
    }

    fun setOnPositiveListener(onPositiveListener: (() -> Unit)?) {
        this.onPositiveListener = onPositiveListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave the flag false.
        arguments?.apply {
            operationPanelInTop = getBoolean("operation_panel_in_top", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog's content is set.
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = QuitNativeAdBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the window size and gravity are reapplied each time the dialog
        // returns to the foreground.
        dialog?.window?.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // 设置居中
            params.gravity = Gravity.CENTER
            attributes = params
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps no longer close the dialog, so only the two buttons do.
        dialog?.setCancelable(false)
        bindClickListeners()

    }


    companion object {
        /**
         * Puts the flag in arguments so it survives recreation, unlike the ad and the listeners.
         */
        fun newInstance(operationPanelInTop: Boolean): QuitAdDialogFragment {
            val fragment = QuitAdDialogFragment()
            val args = Bundle()
            args.putBoolean("operation_panel_in_top", operationPanelInTop)
            fragment.arguments = args
            return fragment
        }
    }

}
