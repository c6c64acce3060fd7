/*
 * Returns true only when getPrimaryBtnStylePd() equals 1.
 */
package com.bratelio.sticker.moudle.detail

import app.config.RemoteConfigLoader

internal object SettingEnabledSupplier : Function0<Boolean> {
    override fun invoke(): Boolean {
        return RemoteConfigLoader.getInstance().getPrimaryBtnStylePd() == 1
    }
}
