package sw

import android.app.Notification

/** Sets or clears the ongoing (pinned) flag of a notification. */
fun Notification.setOngoing(ongoing: Boolean) {
    flags = if (ongoing) flags or Notification.FLAG_ONGOING_EVENT else flags and Notification.FLAG_ONGOING_EVENT.inv()
}
