/*
 * Bottom sheet that lists the user's packs through PackListAdapter and
 * TelraTorBottomSheetViewModel, lets the user choose one or make a new one, and saves the stickers
 * into it. The view model gets the sticker list first. Two collectors then keep the list, empty
 * state and done button in step with the packs and selection flows, and loading starts only after
 * both are launched. Every way out ends in a dismissal, which runs the dismiss action.
 */
package telraTor

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TelraTorSheetBinding
import app.blocklist.StickerPackHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.createpack.CreatePackSheetDialogFragment

/**
 * Lets the user pick one of their own packs (or make a new one) and saves the stickers given in
 * the "stickers" argument into it.
 */
class TelraTorBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private val viewModel: TelraTorBottomSheetViewModel by viewModels()
    private var binding: TelraTorSheetBinding? = null
    /**
     * Invoked from onDismiss, so it runs after back, done, a new pack or any other dismissal
     * alike.
     */
    private var dismissAction: (() -> Unit)? = null

    fun setDismissAction(action: () -> Unit) {
        dismissAction = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TelraTorSheetBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding exists only between onCreateView and onDestroyView; without it nothing is wired.
        val b = binding ?: return
        viewModel.updateSelectedImages(arguments?.getStringArrayList("stickers"))
        val adapter = PackListAdapter(viewModel)
        b.packList.layoutManager = LinearLayoutManager(requireContext())
        b.packList.adapter = adapter
        b.backButton.setOnClickListener { dismissAllowingStateLoss() }
        b.doneButton.setOnClickListener {
            // Done does nothing until a pack is chosen, matching the disabled state the selection
            // collector sets.
            if (viewModel.selectedPack.value == null) return@setOnClickListener
            viewModel.savePack(requireActivity())
            dismissAllowingStateLoss()
        }
        b.newPackButton.setOnClickListener {
            CreatePackSheetDialogFragment.show(childFragmentManager, portal = "EditorSave", onConfirm = { _, name ->
                lifecycleScope.launch {
                    // The pack is made on the IO dispatcher, with an empty publisher and
                    // hasTrayImage() as createEmptyPack's third argument. If creation gives null
                    // the sheet stays open; otherwise the pack is selected, saved into and the
                    // sheet closed.
                    val pack = withContext(Dispatchers.IO) {
                        StickerPackHelper.createEmptyPack(name, "", viewModel.hasTrayImage())
                    } ?: return@launch
                    viewModel.selectPack(pack)
                    viewModel.savePack(requireActivity())
                    dismissAllowingStateLoss()
                }
            })
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.packs.collect {
                adapter.notifyDataSetChanged()
                b.emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                b.packList.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedPack.collect {
                adapter.notifyDataSetChanged()
                b.doneButton.isEnabled = it != null
            }
        }
        viewModel.loadLocalPacks()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
