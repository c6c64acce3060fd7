package menu

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.StickerListMenuBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The "more" menu of the sticker, pack and bookmark screens: share, block, report and delete
 * rows. A row shows when its flag is on and the screen has set its action; a tap runs the action
 * and closes the menu. Cancelling the menu runs the close action.
 */
class StickerMenuDialog : BottomSheetDialogFragment() {
    private var shareAction: Runnable? = null
    private var blockAction: Runnable? = null
    private var reportAction: Runnable? = null
    private var deleteAction: Runnable? = null
    private var closeAction: Runnable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = StickerListMenuBinding.inflate(inflater, container, false)
        val args = arguments ?: Bundle()
        bindRow(binding.shareBtn, args.getBoolean(ARG_SHARE), shareAction)
        bindRow(binding.blockBtn, args.getBoolean(ARG_BLOCK), blockAction)
        bindRow(binding.reportBtn, args.getBoolean(ARG_REPORT), reportAction)
        bindRow(binding.deleteBtn, args.getBoolean(ARG_DELETE), deleteAction)
        return binding.root
    }

    private fun bindRow(row: View, shown: Boolean, action: Runnable?) {
        row.visibility = if (shown && action != null) View.VISIBLE else View.GONE
        row.setOnClickListener {
            action?.run()
            dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        closeAction?.run()
    }

    fun setShareAction(action: Runnable) { shareAction = action }
    fun setOnShareClick(action: Runnable) { shareAction = action }
    fun setOnBlockClick(action: Runnable) { blockAction = action }
    fun setReportAction(action: Runnable) { reportAction = action }
    fun setOnReportClick(action: Runnable) { reportAction = action }
    fun setDeleteAction(action: Runnable) { deleteAction = action }
    fun setOnCloseClick(action: Runnable) { closeAction = action }

    companion object {
        private const val ARG_SHARE = "share"
        private const val ARG_BLOCK = "block"
        private const val ARG_REPORT = "report"
        private const val ARG_DELETE = "delete"

        fun create(share: Boolean, block: Boolean, report: Boolean, delete: Boolean): StickerMenuDialog {
            return StickerMenuDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHARE, share)
                    putBoolean(ARG_BLOCK, block)
                    putBoolean(ARG_REPORT, report)
                    putBoolean(ARG_DELETE, delete)
                }
            }
        }

        /** The menu of a pack or bookmark: share and block, and report unless the pack is the user's own. */
        @JvmStatic
        fun newInstance(isLocalPack: Boolean = false): StickerMenuDialog =
            create(share = true, block = true, report = !isLocalPack, delete = false)
    }
}
