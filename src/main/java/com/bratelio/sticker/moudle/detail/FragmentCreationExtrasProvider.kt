/*
 * Supplies ViewModel creation extras: the optional producer's non-null result, or else the hosting
 * activity's default extras, which needs the fragment attached.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class FragmentCreationExtrasProvider(
    private val producer: Function0<CreationExtras>?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val produced = producer?.invoke()
        return produced ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
