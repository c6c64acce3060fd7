/*
 * Asks UGCPackHelper to refresh its downloaded packs, with no input or result.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker2.UGCPackHelper

internal fun onResumeAction() {
    UGCPackHelper.refreshDownloadedPacks()
}
