package com.bratelio.sticker.priviza

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ui.SafHelper

/**
 * The work PriviZaHelper schedules once the WhatsApp sticker folder has been granted: reads the
 * folder's sticker list afresh, so SafHelper holds it (and its name cache) for the sticker screens.
 */
class PriviZaWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        SafHelper.loadStickerUris(true)
        return Result.success()
    }
}
