/*
 * Supplies the app configuration's premium setting, read again on every call.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import config.AppConfig

internal object PremiumFlagProvider : () -> Boolean {
    override fun invoke(): Boolean = AppConfig.getInstance().isPremiumEnabled()
}
