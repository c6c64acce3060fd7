package app.auth

import storage.KeyValueStore

/** Remembers each start of the WhatsApp-folder access request (count and time of the last one). */
object SafAuthState {
    @JvmStatic
    fun onAuthStart() {
        KeyValueStore.getInstance().increment("saf_auth_start_count")
        KeyValueStore.getInstance().putLong("saf_auth_start_time", System.currentTimeMillis())
    }
}
