/*
 * Reports whether the regular or the business WA app is installed; the class and the top-level
 * function give the same result.
 */
package com.bratelio.sticker.moudle.detail

import android.content.pm.PackageManager
import app.blocklist.PackChecker

class WaInstalledCheck(private val manager: PackageManager) {
    /**
     * With ||, the business check runs only when the regular app is not found.
     */
    operator fun invoke(): Boolean = PackChecker.isWaInstalled(manager) || PackChecker.isWaBusinessInstalled(manager)
}

internal fun waInstalledCheck(manager: PackageManager): Boolean {
    return PackChecker.isWaInstalled(manager) || PackChecker.isWaBusinessInstalled(manager)
}
