/*
 * Ties a MediaStoreObserver for the uri and its descendants to the fragment lifecycle, registering
 * it in onCreate and removing it in onDestroy, so onChange fires only while the fragment exists.
 */
package com.bratelio.sticker.moudle.maker.gallery

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import gallery.MediaStoreObserver
import core.AppContext

fun Fragment.observeMedia(uri: Uri, onChange: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Lazy, so register and unregister act on the same instance.
        private val observer by lazy { MediaStoreObserver(onChange) }
        override fun onCreate(owner: LifecycleOwner) {
            // Removing any earlier registration first keeps this instance registered at most once.
            AppContext.get().contentResolver.unregisterContentObserver(observer)
            AppContext.get().contentResolver.registerContentObserver(uri, true, observer)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            AppContext.get().contentResolver.unregisterContentObserver(observer)
        }
    })
}
