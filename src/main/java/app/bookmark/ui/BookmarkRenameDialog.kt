/*
 * Shows a bottom sheet for renaming an existing collection. showRenameDialog puts the old name
 * into the fragment arguments, keeps the callback in a field and shows the sheet. onViewCreated
 * wires the close button, the keyboard action, a text watcher and the Done button. Done checks the
 * trimmed input against oldName. Only when CollectionManager2.renameCollection returns a
 * collection does it close the sheet and report true with that collection. Every rejection shows a
 * toast or returns silently and leaves the sheet open, and the callback is never invoked with
 * false.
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
import databinding.BookmarkRenameBinding

public class BookmarkRenameDialog : BindingBottomSheet<BookmarkRenameBinding>() {

    /**
     * A plain field, so after recreation it is null and the rename goes through without it.
     * oldName is kept in the arguments.
     */
    private var callback: ((Boolean, StickerCollection?) -> Unit)? = null

    /**
     * Read from the arguments on each access, so it survives recreation. A null or empty value
     * blocks the rename in the Done handler.
     */
    private val oldName: String?
        get() = arguments?.getString("oldName")

    private fun hideKeyboard(binding: BookmarkRenameBinding) {
        val focusView = binding.newEdt

        app.ui.InputMethodUtils.hideKeyboard(context, listOf(focusView))
    }

    private fun bindListeners(binding: BookmarkRenameBinding) {
        binding.closeBtn.setOnClickListener {
            // Closes without invoking the callback.
            dismissAllowingStateLoss()
        }

        // The keyboard's Done action only hides the keyboard. Saving happens only through doneBtn.
        binding.newEdt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(binding)
                true
            } else {
                false
            }
        }
    }

    public override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): BookmarkRenameBinding {
        val binding = BookmarkRenameBinding.inflate(inflater, container, false)

        InsetsUtil.installInsetsListener(binding.rootLayout)

        return binding
    }

    public fun showRenameDialog(
        manager: FragmentManager,
        oldName: String,
        callback: ((Boolean, StickerCollection?) -> Unit)?,
    ) {
        // Must be set before show, and it replaces any arguments set earlier.
        arguments = Bundle().apply { putString("oldName", oldName) }
        this.callback = callback

        show(manager, "dialog_bookmark_rename")
    }

    public override fun dismiss() {
        getBinding()?.let { binding ->
            binding.newEdt.postDelayed(
                { hideKeyboard(binding) },
                300L,
            )
        }

        super.dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets back presses and outside touches dismiss the sheet. Because the event is logged in
        // onCreate, it fires again whenever the fragment is recreated.
        setCancelable(true)
        AnalysisManager.logEvent("Bookmark", "Rename", "Show")
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding()?.let { binding ->
            bindListeners(binding)

            // Done's starting state is not set here. RenameTextWatcher updates it only after the
            // first edit.
            binding.newEdt.addTextChangedListener(
                RenameTextWatcher(binding, this@BookmarkRenameDialog),
            )

            binding.doneBtn.setOnClickListener { v ->
                if (app.util.ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                AnalysisManager.logEvent("Bookmark", "Rename", "Done", "Click")

                if (TextUtils.isEmpty(oldName)) {
                    Toast.makeText(AppContext.getContext(), getString(R.string.f), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                val target = binding.newEdt.text?.trim()?.toString() ?: ""

                if (target.isEmpty()) {
                    Toast.makeText(AppContext.getContext(), getString(R.string.f), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Input shorter than three characters returns with no toast. The watcher normally
                // keeps Done disabled in that case.
                if (target.length < 3) {
                    return@setOnClickListener
                }

                // An unchanged name is rejected with the R.string.c toast, the same message shown
                // when renameCollection returns null.
                if (TextUtils.equals(target, oldName)) {
                    Toast.makeText(
                        AppContext.getContext(),
                        getString(R.string.c),
                        Toast.LENGTH_SHORT,
                    ).show()

                    return@setOnClickListener
                }

                val collection = CollectionManager2.renameCollection(
                    oldName!!,
                    target,
                )

                if (collection == null) {
                    Toast.makeText(
                        AppContext.getContext(),
                        getString(R.string.c),
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    // Dismisses first, then reports true with the renamed collection.
                    dismissAllowingStateLoss()

                    callback?.invoke(true, collection)
                }
            }
        }
    }

    private class RenameTextWatcher(
        private val binding: BookmarkRenameBinding,
        private val dialog: BookmarkRenameDialog,
    ) : TextWatcher {

        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Example: "ab" disables Done in grey; "abc" enables it with R.color.a taken from the
         * dialog's resources.
         */
        public override fun afterTextChanged(s: Editable?) {
            val content = binding.newEdt.text?.trim()?.toString() ?: ""

            if (TextUtils.isEmpty(content) || content.length < 3) {
                binding.doneBtn.setEnabled(false)
                binding.doneBtn.setTextColor(Color.parseColor("#999999"))
            } else {
                binding.doneBtn.setEnabled(true)
                binding.doneBtn.setTextColor(dialog.getResources().getColor(R.color.a))
            }

            // Unlike the create dialog, the flag here follows the trimmed content, so
            // whitespace-only text keeps it visible.
            binding.newEdtFlag.visibility = if (TextUtils.isEmpty(content)) View.VISIBLE else View.GONE
        }
    }
}
