package report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R

/**
 * The more-menu sheet of a profile: a "Report" row and a block row, each shown when its flag is
 * set; a tap runs the row's listener and closes the sheet. (The first two flags name rows that no
 * caller listens for.)
 */
class ReportDialogFragment : BottomSheetDialogFragment() {
    companion object factory {
        @JvmStatic
        fun newInstance(first: Boolean, second: Boolean, report: Boolean, unblock: Boolean) = ReportDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("report", report)
                putBoolean("unblock", unblock)
            }
        }
    }

    private var onReport: (() -> Unit)? = null
    private var onUnblock: (() -> Unit)? = null

    fun setOnReportListener(listener: () -> Unit) {
        onReport = listener
    }

    fun setOnUnblockListener(listener: () -> Unit) {
        onUnblock = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        fun row(flag: String, text: Int, action: () -> (() -> Unit)?) {
            if (arguments?.getBoolean(flag) != true) return
            list.addView(TextView(inflater.context).apply {
                setText(text)
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    dismiss()
                    action()?.invoke()
                }
            })
        }
        row("report", R.string.user_menu_report) { onReport }
        row("unblock", R.string.user_menu_block) { onUnblock }
        return list
    }
}
