package app.sticker.superman

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

/**
 * Receives the superman broadcast to upload all Remote Config values.
 * Registered once test mode is verified.
 */
class SupermanReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (TextUtils.equals(intent?.action, "com.bratelio.sticker.superman")) {
            RemoteConfigHelper.uploadRemoteConfig()
        }
    }

    companion object {
        /**
         * Register this receiver with the given context.
         * Called when test mode is verified.
         *
         * @param context The application context
         */
        fun register(context: Context?) {
            context?.let { androidx.core.content.ContextCompat.registerReceiver(it, SupermanReceiver(), IntentFilter("com.bratelio.sticker.superman"), androidx.core.content.ContextCompat.RECEIVER_EXPORTED) }
        }
    }
}
