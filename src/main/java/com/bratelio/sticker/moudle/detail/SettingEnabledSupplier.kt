package com.bratelio.sticker.moudle.detail

import config.ConfigManager

internal object SettingEnabledSupplier : Function0<Boolean> {
    override fun invoke(): Boolean {
        // Only a value of exactly 1 enables it; anything else returns false.
        return ConfigManager.getInstance().getPrimaryBtnStylePd() == 1
    }
}
