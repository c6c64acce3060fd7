/*
 * Search screen that switches one container between four child fragment layers based on the edit
 * text's content and focus. The trending fragment is added once and then only hidden or shown. The
 * keyword and suggestion fragments are created lazily, added once and then toggled. The result
 * fragment is rebuilt for every search and removed whenever another layer is shown. Typed text is
 * emitted to an activity-scoped view model, and keyword selections collected from it fill the
 * field and run a search. The cancel button's width animates between zero and 60f.dp(), its
 * enabled flag records the target state, and its tag holds the running animator.
 */
package tenor

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.BaseFragment
import app.binding.TenorCombineBinding
import app.ext.dp
import app.ext.isFastClick
import app.ext.setVisibleIf
import app.ui.ClickUtils
import app.ui.InputMethodUtils
import com.style.personal.R
import kotlinx.coroutines.launch

class TenorSearchFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes its
     * callback runs inside that window.
     */
    private var binding: TenorCombineBinding? = null
    private var defaultFragment: TenorTrendingFragment? = null
    private var historyFragment: TenorAutoKeywordFragment? = null
    private var suggestionFragment: TenorSearchSuggestionFragment? = null
    private var queryResultFragment: TenorSearchResultFragment? = null
    /**
     * Scoped to the host activity, so other fragments in that activity that request this type get
     * the same instance and flows.
     */
    private val viewModel: TenorAutoKeywordViewModel by activityViewModels()

    // 正在运行的宽度动画保存在按钮的 tag 中
    private fun cancelRunningAnimation() {
        binding?.cancelButton?.let {
            // Only updateCancelButton stores a ValueAnimator here, so a null or other tag is
            // skipped; runCatching swallows anything cancel throws.
            if (it.tag is ValueAnimator) {
                runCatching { (it.tag as ValueAnimator).cancel() }
            }
        }
    }

    private fun observeQueryFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Blank selections are ignored. setText also fires the text watcher, which emits the
            // keyword and, if the field is focused, shows the keyword layer. performSearch then
            // hides that layer again.
            viewModel.keywordSelections.collect { keyword ->
                if (keyword.isNotBlank()) {
                    binding!!.editText.run {
                        setText(keyword)
                        setSelection(keyword.length)
                    }
                    performSearch(keyword)
                }
            }
        }
    }

    private fun setupSearchView() {
        // commitNow adds this fragment immediately, so later transactions can hide or show it
        // through defaultFragment!! without failing on an unattached fragment.
        defaultFragment = TenorTrendingFragment.newInstance()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.content_container, defaultFragment!!)
        }.commitNow()

        binding!!.editText.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun afterTextChanged(editable: Editable?) = Unit
                override fun onTextChanged(keyword: CharSequence?, start: Int, before: Int, count: Int) {
                    // One coroutine is launched per text change, tied to the view lifecycle, so
                    // pending emits stop once the view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.keyword.emit(keyword.toString())
                    }

                    binding!!.searchInputClear.setVisibleIf(!keyword.isNullOrBlank())

                    // Non-blank text only expands the cancel button; clearing the text never
                    // collapses it.
                    if (!keyword.isNullOrBlank()) {
                        updateCancelButton(true)
                    }

                    // Layers switch only while focused: blank text shows suggestions, non-blank
                    // text shows the keyword fragment.
                    if (isFocused) {
                        if (keyword.isNullOrBlank()) {
                            showSuggestions()
                        } else {
                            showHistory()
                        }
                    }
                }
            })

            setOnFocusChangeListener { _, hasFocus ->
                if (ClickUtils.isContextInvalid(this.context) || !isAdded) return@setOnFocusChangeListener

                if (hasFocus && text.isNullOrBlank()) {
                    updateCancelButton(true)
                    showSuggestions()
                } else if (!hasFocus && queryResultFragment?.isVisible != true) {
                    updateCancelButton(false)
                    showDefault()
                }
            }

            setOnEditorActionListener { _, _, _ ->
                val input = binding!!.editText.text
                // Returning false for blank input leaves the editor action unconsumed, so no
                // search runs.
                if (!input.isBlank()) {
                    performSearch(binding!!.editText.text.toString())
                    true
                } else false
            }
        }

        // 设置清除按钮点击事件
        binding!!.searchInputClear.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            // This fires onTextChanged with empty text, which hides this clear icon and, if the
            // field is focused, shows suggestions.
            binding!!.editText.setText("")
        }

        binding!!.cancelButton.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            updateCancelButton(false)
            binding!!.editText.run {
                // Clearing while still focused first switches to suggestions. clearFocus then
                // triggers the focus listener, which collapses the button and shows the trending
                // layer before showDefault below runs again.
                text.clear()
                clearFocus()
            }
            showDefault()
            InputMethodUtils.hideKeyboard(requireContext(), listOf(binding!!.editText))
        }
    }


    companion object {
        /**
         * Called on every animation frame; writing the animated int into layoutParams.width needs
         * requestLayout to take effect.
         */
        private fun expandCancelWidth(cancelBtn: TextView, animation: ValueAnimator) {
            val layoutParams = cancelBtn.layoutParams
            layoutParams.width = animation.animatedValue as Int
            cancelBtn.requestLayout()
        }

        private fun collapseCancelWidth(cancelBtn: TextView, animation: ValueAnimator) {
            val layoutParams = cancelBtn.layoutParams
            layoutParams.width = animation.animatedValue as Int
            cancelBtn.requestLayout()
        }
    }

    private fun updateCancelButton(show: Boolean) {
        val cancelBtn = binding!!.cancelButton
        // isEnabled doubles as the expanded flag, so a repeated call with the same show value does
        // nothing.
        if (cancelBtn.isEnabled && !show) {
            cancelBtn.isEnabled = false
            cancelRunningAnimation()
            // Starting from the current width lets an interrupted expand collapse from where it
            // stopped, for example 40px down to 0 over 300 ms.
            val animation = ValueAnimator.ofInt(cancelBtn.width, 0).apply {
                addUpdateListener { collapseCancelWidth(cancelBtn, it) }
                duration = 300
            }
            cancelBtn.tag = animation
            animation.start()
        } else if (!cancelBtn.isEnabled && show) {
            cancelBtn.isEnabled = true
            cancelRunningAnimation()
            val animation = ValueAnimator.ofInt(cancelBtn.width, 60f.dp())
                .apply {
                    addUpdateListener {
                        expandCancelWidth(cancelBtn, it)
                    }
                    duration = 300
                }
            cancelBtn.tag = animation
            animation.start()
        }
    }

    private fun showHistory() {
        // Created once and reused; the add below only runs while it is not yet added.
        if (historyFragment == null) historyFragment = TenorAutoKeywordFragment()

        childFragmentManager.beginTransaction().apply {
            if (suggestionFragment != null) hide(suggestionFragment!!)
            // Results are removed rather than hidden, so the next search always builds a fresh
            // result fragment.
            if (queryResultFragment != null) remove(queryResultFragment!!)
            hide(defaultFragment!!)
            if (suggestionFragment != null) hide(suggestionFragment!!)

            historyFragment?.let {
                if (!it.isAdded) {
                    add(R.id.content_container, it)
                }
                show(it)
            }
        }.commitNow()
    }

    private fun performSearch(keyword: String) {
        childFragmentManager.beginTransaction().run {
            // 隐藏已显示的图层并移除旧的搜索结果
            suggestionFragment?.let { hide(it) }
            historyFragment?.let { hide(it) }
            defaultFragment?.let { hide(it) }
            queryResultFragment?.let { remove(it) }

            // Each search builds a new instance from the keyword, so earlier results are never
            // reused.
            queryResultFragment = TenorSearchResultFragment.newInstance(keyword)
            add(R.id.content_container, queryResultFragment!!)
            show(queryResultFragment!!)
        }.commitNow()
        // This guard is skipped when the activity context is invalid, because requireContext
        // throws once the fragment is detached.
        if (!ClickUtils.isContextInvalid(activity)) {
            InputMethodUtils.hideKeyboard(requireContext(), listOf(binding!!.editText))
        }
    }

    private fun showSuggestions() {
        if (suggestionFragment == null) suggestionFragment = TenorSearchSuggestionFragment()

        childFragmentManager.beginTransaction().apply {
            // The !! requires setupSearchView to have already created and added the trending
            // fragment.
            hide(defaultFragment!!)
            historyFragment?.let { hide(it) }
            queryResultFragment?.let { remove(it) }

            suggestionFragment?.let {
                if (!it.isAdded) {
                    add(R.id.content_container, it)
                }
                show(it)
            }
        }.commitNow()
    }

    // 在取消按钮点击或焦点丢失时显示默认视图
    private fun showDefault() {
        childFragmentManager.beginTransaction().run {
            suggestionFragment?.let { hide(it) }
            historyFragment?.let { hide(it) }
            queryResultFragment?.let { remove(it) }
            // The cancel button is left as it is; callers collapse it themselves.
            show(defaultFragment!!)
        }.commitNow()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TenorCombineBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the destroyed view from being retained; any later binding!!
        // would throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs first so the trending fragment exists before a collected selection triggers
        // layer changes.
        setupSearchView()
        observeQueryFlow()
    }
}
