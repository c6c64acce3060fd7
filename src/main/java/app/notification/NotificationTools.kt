/*
 * Builds and posts a pinned notification whose custom layout shows four sticker images, each
 * opening the app with extras that identify the tapped pack or sticker. showResidentNoti is the
 * entry point: it creates the channel, checks on an IO coroutine whether a notification with the
 * fixed id is already active, then loads content through loadResidentContent and passes the result
 * to residentViews and showResidentNotification. Remote config supplies the style and the
 * download-count threshold, while the key-value store holds the download count, the day of the
 * last post and the click state. shouldShowResidentNotification separately asks other apps,
 * through their content providers, whether they already show one.
 */
@file:JvmName("NotificationTools")

package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope

import app.config.RemoteConfigLoader

import com.style.personal.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.moudle.notification.NotiType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import analytics.Analytics
import logging.Logger2
import core.AppContext
import storage.KeyValueStore

/**
 * Read once, when this file's class is initialized, so later config changes are not seen; a policy
 * of zero turns off the auto-cancel and same-day cancel paths in showToolNotification.
 */
private val hasDailyNotiEnabled = RemoteConfigLoader.getInstance().newResidentNotificationPolicy != 0L
/**
 * The same policy value doubles as the minimum download count; with policy 3, for example, those
 * paths apply once the stored count reaches 3.
 */
private val minOperateTimes = RemoteConfigLoader.getInstance().newResidentNotificationPolicy

fun residentViews(context: Context, type: NotiType) = buildResidentViews(context, type)
fun showResidentNotification(context: Context, contentType: NotiContentType, views: RemoteViews) {
    showToolNotification(context, contentType, views)
}

/**
 * Fills the layout's four image slots and four click frames from the first four stickers; fewer
 * than four throws IndexOutOfBoundsException, and a null notiPack, notiStickers or sticker id
 * throws NullPointerException through the !! operators.
 */
private fun buildResidentViews(context: Context, type: NotiType): RemoteViews {
    val remoteViews = RemoteViews(context.packageName, R.layout.noti_resident)
    // Sent as the residentType extra on every click and matching the analytics portal value used
    // in showToolNotification.
    val residentNotificationType = if (type.type == NotiContentType.PACK) "packPush" else "stickerPush"
    when (type.type) {
        // In the pack case all four frames open the same pack; only their request codes differ.
        NotiContentType.PACK -> {
            // images
            remoteViews.setImageViewUri(
                R.id.noti_resident_image1, Uri.parse(type.notiPack!!.stickers[0].uri)
            )
            remoteViews.setImageViewUri(
                R.id.noti_resident_image2, Uri.parse(type.notiPack!!.stickers[1].uri)
            )
            remoteViews.setImageViewUri(
                R.id.noti_resident_image3, Uri.parse(type.notiPack!!.stickers[2].uri)
            )
            remoteViews.setImageViewUri(
                R.id.noti_resident_image4, Uri.parse(type.notiPack!!.stickers[3].uri)
            )
            // click jump
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_1, createPendingIntent(context, hashMapOf(
                    "packId" to type.notiPack!!.id,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/p/" + type.notiPack!!.id
                ), 0b10)
            )
            // Each frame uses its own request code (2, 4, 8, 16) because PendingIntent identity
            // ignores extras, so equal codes would make the four frames share or cancel one
            // another's intent.
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_2, createPendingIntent(context, hashMapOf(
                    "packId" to type.notiPack!!.id,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/p/" + type.notiPack!!.id
                ), 0b100)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_3, createPendingIntent(context, hashMapOf(
                    "packId" to type.notiPack!!.id,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/p/" + type.notiPack!!.id
                ), 0b1000)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_4, createPendingIntent(context, hashMapOf(
                    "packId" to type.notiPack!!.id,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/p/" + type.notiPack!!.id
                ), 0b10000)
            )
        }

        // In the sticker case frame N carries the id of the sticker shown in image N, so each tap
        // opens the sticker that was tapped.
        NotiContentType.STICKER -> {
            // images
            remoteViews.setImageViewUri(
                R.id.noti_resident_image1, Uri.parse(type.notiStickers!!.stickers[0].uri)
            )
            remoteViews.setImageViewUri(
                R.id.noti_resident_image2, Uri.parse(type.notiStickers!!.stickers[1].uri)
            )
            remoteViews.setImageViewUri(
                R.id.noti_resident_image3, Uri.parse(type.notiStickers!!.stickers[2].uri)
            )
            remoteViews.setImageViewUri(
                R.id.noti_resident_image4, Uri.parse(type.notiStickers!!.stickers[3].uri)
            )
            // click jump
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_1, createPendingIntent(context, hashMapOf(
                    "stickerId" to type.notiStickers!!.stickers[0].id!!,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/s/" + type.notiStickers!!.stickers[0].id!!
                ), 0b10)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_2, createPendingIntent(context, hashMapOf(
                    "stickerId" to type.notiStickers!!.stickers[1].id!!,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/s/" + type.notiStickers!!.stickers[1].id!!
                ), 0b100)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_3, createPendingIntent(context, hashMapOf(
                    "stickerId" to type.notiStickers!!.stickers[2].id!!,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/s/" + type.notiStickers!!.stickers[2].id!!
                ), 0b1000)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.noti_resident_frame_4, createPendingIntent(context, hashMapOf(
                    "stickerId" to type.notiStickers!!.stickers[3].id!!,
                    "residentType" to residentNotificationType,
                    "deep_link" to "https://links.example/s/" + type.notiStickers!!.stickers[3].id!!
                ), 0b10000)
            )
        }
    }
    return remoteViews
}

/**
 * Channels exist only on API 26 and above, so older devices skip this; re-creating an existing
 * channel id does not override an importance the user has changed, and the null sound makes it
 * silent.
 */
private fun createNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelId = "residentNotificationChannelID"
        val channel = NotificationChannel(
            channelId, "Daily Top", NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = "Daily recommended Sticker or Pack"
        channel.setSound(null, null)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}

/**
 * Returns 0 when the key was never stored or was removed by resetDownloadOperateTimes.
 */
fun getDownloadOperateTimes(): Int {
    return KeyValueStore.getInstance().getInt("download_operate_times", 0)
}

/**
 * Every frame opens the same activity with its own extras plus two fixed source markers;
 * FLAG_CANCEL_CURRENT replaces an earlier intent with the same request code so the new extras take
 * effect.
 */
private fun createPendingIntent(
    context: Context, extras: HashMap<String, String>, requestCode: Int
): PendingIntent? {
    val intent = Intent(context, FlashActivity::class.java)
    for (entry in extras) intent.putExtra(entry.key, entry.value)
    intent.putExtra("portal", "noti_pin")
    intent.putExtra("from_resident", "noti")
    return PendingIntent.getActivity(
        context,
        requestCode,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
    )
}

/**
 * A value of 0 blocks the notification in shouldShowResidentNotification, 1 selects stickers in
 * showResidentNoti, and any other value selects packs.
 */
fun getResidentStyle(): Int {
    return RemoteConfigLoader.getInstance().residentNotificationStyle
}

fun resetDownloadOperateTimes() =
    KeyValueStore.getInstance().remove("download_operate_times")

/**
 * Runs synchronous queries against other apps' providers, so its duration depends on those
 * processes.
 */
fun shouldShowResidentNotification(): Boolean {
    val context = AppContext.getContext()
    val otherAppHasShowedResidentNotification = hasOtherAppShowedNotification(context)
    return getResidentStyle() != 0 && !otherAppHasShowedResidentNotification
}

// Asks every other app handling the same deep link scheme, through its content provider,
// whether it already shows the resident notification.
private fun hasOtherAppShowedNotification(context: Context): Boolean {
    // Keyed by package name so an app with several matching activities is queried only once.
    val uriList = HashMap<String, Uri>()
    val packageManager = context.packageManager
    // The ResolveInfoFlags overload is used only above API 33; API 33 and below take the int-flag
    // overload.
    val resolveInfoList = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        packageManager.queryIntentActivities(
            Intent(Intent.ACTION_VIEW, "meme://links.example".toUri()),
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
        )
    } else {
        @Suppress("DEPRECATION") packageManager.queryIntentActivities(
            Intent(Intent.ACTION_VIEW, "meme://links.example".toUri()),
            PackageManager.MATCH_ALL
        )
    }
    for (resolveInfo in resolveInfoList) {
        Logger2.info("NotificationTools", "others : " + resolveInfo.activityInfo.packageName)
        // Each provider authority is the package name plus a fixed suffix, so only apps that
        // publish that exact authority can answer.
        uriList[resolveInfo.activityInfo.packageName] = (
                "content://" + resolveInfo.activityInfo.packageName + ".notification" +
                        ".isShowedResidentNotification/noti").toUri()
    }
    // Drops this app's own package so it never counts its own notification.
    uriList.remove(context.packageName)
    var otherHasShow = false
    // Any row whose first column reads "true", ignoring case, sets the result, and it stays true
    // once set; a missing or refusing provider throws, is logged, and counts as not showing.
    for ((_, value) in uriList) {
        try {
            val cursor = context.contentResolver.query(value, null, null, null, null)
            cursor?.let {
                while (it.moveToNext()) {
                    otherHasShow = otherHasShow or it.getString(0).toBoolean()
                }
            }
            cursor?.close()
        } catch (e: Exception) {
            Logger2.info("NotificationTools", "othersAppHasShowedResidentNotification: $e")
        }
    }
    Logger2.info(
        "NotificationTools", "othersAppHasShowedResidentNotification: other has show $otherHasShow"
    )
    return otherHasShow
}

private fun showToolNotification(
    context: Context, contentType: NotiContentType, views: RemoteViews
) {
    // Posts to the channel id created in createNotificationChannel.
    val builder = NotificationCompat.Builder(context, "residentNotificationChannelID")
    var rVersion = Build.VERSION.SDK_INT
    if (rVersion >= Build.VERSION_CODES.S) {
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setCustomContentView(views)
        builder.setCustomBigContentView(views)
    } else {
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setCustomContentView(views)
        builder.setCustomBigContentView(views)
    }
    builder.setSmallIcon(R.drawable.ic_stat_ic_notification)
    builder.priority = NotificationCompat.PRIORITY_MAX
    builder.setShowWhen(false)
    // Only when the daily policy is on and the threshold is reached does a tap dismiss the
    // notification; otherwise it stays after a click.
    if (hasDailyNotiEnabled && getDownloadOperateTimes() >= minOperateTimes) builder.setAutoCancel(
        true
    )
    val notification = builder.build()
    // This assignment keeps the flags the builder set and adds these.
    notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
    // The ongoing and no-clear flags keep the user from swiping the notification away or clearing
    // it with clear-all.
    val notificationManagerCompat = NotificationManagerCompat.from(context)
    if (notificationManagerCompat.areNotificationsEnabled()) {
        // One fixed id means each post replaces the previous one, and showResidentNoti looks for
        // this same id among active notifications.
        val notificationId = Integer.MIN_VALUE
        val date = Date(System.currentTimeMillis())
        // Two times on the same local day produce equal six-digit strings, which is all the
        // comparison below needs.
        val dateFormat: DateFormat = SimpleDateFormat("yyMMdd", Locale.getDefault())
        val dateStr = dateFormat.format(date)
        // Under the policy, once the count is reached and a post already happened today, the
        // notification is cancelled instead of reposted; for example, with policy 3, a count of 5
        // and last_notify_time equal to today, it is cancelled. Otherwise it is posted and today
        // is stored, so a second call on the same day under the policy removes it.
        if (hasDailyNotiEnabled && getDownloadOperateTimes() >= minOperateTimes &&
            (KeyValueStore.getInstance().getString("last_notify_time", "") == dateStr)
        )
            notificationManagerCompat.cancel(notificationId)
        else {
            Logger2.info("NotificationTools", "showToolNotification: show notification")
            // The show event is logged only on the posting path, never on cancellation.
            Analytics.logEvent(
                "Noti", mapOf(
                    "portal" to if (contentType == NotiContentType.PACK) "packPush"
                    else "stickerPush"
                ), "Pin", "Show"
            )
            notificationManagerCompat.notify(notificationId, notification)
            KeyValueStore.getInstance().putString("last_notify_time", dateStr)
        }
    }
}

@RequiresApi(23)
fun showResidentNoti(activity: AppCompatActivity) {
    createNotificationChannel(activity)
    // The work is tied to the activity's lifecycle and is cancelled when the activity is
    // destroyed.
    activity.lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            var notificationExisted = false
            val notificationManager = ContextCompat.getSystemService(
                activity, NotificationManager::class.java
            )
            val statusBarNotifications = notificationManager?.activeNotifications
            statusBarNotifications?.let { notifications ->
                for (statusBarNotification in notifications) {
                    notificationExisted = notificationExisted or (statusBarNotification.id ==
                            Integer.MIN_VALUE)
                }
            }
            // Content is loaded when no notification with the fixed id is active, when the user
            // has clicked one, or when no type is stored; an active, unclicked notification with a
            // stored type leaves things unchanged.
            if (!notificationExisted || KeyValueStore.getInstance().getBoolean(
                    "has_click_resident_noti"
                ) || !KeyValueStore.getInstance().contains("last_resident_noti_type")
            ) {
                val type = if (getResidentStyle() == 1) NotiContentType.STICKER else
                    NotiContentType.PACK
                // Any Throwable raised while this call runs, including index or null errors from
                // buildResidentViews if the callback runs within it, is logged rather than failing
                // the coroutine.
                try {
                    loadResidentContent(activity, type) {
                        showResidentNotification(activity, type, residentViews(activity, it))
                    }
                } catch (e: Throwable) {
                    Logger2.error("NotificationTools", "showResidentNoti: $e")
                }
            }
        }
    }
}
