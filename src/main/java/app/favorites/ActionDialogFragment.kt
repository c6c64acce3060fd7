/*
 * A two-option dialog: tapping the edit view runs onPrimaryAction and tapping the delete view runs
 * onSecondaryAction, and either tap then dismisses the dialog. Callers set the callbacks before
 * the user taps; a null callback just dismisses.
 */
package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DlgCollectEditBinding
import dialogs.BaseDialogFragment

class ActionDialogFragment : BaseDialogFragment() {

    var onPrimaryAction: (() -> Unit)? = null
    var onSecondaryAction: (() -> Unit)? = null

    /**
     * Inflated once on first access, with no parent, so onCreateView hands back this same root
     * view every time it is called.
     */
    private val binding by lazy {
        DlgCollectEditBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editFlow.setOnClickListener {
            onPrimaryAction?.invoke()
            dismissAllowingStateLoss()
        }
        binding.deleteFlow.setOnClickListener {
            onSecondaryAction?.invoke()
            dismissAllowingStateLoss()
        }
    }
}
