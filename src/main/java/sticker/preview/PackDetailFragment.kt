/*
 * Shows a report-success view whose close button forwards taps to a listener set by the host. The
 * view binding exists only between onCreateView and onDestroyView. Clicks are wired in
 * onViewCreated, after inflation.
 */
package sticker.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import app.binding.DetailReportSuccessBinding

@StabilityInferred(parameters = 0)
class PackDetailFragment : Fragment() {

    companion object

    /**
     * May be set before or after the view exists, because it is read only when the button is
     * tapped.
     */
    private var actionListener: (() -> Unit)? = null

    private var _binding: DetailReportSuccessBinding? = null

    /**
     * Throws if read outside the view's lifetime, when _binding is null.
     */
    private val binding get() = _binding!!

    private fun bindClicks() {
        binding.closeButton.setOnClickListener { onActionClicked(it) }
    }

    private fun onActionClicked(view: View) {
        actionListener?.invoke()
    }

    fun setOnActionListener(listener: (() -> Unit)?) {
        actionListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailReportSuccessBinding.inflate(inflater, container, false)
        return _binding?.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference because the fragment can outlive its view, so it holds no destroyed
        // view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }
}
