/*
 * Shows a tag-picking screen for one photo. It embeds a PhotoTagFragment built from the url and
 * tags in its arguments, wires up Done and Back buttons, and logs open and done events. When the
 * fragment stops, the picker's current tags are written to the activity-scoped
 * StickerListViewModel, which is how the edited tags reach the rest of the host activity.
 */
package com.bratelio.sticker.moudle.maker.result

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.EditorSaveTagBinding
import com.style.personal.R
import core.AppContext
import app.cydavo.PhotoTagFragment
import telraTor.StickerListViewModel

class TagEditorFragment : Fragment() {

    companion object TagEditorLauncher {

        /**
         * The values travel in the arguments bundle, so onCreate can read them again after the
         * fragment is recreated.
         */
        fun newInstance(
            url: String, tags: ArrayList<String>
        ): TagEditorFragment {
            val tagEditorFragment =
                TagEditorFragment()
            val args = Bundle()
            args.putString("url", url)
            args.putStringArrayList("tags", tags)
            tagEditorFragment.arguments = args
            return tagEditorFragment
        }
    }

    private var url: String? = null
    private var tags: ArrayList<String>? = null
    private var binding: EditorSaveTagBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val requireBinding: EditorSaveTagBinding
        get() = binding!!

    private var tagPickerFragment: PhotoTagFragment? = null
    /**
     * Scoped to the host activity, so replaceTags in onStop updates the instance the activity's
     * other fragments share.
     */
    private val viewModel: StickerListViewModel by activityViewModels()

    private fun setupChildFragment() {
        // After recreation the child fragment manager restores the picker by itself, so that
        // instance is reused instead of a second one being committed.
        val restoredPicker = childFragmentManager.findFragmentById(R.id.container) as? PhotoTagFragment
        if (restoredPicker != null) {
            tagPickerFragment = restoredPicker
        } else {
            val photoTagFragment = PhotoTagFragment()
            val args = Bundle()
            args.putString("photo_url", url)
            args.putStringArrayList("photo_tags", tags)
            photoTagFragment.arguments = args
            tagPickerFragment = photoTagFragment
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.container, tagPickerFragment!!)
            fragmentTransaction.commit()
        }
        // The listeners are set on every view creation because each view creation inflates a new
        // binding.
        requireBinding.doneBtn.setOnClickListener {
            tagPickerFragment?.finishTagging()
            Analytics.logEvent(
                AppContext.getContext(), "EditorSave", "Tag", "Done"
            )
        }
        requireBinding.backBtn.setOnClickListener {
            // Back is handed to the host activity instead of being handled inside this fragment.
            requireActivity().onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            url = args.getString("url")
            tags = args.getStringArrayList("tags")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EditorSaveTagBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // onStop also runs when the app goes to the background, not only when this screen is
        // popped, so the view model can receive tags more than once. When no picker is set,
        // nothing is written.
        tagPickerFragment?.let {
            val finalTags = it.tags
            viewModel.replaceTags(finalTags)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChildFragment()
        Analytics.logEvent(
            AppContext.getContext(), "EditorSave", "Tag", "Open"
        )
    }

}
