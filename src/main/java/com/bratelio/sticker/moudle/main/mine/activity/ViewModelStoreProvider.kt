/*
 * Supplies the activity's ViewModelStore, so the ViewModel lives as long as that store.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
