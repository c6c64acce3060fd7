/*
 * Returns the given producer's extras, and falls back to the activity's default creation extras
 * when the producer is null or returns null.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val extrasProducer: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
