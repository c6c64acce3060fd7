/*
 * The menu is built in code as a vertical list of padded TextViews instead of from a layout file.
 * The host sets the close listener, and both tappable rows call it first. "Rate us" passes true to
 * RateDialogFragment.showIfNeeded, where SecondaryHelper's back press passes false.
 */
package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.style.personal.R
import dialogs.RateDialogFragment

/** The main screen's drawer menu: the app's name, "Rate us" (opens the rate dialog) and "Close". */
class MenuFragment : Fragment() {
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in pixels; at density 2.0 this is 32 px on each side.
        val pad = (16 * resources.displayMetrics.density).toInt()
        fun item(text: CharSequence, click: (() -> Unit)?) = TextView(context).apply {
            this.text = text
            setPadding(pad, pad, pad, pad)
            // A null click leaves the row without a listener, which is how the title row stays
            // inert.
            click?.let { c -> setOnClickListener { c() } }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(item(getString(R.string.app_name), null))
            addView(item(getString(R.string.menu_rate_us)) {
                // With no listener set, the close call is skipped and the rate dialog still opens.
                onClose?.invoke()
                RateDialogFragment.showIfNeeded(requireActivity(), true)
            })
            addView(item(getString(R.string.menu_close)) { onClose?.invoke() })
        }
    }
}
