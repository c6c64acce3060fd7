/*
 * Full-screen, non-cancelable dialog that runs a callback set by the caller when its confirm
 * button is tapped.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.ForceUpdateDialogBinding
import com.style.personal.R

class UpdateDialogFragment : DialogFragment() {

    private var binding: ForceUpdateDialogBinding? = null
    /**
     * The listener is held only in this field and is not written to saved state, so it is null in
     * an instance the system recreates.
     */
    private var onConfirmListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment)
    }

    fun setOnConfirmListener(listener: (() -> Unit)?) {
        this.onConfirmListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ForceUpdateDialogBinding.inflate(inflater, container, false)
        // With this off, back presses and taps outside the dialog do not dismiss it.
        isCancelable = false
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
    }

    private fun bindClickListener() {
        binding?.run {
            confirmButton.setOnClickListener {
                onConfirmListener?.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view, and keeping the binding would hold on
        // to the old views.
        binding = null
    }

    companion object {
        fun create(): UpdateDialogFragment {
            return UpdateDialogFragment()
        }
    }

}
