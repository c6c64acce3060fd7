/*
 * Edits the caption of one sticker and previews its image, opened by
 * EmotionEditorActivity.startEdit. create stores uri, text and index in the arguments, and
 * onCreate reads them and registers a soft keyboard listener. onViewCreated postpones the enter
 * transition, then setupViews builds the colour list, the title bar and the text field, restores
 * any saved style, and calls loadContent, which fills the views and releases the transition.
 * Tapping Done writes the text, colour and style for index into the view model shared with the
 * activity, then goes back. binding exists only from onCreateView until onDestroyView.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.anim.AnimMakerText
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import app.binding.FragmentEmotionTextBinding
import transition.SharedElementTransition
import app.ui.InputMethodUtils
import app.ui.SoftKeyboardResizer
import app.ui.textstyle.TextColorAdapter
import analytics.Analytics
import titlebar.TitleBar
import app.util.ClickGuard
import core.AppContext

class EmotionTextEditFragment : Fragment() {
    companion object {
        fun create(text: String, uriString: String, index: Int): EmotionTextEditFragment {
            val fragment = EmotionTextEditFragment()
            fragment.arguments = Bundle().apply {
                putString("uri", uriString)
                putString("text", text)
                putInt("index", index)
            }
            return fragment
        }
    }

    private var binding: FragmentEmotionTextBinding? = null
    /**
     * Throws if read while no view exists, that is before onCreateView or after onDestroyView.
     */
    private val requireBinding: FragmentEmotionTextBinding
        get() = binding!!

    // Shared with the host activity
    private val viewModel: EmotionViewModel by activityViewModels()
    private var uri: String? = null
    private var text: String? = null
    /**
     * Stays 0 when the arguments carry no index.
     */
    private var index: Int = 0

    private fun setupViews() {
        val adapter = TextColorAdapter(TextColorAdapter.ColorMode.ANIM)
        adapter.setItems(AnimMakerText.getTextMarkColors())
        adapter.setClickListener { _, colorIndex ->
            val fontWeight = if (colorIndex == 0) 2 else 1
            Analytics.sendWithParams(
                requireContext(),
                "EmotionText",
                Analytics.params().put("index", colorIndex.toString()).build(),
                "Color",
                "Select"
            )
            // The swatch position itself is passed to setTextColor.
            requireBinding.editText.setTextColor(colorIndex)
            requireBinding.editText.setStyle(StyleEditText.StyleType.fromFlag(fontWeight))
        }
        requireBinding.textColorList.apply {
            setAdapter(adapter)
            setLayoutManager(
                LinearLayoutManager(
                    AppContext.get(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
        }

        val titleBarItem = TitleBar.TitleBarMenuItem(requireContext(), getString(R.string.done)).apply {
            setOnClickListener { view: View ->
                if (!ClickGuard.isFastClick(view)) {
                    Analytics.send(requireContext(), "EmotionText", "Done", "Click")
                    // With any other host activity, the tap is only logged and nothing is saved.
                    if (activity is EmotionEditorActivity) {
                        requireBinding.apply {
                            val editable = editText.getText()
                            // Empty or blank text is not saved, so the view model keeps its
                            // earlier value for this index.
                            if (editable != null && !editable.isBlank()) {
                                viewModel.updateTextStyle(
                                    index,
                                    editText.getText().toString(),
                                    editText.getTextColor(),
                                    editText.getStyleFlag()
                                )
                            }
                        }
                        (activity as EmotionEditorActivity).onBackPressed()
                    }
                }
            }
        }
        (titleBarItem.getView() as TextView).apply {
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        }

        val titleBarConfig = TitleBar.Config.TitleBarConfigBuilder()
            .setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            .setOnBackClickListener {
                // The back icon takes the same path as Done but saves nothing.
                requireActivity().onBackPressed()
            }
            .setTitle(getString(R.string.fragment_editor_save_editor))
            .setTitleColor(ContextCompat.getColor(requireContext(), R.color.black))
            .addMenuItem(titleBarItem)
            .setBackIcon(R.drawable.thin_back)
            .setBackVisible(true)
        requireBinding.titleBar.apply {
            setConfig(titleBarConfig.build())
            refresh()
        }

        requireBinding.editText.apply {
            // This font, size, stroke and cursor are applied before the saved style, so a saved
            // colour and style override the defaults.
            setTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_black))
            setFontSize(38f)
            setBgStrokeWidth(10)
            setCursorDrawable(R.drawable.emotion_style_text_cursor)
        }

        // Restores the last saved colour and style from the view model shared with the activity.
        // When nothing has been saved, the editor keeps its defaults.
        val textStyle = viewModel.textStyleLiveData.value
        if (textStyle != null) {
            val savedStyleFlag: Int = textStyle.styleFlag
            requireBinding.editText.apply {
                setTextColor(textStyle.color)
                setStyle(StyleEditText.StyleType.fromFlag(savedStyleFlag))
            }
        }

        loadContent()
    }

    private fun loadContent() {
        requireBinding.apply {
            editText.setText(text)
            preview.setImageURI(uri)
            // Must equal the name the activity set on the tapped image (uri plus index), or the
            // shared element transition finds no match.
            ViewCompat.setTransitionName(preview, uri + index)
            // Releases the transition postponed in onViewCreated, now that the preview has its
            // image and name. Without this call, the enter transition stays postponed.
            startPostponedEnterTransition()
            InputMethodUtils.showKeyboard(
                requireContext(),
                editText.getInputET()
            )
            // The colour list becomes visible only once the content is loaded.
            textColorList.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, uri and text stay null and index stays 0.
        arguments?.run {
            uri = getString("uri")
            text = getString("text")
            index = getInt("index")
        }

        // Plays when this fragment is popped, moving the preview back to the editor's image.
        sharedElementReturnTransition = SharedElementTransition()
        Analytics.send(AppContext.get(), "EmotionText", "Open")
        // Each keyboard change launches work that waits until the fragment is resumed. The
        // binding?. chain skips it if the view is gone. Hiding the keyboard clears focus, and
        // showing it asks again for input on the field.
        SoftKeyboardResizer.attach(activity, false) { visible: Boolean ->
                lifecycleScope.launchWhenResumed {
                    binding?.editText?.getInputET()?.run {
                        if (!visible) {
                            clearFocus()
                        } else {
                            InputMethodUtils.showKeyboard(requireContext(), this)
                        }
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must be set before onViewCreated, because setupViews reads requireBinding.
        binding = FragmentEmotionTextBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.editText?.let {
            // The keyboard is hidden before binding is cleared, while the input field can still be
            // reached.
            InputMethodUtils.hideKeyboard(requireContext(), listOf(it.getInputET()))
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Held until loadContent has set the preview's image and transition name.
        postponeEnterTransition()
        setupViews()
    }
}
