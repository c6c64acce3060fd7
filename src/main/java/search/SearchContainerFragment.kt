/*
 * Hosts a search bar above a child container that switches between a suggestion child
 * (SearchFragment2) and a results child (SearchFragment), and shows a native banner ad. A query
 * can come from the keyboard action, a suggestion tap or the NO_SUGGEST launch arguments, and each
 * one goes through performSearch. performSearch hides the suggestion child and adds a fresh
 * results child. Blanking the input or calling handleBackPress removes the results child and shows
 * the suggestions again. The suggestion child is created in setupViews and must exist before
 * showHistory or performSearch runs, because both dereference it with !!. The ad listener is
 * registered on each resume and unregistered on each pause.
 */
package search

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ads.NoopAdListener
import app.binding.SearchContainerBinding
import app.ui.ClickUtils
import app.ui.InputMethodUtils
import ads.request.AdInfo
import ads.request.AdWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import admanager.AdManager
import adinfo.AdInfoFactory
import adhelper.NativeAdRenderer
import app.util.ClickGuard
import analytics.Analytics
import com.style.personal.R
import log.Logger
import aderror.AdError
import text.SimpleTextWatcher
import rt.SuggestMode

class SearchContainerFragment : Fragment() {
    private var binding: SearchContainerBinding? = null
    /**
     * Not cleared when showHistory removes it, so handleBackPress uses isAdded to tell whether it
     * is still on screen.
     */
    private var resultFragment: SearchFragment? = null
    /**
     * Created once per view in setupViews and kept in the container through hide and show, so it
     * is not rebuilt between searches.
     */
    private var historyFragment: SearchFragment2? = null
    /**
     * Banner last rendered by loadBannerAd; it is destroyed when a different wrapper replaces it
     * and in onDestroy.
     */
    private var bannerWrapper: AdWrapper? = null

    /**
     * Removing the results child and showing the suggestion child happen in one transaction, so
     * the container never shows both or neither.
     */
    private fun showHistory() {
        val transaction = this.childFragmentManager.beginTransaction()
        val resultFragment = resultFragment
        if (resultFragment != null) {
            transaction.remove(resultFragment)
        }
        val historyFragment = this.historyFragment!!
        transaction.show(historyFragment)
        transaction.commit()
    }

    /** An access to the binding after onCreateView and before onDestroyView. */
    private val requireBinding: SearchContainerBinding
        get() = this.binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = SearchContainerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        // Released in onDestroy rather than onDestroyView, so the banner wrapper is kept across
        // view teardown and freed once with the fragment.
        NativeAdRenderer.destroy(bannerWrapper)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the text listener and the banner coroutine see null; loadBannerAd checks for
        // it and skips rendering.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        historyFragment = SearchFragment2().also { fragment ->
            fragment.onSuggestionClick = { suggestion, portal ->
                val input = this.binding!!.searchInput
                input.setText(suggestion)
                input.clearFocus()
                InputMethodUtils.hideKeyboard(fragment.activity,
                        listOf(input))

                performSearch(suggestion, portal)
            }
        }

        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // replace clears whatever the container held, so a recreated view starts with only the new
        // suggestion child.
        transaction.replace(R.id.container, historyFragment!!)
        transaction.commit()

        val input = requireBinding.searchInput
        // The result of performSearch is returned, so on blank input it returns false and the
        // action is not consumed.
        input.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? -> this.onEditorAction(v, actionId, event) })
        input.addTextChangedListener(object : SimpleTextWatcher() {
            public override fun afterTextChanged(editable: Editable?) {
                val text = binding!!.searchInput.getText()
                // Whitespace-only text counts as blank: "  " hides the clear button and returns to
                // suggestions, just like empty text.
                if (text == null || text.isBlank()) {
                    binding!!.searchInputClear.visibility = View.INVISIBLE

                    showHistory()
                } else {
                    binding!!.searchInputClear.visibility = View.VISIBLE
                }
            }

            public override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireBinding.searchInputClear.setOnClickListener { onClearClicked() }

        requireBinding.searchBarBack.setOnClickListener { onBackClicked(it) }

        InputMethodUtils.showKeyboardFocus(context, requireBinding.searchInput)
        // newInstance's keyword: without suggestions it is searched at once.
        val args = arguments ?: return
        // Without arguments, setup ends here, so there is no hint and no automatic search.
        args.getString("hint")?.let { input.hint = it }
        val word = args.getString("searchWord")
        // Any other mode, or a null or blank keyword, leaves the field empty with the suggestions
        // in view.
        if (args.getString("mode") == SuggestMode.NO_SUGGEST.name && !word.isNullOrBlank()) {
            input.setText(word)
            performSearch(word, args.getString("portal"))
        }
    }

    override fun onResume() {
        super.onResume()

        loadAd()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in loadAd on every resume, so callbacks stop while paused
        // and the listener is not registered twice.
        AdManager.getInstance().unregisterListener(adListener)
        AdManager.getInstance().stopLoad(AdInfoFactory.create("sb1"))
    }

    private fun loadAd() {
        val adInfo = AdInfoFactory.create("sb1")
        AdManager.getInstance().registerListener(adInfo, adListener)
        // The second argument is 0 here and 2000 in the failure retry below.
        AdManager.getInstance().load(adInfo, 0, AdInfoFactory.loadParams("sb1"))
    }

    private val adListener = object : NoopAdListener() {
        override fun onAdLoaded(adInfo: AdInfo, wrapper: AdWrapper, cache: Boolean) {
            loadBannerAd(wrapper)
        }

        override fun onAdShown(wrapper: AdWrapper) {
            AdManager.getInstance().markShown(AdInfoFactory.create("sb1"))
        }

        override fun onAdLoadFailed(adInfo: AdInfo, isCache: Boolean, error: AdError) {
            // Cache failures are ignored. A non-cache failure loads the same adInfo again, passing
            // 2000 instead of 0.
            if (isCache) {
                return
            }

            Logger.log("SearchContainerFragment", "onAdLoadFailed: " + adInfo.pid)
            AdManager.getInstance().load(adInfo, 2000, AdInfoFactory.loadParams("sb1"))
        }
    }

    /** Shows the loaded banner on the main thread while the view is still alive. */
    private fun loadBannerAd(wrapper: AdWrapper): Job {
        // Tied to the view lifecycle scope, so the job is cancelled when the view is destroyed.
        return this.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // A disabled ad container also skips rendering, which leaves the previous banner and
            // wrapper in place.
            if (!this@SearchContainerFragment.isAdded || binding == null || !binding!!.adView.isEnabled) {
                return@launch
            }

            val oldWrapper = bannerWrapper
            // This is an identity check, so the same wrapper delivered again is re-rendered
            // without being destroyed first.
            if (oldWrapper !== wrapper) {
                NativeAdRenderer.destroy(oldWrapper)
            }
            bannerWrapper = wrapper

            val adContainer = binding!!.adView
            // Clearing the container first keeps it to one banner view at a time.
            adContainer.removeAllViews()
            adContainer.visibility = View.VISIBLE

            binding!!.adBadge.visibility = View.VISIBLE

            val bannerContent = View.inflate(requireContext(), R.layout.ads_banner_content, null)
            NativeAdRenderer.render(requireContext(), adContainer, bannerContent, wrapper, "sb1")
        }
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Any editor action submits, not only the search key, and the portal is always "active".
        return performSearch(requireBinding.searchInput.text?.toString(), "active")
    }

    private fun performSearch(query: String?, portal: String?): Boolean {
        // A blank query changes nothing: there is no analytics event, the keyboard stays and the
        // children are untouched.
        if (query == null || query.isBlank()) {
            return false
        }

        Analytics.logEvent("Search", mapOf("portal" to (portal ?: "unknown")), "Input", "Action")

        requireBinding.searchInput.clearFocus()
        InputMethodUtils.hideKeyboard(activity, listOf(requireBinding.searchInput))

        val transaction = this.childFragmentManager.beginTransaction()

        // Each search discards the old results child and adds a new one built from the query. The
        // suggestion child is only hidden, so showHistory can show it again.
        if (resultFragment != null) {
            transaction.remove(resultFragment!!)
        }

        transaction.hide(this.historyFragment!!)

        resultFragment = SearchFragment.newInstance(query)
        transaction.add(R.id.container, resultFragment!!)
        transaction.commit()

        return true
    }

    private fun onClearClicked() {
        // Empty text fires afterTextChanged, which hides the clear button and calls showHistory.
        requireBinding.searchInput.setText("")
    }

    private fun onBackClicked(view: View) {
        if (ClickGuard.isFastClick(view)) return

        // Returns before any analytics or keyboard work when the activity is not usable.
        if (ClickUtils.isActivityInvalid(activity)) return

        Analytics.trackEvent(activity, "Search", "Exit")
        InputMethodUtils.hideKeyboard(activity, listOf(requireBinding.searchInput))

        requireActivity().onBackPressed()
    }

    /**
     * Returns true when a results child was on screen and has been swapped back to suggestions, so
     * the caller should consume the back press. False means there is nothing to undo.
     */
    fun handleBackPress(): Boolean {
        val resultFragment = resultFragment
        if (resultFragment != null && resultFragment.isAdded) {
            showHistory()
            return true
        }

        return false
    }

    companion object {
        fun newInstance(keyword: String?, portal: String?, hint: String?, mode: SuggestMode) =
            SearchContainerFragment().apply {
                // mode is stored by name and compared with SuggestMode.NO_SUGGEST.name in
                // setupViews. A null keyword, portal or hint is stored as null.
                arguments = bundleOf("searchWord" to keyword, "portal" to portal, "hint" to hint, "mode" to mode.name)
            }
    }
}
