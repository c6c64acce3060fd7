/*
 * Supplies the app configuration's premium setting, read again on every call.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.config2.AppConfigProvider
import locator.ServiceLocator

internal object PremiumFlagProvider : () -> Boolean {
    override fun invoke(): Boolean = ServiceLocator.get(AppConfigProvider::class.java).isVip()
}
