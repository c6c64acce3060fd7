/*
 * Returns WaHelper.isWaEnabled called with true, where PackDownloadListener passes false.
 */
package com.bratelio.sticker.moudle.detail

import app.blocklist.WaHelper

internal fun recheckWaAppStatus(): Boolean {
    return WaHelper.isWaEnabled(true)
}
