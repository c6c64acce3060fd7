/*
 * Keeps the path given to setImage and decodes it into the ImageView whenever both exist. The
 * picture therefore appears whether setImage is called before or after the view is created.
 */
package fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment

/** Shows the picture being scanned. */
class ScanningFragment : Fragment() {
    private var imagePath: String? = null
    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            imageView = this
            show()
        }

    override fun onDestroyView() {
        imageView = null
        super.onDestroyView()
    }

    fun setImage(path: String) {
        imagePath = path
        show()
    }

    private fun show() {
        val path = imagePath ?: return
        // Decodes the full-size file on the calling thread; a file that fails to decode gives a
        // null bitmap, which clears the image.
        imageView?.setImageBitmap(BitmapFactory.decodeFile(path))
    }
}
