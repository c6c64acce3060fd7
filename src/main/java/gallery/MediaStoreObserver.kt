/*
 * Runs a callback on each content change, delivered on the looper of the constructing thread,
 * which must have one.
 */
package gallery

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

class MediaStoreObserver(
    private val onChange: () -> Unit
) : ContentObserver(Handler(Looper.myLooper()!!)) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        onChange.invoke()
    }
}
