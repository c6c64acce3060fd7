/*
 * Shows a settings screen with one notification switch. onCreate inflates the binding, fills in
 * the title and the switch, and logs a page view. Each later toggle stores the user-message flag,
 * enables or disables the icon and logs an analytics event.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.CompoundButton

import app.binding.SettingsBinding
import app.navigation.BaseActivity

import com.style.personal.R

import analytics.Analytics
import logging.Logger2
import usermsg.UserMsgFlag

class SettingsActivity : BaseActivity() {
    private var binding: SettingsBinding? = null

    private fun setupViews() {
        binding?.commonTitle?.setTitleText(resources.getString(R.string.tips_settings))
        // The switch is seeded before its listener is attached, so restoring the stored state does
        // not save it again or log a click.
        binding?.switchNoti?.isChecked = UserMsgFlag.isUserMsgFlag()
        binding?.switchNoti?.setOnCheckedChangeListener(::onNotificationSwitched)
    }

    private fun onNotificationSwitched(view: CompoundButton?, status: Boolean) {
        binding?.icNoti?.isEnabled = status
        UserMsgFlag.setUserMsgFlag(status)
        // 用户行为数据统计
        Analytics.logEventWithParams("Settings", mapOf("action" to "Noti", "state" to (if (status) 1 else 0).toString()),
            "Item", "Click")
        Logger2.d("notification switch", "$status")
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate before setupViews, because its null-safe calls would otherwise do nothing.
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        setupViews()

        Analytics.logPage(this, "Settings")
    }
}
