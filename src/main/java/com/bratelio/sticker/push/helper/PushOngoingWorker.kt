/*
 * Runs later to turn a pinned push notification into a dismissible one. It reads pushTaskId from
 * its input data and scans the notification manager's active notifications for one whose extras
 * hold the same id. On a match it clears the ongoing flag, resets the extras id to -1 and reposts
 * under the same tag and id, replacing the status bar entry instead of adding another.
 */
package com.bratelio.sticker.push.helper

import android.app.NotificationManager
import android.content.Context
import android.service.notification.StatusBarNotification
import androidx.work.Worker
import androidx.work.WorkerParameters
import sw.setOngoing
import log.Logger
import core.AppContext

class PushOngoingWorker (context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val shortDelayMillis = 10 * 60 * 1000L

    private val longDelayMillis = 30 * 60 * 1000L

    override fun doWork(): Result {
        Logger.d("PushOngoing", "finish delay")

        var isOngoing = false
        var targetBar: StatusBarNotification? = null
        val taskId = inputData.getInt("pushTaskId", -1)
        val manager = AppContext.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE)
        if (manager is NotificationManager) {
            val list = manager.activeNotifications
            for (item in list) {
                // With no input id, taskId is -1 and also matches any notification lacking a
                // pushTaskId extra.
                if (taskId == item.notification.extras.getInt("pushTaskId", -1)) {
                    targetBar = item
                    break
                }
            }
            if (targetBar == null) {
                Logger.d("PushOngoing", "find nothing!")
                return Result.failure()
            }

            // False only when the matched id is -1, which skips the repost and fails.
            isOngoing = targetBar.notification.extras.getInt("pushTaskId",-1) != -1
            Logger.d("PushOngoing", "isOngoing = $isOngoing")

            if (isOngoing) {
                // Drop the ongoing state and the task id, then repost the same notification.
                targetBar.notification.setOngoing(false)
                targetBar.notification.extras.putInt("pushTaskId", -1)
                manager.notify(targetBar.tag, targetBar.id, targetBar.notification)
                Logger.d("PushOngoing", "notification update ongoing!")
                return Result.success()
            }
        }
        // Also reached when the notification service is unavailable.
        return Result.failure()
    }
}
