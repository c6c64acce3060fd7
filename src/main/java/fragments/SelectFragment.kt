/*
 * The button asks the host activity for gallery permission. The activity then calls
 * onGalleryPermissionResult, which opens the image picker if all gallery permissions are granted.
 * The chosen image is copied into a fixed cache file, and that path goes to the activity-scoped
 * view model's search.
 */
package fragments

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageViewModel
import permission.PermissionSource
import java.io.File

/** The first step of search by image: asks for the gallery, lets the user pick a picture, starts the scan. */
class SelectFragment : Fragment() {
    private val viewModel by activityViewModels<SearchByImageViewModel>()
    /**
     * Registered as a property initialiser, before the fragment is created, as the Activity Result
     * API requires; a cancelled pick gives null and does nothing.
     */
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::scan) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(inflater.context).apply {
            text = "Choose a picture"
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            // The cast assumes the host is SearchByImageActivity, and any other host throws
            // ClassCastException.
            setOnClickListener { (requireActivity() as SearchByImageActivity).requestGalleryPermission(false) }
        }

    /** Called by the activity after each permission request: opens the picker once the gallery may be read. */
    fun onGalleryPermissionResult() {
        val granted = PermissionSource.GALLERY.permissions().all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) pick.launch("image/*")
    }

    private fun scan(uri: Uri) {
        // The same file name is reused, so each scan overwrites the previous copy, and a stream
        // that cannot be opened starts no search.
        val file = File(requireContext().cacheDir, "search_by_image")
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        viewModel.search(file.path)
    }

    companion object {
        @JvmStatic
        fun newInstance() = SelectFragment()
    }
}
