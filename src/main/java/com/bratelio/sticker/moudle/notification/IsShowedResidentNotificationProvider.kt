/*
 * Answers a query with whether a notification with ID Int.MIN_VALUE is active for this app. Each
 * query builds a fresh one-row cursor from NotificationManager's current active notifications, so
 * no answer is stored between calls. The write methods and getType change nothing.
 */
package com.bratelio.sticker.moudle.notification

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

/**
 *desc  常驻通知是否展示内容提供者
 */
class IsShowedResidentNotificationProvider : ContentProvider() {

    private var notificationManager: NotificationManager? = null


    override fun onCreate(): Boolean {
        notificationManager = context?.let {
            ContextCompat.getSystemService(it, NotificationManager::class.java)
        }
        return true
    }

    /**
     * Every URI, projection and selection gets the same result: one column,
     * isShowResidentNotification, with a single Boolean row.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?
    ): Cursor? {

        val isDisplayed = isCurrentNotificationDisplayed()

        val cursor = MatrixCursor(arrayOf("isShowResidentNotification"))

        val row = cursor.newRow()
        row.add(isDisplayed)

        return cursor
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun isCurrentNotificationDisplayed(): Boolean {
        // 通过系统服务获取现有通知集合
        val notificationManager = context?.let {
            ContextCompat.getSystemService(
                    it,
                    NotificationManager::class.java
            )
        }
        // This is null when the context or service is missing; the loop is then skipped and the
        // answer is false.
        val activeNotifications = notificationManager?.activeNotifications

        var hasResidentNotification = false

        // 遍历现有通知集合并比较每个通知的ID值和当前构造通知的ID值
        activeNotifications?.forEach {
            val id = it.id
            // The flag becomes true once any active notification has ID Int.MIN_VALUE and never
            // resets, so IDs 5 and Int.MIN_VALUE give true.
            hasResidentNotification =
                    (id == Int.MIN_VALUE) or hasResidentNotification
        }

        return hasResidentNotification
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
