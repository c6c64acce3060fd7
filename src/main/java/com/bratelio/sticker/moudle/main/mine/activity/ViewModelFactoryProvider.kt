/*
 * Supplies the activity's default ViewModel factory to ViewModelLazy when the ViewModel is
 * created.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
