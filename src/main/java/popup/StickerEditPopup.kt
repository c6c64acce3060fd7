/*
 * Builds the menu in code on every call: a white vertical list of text rows in a focusable
 * PopupWindow, positioned from the pressed view's window coordinates.
 */
package popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.style.personal.R

/**
 * The long-press menu of a sticker in the sticker choosers: edit, share and delete. It is shown
 * over anchorView (the screen's root) at the pressed view (point); a tap tells the listener and
 * closes the menu.
 */
object StickerEditPopup {

    interface Listener {
        fun onEdit(path: String)
        fun onShare(path: String)
        fun onLink(keyword: String, link: String)
        fun onDelete(path: String)
    }

    @JvmStatic
    fun show(activity: Activity?, anchorView: View, source: String, point: View, stickerPath: String, listener: Listener) {
        // Returns without showing when there is no activity, it is finishing, or anchorView has no
        // window token, since showAtLocation needs an attached window.
        if (activity == null || activity.isFinishing || anchorView.windowToken == null) return
        val menu = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // Setting focusable to true, together with the background set next, lets an outside tap or
        // back close the menu.
        val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        fun row(label: Int, action: () -> Unit) {
            // This is 12 dp in pixels. At density 2.0 it is 24 px, so each row gets 48 px of side
            // padding and 24 px above and below.
            val padding = (12 * activity.resources.displayMetrics.density).toInt()
            menu.addView(TextView(activity).apply {
                setText(label)
                setPadding(padding * 2, padding, padding * 2, padding)
                setOnClickListener {
                    popup.dismiss()
                    action()
                }
            })
        }
        row(R.string.menu_edit) { listener.onEdit(stickerPath) }
        row(R.string.sticker_popup_share) { listener.onShare(stickerPath) }
        row(R.string.sticker_popup_delete) { listener.onDelete(stickerPath) }
        val location = IntArray(2)
        point.getLocationInWindow(location)
        // The menu's top-left corner lands at the pressed view's left edge and vertical middle, in
        // window coordinates.
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + point.height / 2)
    }
}
