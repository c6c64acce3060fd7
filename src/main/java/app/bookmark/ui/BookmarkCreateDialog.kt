/*
 * Shows a bottom sheet where the user names a new collection and can file the current sticker into
 * it. showCreateDialog stores the listener and favorite flag and then shows the sheet.
 * onViewCreated wires the buttons and the text watcher. saveBookmark creates the collection
 * through CollectionManager2, then adds the sticker if one was set with setSticker. The listener
 * gets true with the collection on success, and false with null on close, empty input, failed
 * creation or a failed add. Empty input and failed creation leave the sheet open with a toast; the
 * other outcomes dismiss it.
 */
package app.bookmark.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import analytics2.AnalysisManager
import app.collection.CollectionManager2
import app.collection.StickerCollection
import com.calrolin.collection.R
import core.AppContext
import databinding.BookmarkCreateBinding

public class BookmarkCreateDialog : BindingBottomSheet<BookmarkCreateBinding>() {

    /**
     * Set only by showCreateDialog and not kept in saved state, so after the system recreates the
     * dialog it is null and results are dropped.
     */
    private var listener: ((Boolean, StickerCollection?) -> Unit)? = null

    /**
     * Passed unchanged to createCollection, null included.
     */
    private var favorite: Boolean? = null

    private fun saveBookmark(binding: BookmarkCreateBinding) {
        // Trimmed, so whitespace-only input counts as empty and takes the failure path with a
        // toast, leaving the sheet open.
        val target = binding.newEdt.text?.trim()?.toString() ?: ""

        if (target.isEmpty()) {
            listener?.invoke(false, null)
            Toast.makeText(
                AppContext.getContext(),
                getString(R.string.f),
                Toast.LENGTH_SHORT,
            ).show()

            return
        }

        // Logs "On" when the switch is unchecked, which matches the negated flag passed to
        // createCollection below.
        AnalysisManager.logPage("Bookmark", hashMapOf("portal" to if (!binding.portalSwitch.isChecked()) "On" else "Off"), "Done", "Click")

        // A null result counts as failed creation and is reported as false with null.
        val collection = CollectionManager2.createCollection(
            target,
            favorite,
            !binding.portalSwitch.isChecked(),
            2,
        )

        if (collection == null) {
            listener?.invoke(false, null)
            Toast.makeText(
                AppContext.getContext(),
                getString(R.string.c),
                Toast.LENGTH_SHORT,
            ).show()

            return
        }

        val sticker = getSticker()

        // Without a sticker only the collection is created
        if (sticker == null) {
            listener?.invoke(true, collection)

            dismiss()

            return
        }

        // Adds the sticker to the collection found by the new name target. Only the first result
        // is checked, and an empty list counts as failure, because firstOrNull returns null for
        // it.
        val added = CollectionManager2.addStickerToCollections(
            sticker,
            true,
            listOf(target),
        ).firstOrNull()

        if (added != null) {
            listener?.invoke(true, collection)
        } else {
            listener?.invoke(false, null)
        }

        // Reached whether or not the add succeeded, so the sheet closes in both cases.
        dismiss()
    }

    private fun hideKeyboard(binding: BookmarkCreateBinding) {
        val focusView = binding.newEdt

        app.ui.InputMethodUtils.hideKeyboard(context, listOf(focusView))
    }

    private fun bindListeners(binding: BookmarkCreateBinding) {
        binding.closeBtn.setOnClickListener {
            listener?.invoke(false, null)

            dismiss()
        }

        // Done starts disabled and grey. CreateTextWatcher enables it once the trimmed text
        // reaches three characters.
        binding.doneBtn.setEnabled(false)
        binding.doneBtn.setTextColor(Color.parseColor("#999999"))

        binding.newEdt.addTextChangedListener(
            CreateTextWatcher(binding),
        )

        // Returns true for IME_ACTION_DONE even while Done is disabled, so the keyboard action is
        // consumed without saving. Other actions fall through to the default handling.
        binding.newEdt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.doneBtn.isEnabled) {
                saveBookmark(binding)
            }
            actionId == EditorInfo.IME_ACTION_DONE
        }

        binding.doneBtn.setOnClickListener {
            saveBookmark(binding)
        }
    }

    public override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): BookmarkCreateBinding {
        val binding = BookmarkCreateBinding.inflate(inflater, container, false)

        // Keeps the sheet's root above the keyboard through InsetsUtil.
        InsetsUtil.installInsetsListener(binding.rootLayout)

        return binding
    }

    public fun showCreateDialog(
        manager: FragmentManager,
        favorite: Boolean?,
        listener: ((Boolean, StickerCollection?) -> Unit)?,
    ) {
        this@BookmarkCreateDialog.listener = listener
        this@BookmarkCreateDialog.favorite = favorite

        AnalysisManager.logEvent("Bookmark", "NewDlg", "Click")

        // The tag identifies this sheet within the FragmentManager.
        show(manager, "dialog_bookmark_create")
    }

    public override fun dismiss() {
        // Posts the keyboard hide on the edit field 300 ms later, then dismisses at once. If the
        // view was never created the binding is null and only super.dismiss runs.
        getBinding()?.let { binding ->
            binding.newEdt.postDelayed(
                { hideKeyboard(binding) },
                300L,
            )
        }

        super.dismiss()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding()?.let {
            bindListeners(it)
        }
    }

    private class CreateTextWatcher(
        private val binding: BookmarkCreateBinding,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Example: "  ab " trims to "ab", which has length 2, so Done stays disabled and grey;
         * "abc" enables it in blue.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val content = binding.newEdt.text?.trim()?.toString() ?: ""

            if (TextUtils.isEmpty(content) || content.length < 3) {
                binding.doneBtn.setEnabled(false)
                binding.doneBtn.setTextColor(Color.parseColor("#999999"))
            } else {
                binding.doneBtn.setEnabled(true)
                binding.doneBtn.setTextColor(Color.parseColor("#5DA8FF"))
            }

            // The flag follows the raw text s, so whitespace-only input hides it even though Done
            // stays disabled.
            binding.newEdtFlag.visibility = if (TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
