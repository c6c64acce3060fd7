/*
 * Keeps the last list passed to showResult and redraws it into a vertical column whenever a view
 * exists. A result that arrives before onCreateView is drawn once the view is made, and one that
 * arrives after onDestroyView waits for the next view.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bratelio.sticker.moudle.stickers.search.by.image.ImageMatch
import com.bumptech.glide.Glide

/** Lists the stickers found for the picture, nearest first, or says that none were found. */
class ResultFragment : Fragment() {
    private var result: List<ImageMatch>? = null
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        list = column
        show()
        return ScrollView(inflater.context).apply { addView(column) }
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    fun showResult(result: List<ImageMatch>) {
        this.result = result
        show()
    }

    private fun show() {
        val column = list ?: return
        val matches = result ?: return
        // Cleared first so that a later showResult replaces the earlier images instead of adding
        // to them.
        column.removeAllViews()
        if (matches.isEmpty()) {
            column.addView(TextView(column.context).apply { text = "No similar stickers found" })
            return
        }
        // Converts 96 dp to pixels; at density 2.0, each image is 192 px square.
        val size = (96 * column.resources.displayMetrics.density).toInt()
        for (match in matches) {
            val image = ImageView(column.context).apply {
                layoutParams = LinearLayout.LayoutParams(size, size)
                contentDescription = match.id
            }
            column.addView(image)
            Glide.with(this).load(match.imageUrl).into(image)
        }
    }
}
