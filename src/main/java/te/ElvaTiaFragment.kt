/*
 * Shows local stickers in a three-column grid backed by this page's own ElvaTiaViewModel, which is
 * shared with the host's StickerSelectViewModel. onViewCreated asks for the stickers, passing
 * whether the pack is animated, then attaches the view model and pack to the shared model. Two
 * coroutines tied to the view lifecycle then redraw the grid: one when the sticker list changes,
 * the other when the selected indexes change, which it also reports upward as a yes/no.
 */
package te

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.MineStickersBinding
import kotlinx.coroutines.launch
import logging.Logger2
import elvatia.ElvaTiaViewModel
import stickerselect.StickerSelectViewModel

class ElvaTiaFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no view after its
     * view is destroyed.
     */
    private var _binding: MineStickersBinding? = null
    private val viewModel by viewModels<ElvaTiaViewModel>()
    /**
     * Both lateinit fields are set by newInstance, or by the host dialog when the system restores
     * this page, and read in onViewCreated, so they must be assigned before the view is created.
     */
    lateinit var onAddClick: () -> Unit
    lateinit var stickerSelectViewModel: StickerSelectViewModel

    companion object {
        fun newInstance(
            onAddClick: () -> Unit,
            stickerSelectViewModel: StickerSelectViewModel
        ): ElvaTiaFragment {
            val fragment = ElvaTiaFragment()
            fragment.onAddClick = onAddClick
            fragment.stickerSelectViewModel = stickerSelectViewModel
            return fragment
        }
    }

    // Only valid between onCreateView and onDestroyView
    private val binding: MineStickersBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MineStickersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null pack counts as not animated, here and in the adapter below.
        viewModel.getLocalStickersWithAnim(stickerSelectViewModel.stickerPack?.isAnimatedStickerPack ?: false)

        // The pack is copied onto this view model after loading starts, so the load call only gets
        // the animated flag.
        stickerSelectViewModel.attachViewModel(viewModel)
        viewModel.stickerPack = stickerSelectViewModel.stickerPack
        binding.stickersList.setLayoutManager(GridLayoutManager(context, 3))
        val elvaTiaAdapter = ElvaTiaAdapter(
            viewModel,
            stickerSelectViewModel.stickerPack?.isAnimatedStickerPack ?: false,
            onAddClick,
            {})
        binding.stickersList.setAdapter(elvaTiaAdapter)

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.stickers.collect {
                    // The empty placeholder shows only for an empty animated pack. An empty list
                    // for a non-animated or null pack hides it and still redraws the grid.
                    if (it.isEmpty() && stickerSelectViewModel.stickerPack?.isAnimatedStickerPack == true) {
                        binding.empty.visibility = View.VISIBLE
                    } else {
                        binding.empty.visibility = View.GONE
                        elvaTiaAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // This collector runs only while resumed and restarts on each resume, which emits the
            // current selection state again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selectedIndexes.collect {
                    Logger2.log("ElvaTiaFragment", "onViewCreated: $it")
                    if (it.isNotEmpty()) {
                        // Any selected index makes the host's selectionChanged receive true; an
                        // empty selection sends false.
                        stickerSelectViewModel.selectionChanged.emit(true)
                    } else {
                        stickerSelectViewModel.selectionChanged.emit(false)
                    }
                    elvaTiaAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
