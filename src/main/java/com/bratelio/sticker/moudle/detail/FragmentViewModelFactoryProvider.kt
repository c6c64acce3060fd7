/*
 * Returns the hosting activity's default ViewModel factory on each call; throws when the fragment
 * has no activity.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentViewModelFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
