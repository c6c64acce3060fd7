/*
 * Shows search suggestions in a two-column staggered grid and passes the user's picks to whoever
 * sets onSuggestionClick. The binding exists from onCreateView to onDestroyView. In that window
 * onViewCreated builds the adapter from the activity-scoped SearchSuggestViewModel and observes
 * its suggestions, so every update redraws the whole list. It then asks the view model to load
 * suggestions.
 */
package search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchSuggestBinding
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import analytics.Analytics

class SearchFragment2 : Fragment() {
    private var binding: SearchSuggestBinding? = null
    /**
     * Throws if called while no view exists, that is before onCreateView or after onDestroyView.
     */
    private fun getBinding() = binding!!
    val viewModel by activityViewModels<SearchSuggestViewModel>()
    private var adapter: SearchSuggestAdapter? = null
    /**
     * Receives the suggestion text and its type, and is only invoked for non-null suggestions.
     */
    var onSuggestionClick: ((String, String?) -> Unit)? = null


    private fun observeViewModel() {
        val suggestionLiveData = viewModel.getSuggestions()
        suggestionLiveData.observe(viewLifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }
        viewModel.loadSuggest()
    }

    private fun setupRecyclerView() {
        // The adapter gets the list value present at setup time, which may still be null before
        // loadSuggest has run.
        adapter = SearchSuggestAdapter(layoutInflater, viewModel.getSuggestions().value, object:SearchSuggestAdapter.SuggestActions{
            override fun onClearRequested(inputStartIndex: Int) {
                Analytics.logEvent(activity, "Search", "History", "Clear")
                viewModel.clearHistory()
            }
            override fun onSuggestSelected(currentSuggest: String?, type: String?) {
                Analytics.logEvent(activity, "Search", "Suggest", "Item", "Click")
                currentSuggest?.let {
                    onSuggestionClick?.invoke(it, type)
                }
            }
        })
        getBinding().suggestRv.adapter = adapter
        getBinding().suggestRv.layoutManager = SafeStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        getBinding().suggestRv.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchSuggestBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before observing: a LiveData value that is already set is
        // delivered at once, and the observer only refreshes a non-null adapter.
        setupRecyclerView()
        observeViewModel()
    }

    companion object
}
