/*
 * Shows autocomplete suggestions for a keyword held in a view model scoped to the host activity,
 * so its state outlives this view. Once the view is created, setupRecycler builds the adapter
 * before initData starts collecting. While the view is at least started, each non-blank keyword
 * triggers a fetch, and each new suggestion list goes to the adapter with the current keyword.
 * Tapping a word hands it back to the view model.
 */
package tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TenorAutoKeywordBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorAutoKeywordFragment : Fragment() {
    private val viewModel by activityViewModels<TenorAutoKeywordViewModel>()
    private var binding: TenorAutoKeywordBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, while binding is null.
     */
    private val requireBinding get() = binding!!

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors stop when the view falls below STARTED and restart on return; because
            // keyword is a StateFlow, a restart replays its current value and fetches again.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // errors are ignored
                    viewModel.keyword.catch { }.collect {
                        // A blank keyword leaves the previous suggestions on screen.
                        if (it.isBlank().not()) {
                            viewModel.fetch()
                        }
                    }
                }

                launch {
                    // errors are ignored
                    viewModel.suggestions.catch { }.collect {
                        // The keyword is read when the list arrives, so it can be newer than the
                        // keyword those suggestions were fetched for.
                        adapter?.setData(it, viewModel.keyword.value)
                    }
                }
            }
        }
    }

    private var adapter: SuggestionAdapter? = null
    private fun setupRecycler() {
        adapter = SuggestionAdapter().apply {
            setOnWordClickListener {
                viewModel.onSelect(it)
            }
        }

        requireBinding.contentList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@TenorAutoKeywordFragment.adapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TenorAutoKeywordBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to the destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initData, or adapter?. would skip suggestion lists that arrive first.
        setupRecycler()
        initData()
    }


}
