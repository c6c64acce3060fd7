/*
 * Returns the activity's default ViewModelProvider.Factory whenever invoked, exposing it as a
 * function value.
 */
package com.bratelio.sticker.moudle.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
