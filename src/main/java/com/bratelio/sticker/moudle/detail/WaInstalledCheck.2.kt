package com.bratelio.sticker.moudle.detail

import android.content.pm.PackageManager
import app.blocklist.PackChecker

/**
 * True if either PackChecker check passes; the second runs only if the first fails.
 */
internal fun waInstalledCheck(manager: PackageManager): Boolean {
    return PackChecker.isWaInstalled(manager) || PackChecker.isWaBusinessInstalled(manager)
}
