/*
 * Shows device images in a three-column staggered grid fed by MediaFileViewModel's paging flow,
 * and opens a UCrop cropper when an image is tapped. The crop result returns through
 * onActivityResult, which passes the cropped URI to maker and then calls onCompleted. Permission
 * state drives an empty-state banner. The adapter reloads when permission is granted, when a
 * MediaStore image changes, or on resume with an empty list. A second result path, request code
 * 100101, reports a result to permissionCallback.
 */
package gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.Analytics
import app.BaseFragment
import app.binding.MakeSheetMainBinding
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.gallery.observeMedia
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import logging.Logger2
import app.ui.ImagePicker

class GalleryEditorFragment : BaseFragment() {

    companion object

    private var binding: MakeSheetMainBinding? = null

    private val adapter = GalleryAdapter()

    private var skipNextResume = false

    var portal: Int = 0

    var onCompleted: (() -> Unit)? = null

    /**
     * ownerProducer returning this scopes the ViewModel to this fragment rather than its activity.
     */
    private val viewModel: MediaFileViewModel by viewModels(ownerProducer = { this })

    /**
     * Function references are passed so context, activity and child fragment manager are looked up
     * when a request runs, not when the fragment is built.
     */
    private val permissionManager = PermissionRequester(::requireContext, ::requireActivity, { childFragmentManager }, this)

    var permissionCallback: ((Boolean, String?) -> Unit)? = null
        set(value) {
            // Any assignment, even null, calls addFlag(1), and updatePermissionBanner checks that
            // flag before touching the banner.
            maker.addFlag(1)
            field = value
        }

    var maker: ToolsMakerProcess = ToolsMakerProcess.create()

    init {
        Logger2.log("TAG", "GalleryEditorFragment has been created code = ${hashCode()}")
    }

    private fun setupViews() = binding?.apply {
        contentLayout.setOnClickListener(null)
        contentList.apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@GalleryEditorFragment.adapter
        }
        adapter.onItemClick = { mediaFile: MediaFile ->
            activity?.let { activity ->
                val crop = ImagePicker.buildCropper(mediaFile.uri)
                // portal 0 is logged as "Stickers", 1 as "Photos", and any other value as "ALL".
                Analytics.eventWithParams("NGallery", mapOf("portal" to if (portal == 0) "Stickers" else if (portal == 1)  "Photos" else "ALL"), "Cut", "Open")
                // A null cropper opens nothing. Starting with this fragment sends the crop result
                // to this fragment's onActivityResult.
                crop?.start(activity, this@GalleryEditorFragment)
            }
        }
        allowButton.setOnClickListener(::onAllowClick)
        updatePermissionBanner()
    }

    private fun onAllowClick(v: View) {
        Analytics.event("NGallery", "Permission", "Allow", "Click")
        requestPermission(false) {
            if (it) {
                Analytics.eventWithParams("NGallery", mapOf("portal" to "NGallery"), "Permission", "Succ")
                updatePermissionBanner()
            }
        }
    }

    private fun updatePermissionBanner() {
        // The banner is left as it is unless maker reports flag 1.
        if (!maker.hasFlag(1)) return
        // With permissions held, the empty layout is INVISIBLE, so it still keeps its layout
        // space.
        binding?.emptyLayout?.visibility = if (PermissionRequester.hasPermissions(requireContext())) View.INVISIBLE else View.VISIBLE
    }

    private fun requestPermission(push: Boolean = false, callback: (Boolean) -> Unit) {
        // When permissions are already held, this returns at once and callback is never invoked.
        // push chooses between the two request codes.
        if (PermissionRequester.hasPermissions(requireContext())) {
            return
        }
        permissionManager.requestWithCallback(if (push) PermissionRequester.REQUEST_REQUIRED_PERMISSIONS else PermissionRequester.REQUEST_SHOW_PERMISSION_SETTINGS) { granted ->
            if (view != null && isAdded) {
                if (granted) {
                    refreshList()
                }
                callback(granted)
            }
        }
    }

    private fun loadData() {
        viewModel.filterMode = portal
        // Collection is tied to the view lifecycle, so it stops in onDestroyView and each new view
        // starts its own collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingFlow.collect {
                adapter.submitData(it)
            }
        }
    }

    fun refreshList() {
        adapter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log("TAG", "NGallery onActivityResult")
        // onCompleted runs after any successful crop, even if no output URI or activity was
        // available.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Analytics.event("NGallery", "Cut", "Complate")
            data?.let {
                UCrop.getOutput(it)?.let { result ->
                    activity?.let {
                        maker.openAnimEditor(it, this, result.toString(), null, null, null, null, "ngallery", "NGallery")
                    }
                }
            }
            onCompleted?.invoke()
        } else if (requestCode == 100101) {
            if (resultCode == Activity.RESULT_OK) {
                val name = data?.getStringExtra("LOCAL_STICKER")
                // A null or empty LOCAL_STICKER extra counts as failure, as does any non-OK result
                // code.
                if (!TextUtils.isEmpty(name)) {
                    permissionCallback?.invoke(true, name)
                } else {
                    permissionCallback?.invoke(false, null)
                }
            } else {
                permissionCallback?.invoke(false, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MakeSheetMainBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding drops view references that outlive the view, and the binding?. calls
        // elsewhere then do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // One resume is skipped and the flag is reset, so only the next resume is affected.
        if (skipNextResume) {
            skipNextResume = false
        } else {
            if (PermissionRequester.hasPermissions(requireContext())) {
                // A list that already has items is not reloaded on resume, so only an empty list
                // is refreshed.
                if (adapter.itemCount > 0) return
                adapter.refresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData()
        // isAdded guards against a media change arriving after the fragment has left its host.
        observeMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
            if (isAdded) refreshList()
        }
    }
}
