package tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TenorSearchSuggestionBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorSearchSuggestionFragment : Fragment() {

    /**
     * Throws a NullPointerException if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    private var _binding: TenorSearchSuggestionBinding? = null

    /**
     * ViewModel to handle suggestions.
     */
    private val suggestViewModel: TenorSuggestionViewModel by viewModels()

    /**
     * ViewModel to handle search keywords.
     */
    private val searchViewModel by createViewModelLazy(
        viewModelClass = TenorAutoKeywordViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * ViewModel to handle the search history.
     */
    private val resultViewModel by createViewModelLazy(
        viewModelClass = TenorSearchHistoryViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Adapter for suggestions.
     */
    private var suggestionAdapter: TenorSearchAdapter? = null

    private fun launchCollectors() {
        // Collect suggestions and search history while the view is started
        viewLifecycleOwner.lifecycleScope.launch {
            // Repeat the collection on the lifecycle provided by viewLifecycleOwner
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine, so one collect never blocks the other.
                // Both stop below STARTED and restart on return.
                launch {
                    suggestViewModel.getState()
                        .catch { }
                        .collect { state ->
                            if (state is DataState.Loaded) {
                                // Only Loaded states change the list. Other states leave what is
                                // already shown.
                                val list = state.data.map { SearchState.SubtitleState(title = it) }
                                suggestionAdapter?.setRecommend(list)
                            }
                        }
                }

                launch {
                    resultViewModel.searchHistory
                        .catch { }
                        .collect { state ->
                            val list = state.map { SearchState.TitleState(title = it) }
                            suggestionAdapter?.setHistory(list)
                        }
                }
            }
        }
    }

    /**
     * Sets up the RecyclerView for displaying the suggestion list.
     */
    private fun setupList() {
        // Initialize the suggestion adapter
        suggestionAdapter = TenorSearchAdapter().apply {
            // Set the click listener for suggestions
            setOnSuggestionClick {
                // Blank keywords, such as "" or "  ", are ignored.
                if (!it.isBlank()) {
                    searchViewModel.onSelect(keyword = it)
                }
            }
            // Set the click listener for history delete button
            setOnHistoryDeleteClick {
                if (!it.isBlank()) {
                    resultViewModel.delete(keyword = it)
                }
            }
        }

        // Set up the view
        binding.contentRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = suggestionAdapter
        }
    }

    /**
     * Refreshes the suggestions and the search history from the ViewModels.
     */
    private fun refreshSuggestions() {
        // Fetch suggestions only when the adapter has none yet
        if (suggestionAdapter?.hasRecommend() == false) {
            // If the adapter is null, the comparison is null == false, which is false, so nothing
            // is fetched.
            suggestViewModel.fetch()
        }
        // History is re-read on every resume, so keywords added or deleted elsewhere show up here.
        resultViewModel.fetch()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        _binding = TenorSearchSuggestionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so the adapter already exists here.
        refreshSuggestions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before collection starts, so the first emissions have an adapter
        // to update.
        setupList()
        launchCollectors()
    }
}
