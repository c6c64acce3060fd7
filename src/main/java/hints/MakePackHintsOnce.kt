package hints

import android.widget.Toast
import app.ui.ToastUtils
import com.style.personal.R
import core.AppContext
import storage.KeyValueStore

/** The make-pack hint as the app registers it: a toast on the first opening of the pack edit page, then never again. */
class MakePackHintsOnce : MakePackHints {
    private var shown = false

    override fun refresh() {
        shown = KeyValueStore.getInstance().getBoolean(KEY_SHOWN, false)
    }

    override fun shouldShow(): Boolean = !shown

    override fun show() {
        shown = true
        KeyValueStore.getInstance().putBoolean(KEY_SHOWN, true)
        ToastUtils.show(AppContext.get(), AppContext.get().getString(R.string.make_pack_hint), Toast.LENGTH_LONG)
    }

    private companion object {
        const val KEY_SHOWN = "make_pack_hint_shown"
    }
}
