/*
 * Receives push messages and turns those carrying both a "notification" and an "intent" JSON
 * string into a system notification that opens FlashActivity. The notification is shown only when
 * UserMsgFlag allows it. showNotification parses both strings, fills in defaults and passes the
 * result to NotificationHelper. onShowNotification receives a prepared builder and, for styles 1
 * to 3 with a bitmap, swaps in custom collapsed and expanded layouts before posting it. Errors in
 * parsing or receiving are logged and swallowed, so a bad payload never reaches the caller.
 */
package com.bratelio.sticker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.calrolin.common.utils.RandomUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import java.util.Iterator;
import java.util.Map;

import notification.NotificationHelper;

import messaging.MessagingServiceBase;
import messaging.NotificationData;
import messaging.NotificationDispatcher;

import analytics.Analytics;

import org.json.JSONObject;

import logging.Logger2;

import usermsg.UserMsgFlag;

public class PushMessagingService extends MessagingServiceBase {

    private void showNotification(Map<String, String> map) {
        try {
            // If either JSON string is missing or malformed, parsing fails into the catch below
            // and nothing is shown. A missing title or body falls back to the app name, the
            // channel to "default" and the style to 0.
            JSONObject notificationJson = new JSONObject(map.get("notification"));
            String title = notificationJson.optString("title", getString(R.string.app_name));
            String content = notificationJson.optString("body", getString(R.string.app_name));
            String smallPicture = notificationJson.optString("icon");
            String largePicture = notificationJson.optString("image");
            String channel = notificationJson.optString("channel", "default");
            int style = notificationJson.optInt("style", 0);

            Intent intent = new Intent(this, FlashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("push", true);
            // Every key of the "intent" object becomes a string extra next to push=true, and
            // getString coerces numbers and booleans to text.
            JSONObject intentJson = new JSONObject(map.get("intent"));
            Iterator<String> keys = intentJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                intent.putExtra(key, intentJson.getString(key));
            }

            // The event is counted only after both JSON strings parsed, so a malformed payload is
            // not tracked.
            Analytics.trackEvent(this, "Noti", "Recv");

            // The notification id comes from RandomUtils.nextInt(0, 1000) rather than a fixed
            // value, and "firebase" is passed as the last argument.
            NotificationHelper.show(this, style, title, content, smallPicture, largePicture, channel,
                    RandomUtils.nextInt(0, 1000), intent, "firebase");
        } catch (Throwable e) {
            Logger2.error("PushService", "parseNotification: ", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug("PushService", "onCreate");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger2.debug("PushService", "onNewToken: " + token);
    }

    @Override
    public void onDeletedMessages() {
        Logger2.debug("PushService", "onDeletedMessages: ");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base class handles the message before the user setting is checked, so it runs even
        // when notifications are turned off.
        super.onMessageReceived(remoteMessage);
        try {
            Logger2.debug("PushService", "onMessageReceived: " + remoteMessage.getData());

            if (!UserMsgFlag.isUserMsgFlag()) {
                Logger2.debug("PushService", "onMessageReceived: user not allow noti by settings!");
                return;
            }

            Map<String, String> map = remoteMessage.getData();
            if (map.isEmpty()) return;

            // Both keys are required because showNotification reads both of them.
            if (map.containsKey("notification") && map.containsKey("intent")) {
                showNotification(map);
            }
        } catch (Throwable e) {
            Logger2.error("PushService", "onMessageReceived: ", e);
        }
    }

    @Override
    public void onShowNotification(NotificationData notificationData, NotificationDispatcher.NotificationHolder notification, Bitmap bitmap) {
        Logger2.debug("PushService", "onShowNotification");

        // A missing style counts as 0, which getStyleLayout maps to -1, so the default look is
        // kept.
        Integer style = notificationData.get("style");
        int styleLayout = getStyleLayout(style == null ? 0 : style);
        // Custom views are built only for a known style with a bitmap; otherwise the builder is
        // posted as it came.
        if (styleLayout != -1 && bitmap != null) {
            try {
                // The builder is built once to read back its title and text, so the custom views
                // show the same strings.
                Notification builtNoti = notification.builder.build();

                RemoteViews bigContentRemoteViews = new RemoteViews(getPackageName(), styleLayout);
                bigContentRemoteViews.setTextViewText(R.id.title, NotificationCompat.getContentTitle(builtNoti));
                bigContentRemoteViews.setTextViewText(R.id.content, NotificationCompat.getContentText(builtNoti));
                bigContentRemoteViews.setImageViewBitmap(R.id.image, bitmap);

                // The collapsed view always uses notification_style_small, whatever the style;
                // only the expanded view depends on it.
                RemoteViews contentRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_style_small);
                contentRemoteViews.setTextViewText(R.id.title, NotificationCompat.getContentTitle(builtNoti));
                contentRemoteViews.setTextViewText(R.id.content, NotificationCompat.getContentText(builtNoti));
                contentRemoteViews.setImageViewBitmap(R.id.image, bitmap);

                notification.builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                // The large icon is cleared, and the bitmap then appears only inside the two
                // custom layouts.
                notification.builder.setLargeIcon((android.graphics.Bitmap) null);
                notification.builder.setCustomContentView(contentRemoteViews);
                notification.builder.setCustomBigContentView(bigContentRemoteViews);
            } catch (Exception e) {
                //ignored
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder is built again here, so any custom views set above are included.
        notificationManager.notify(notification.tag, notification.id, notification.builder.build());
    }

    /**
     * Style 1, 2 or 3 maps to its layout; any other value returns -1, meaning no custom view.
     */
    private int getStyleLayout(int style) {
        switch (style) {
            case 1: return R.layout.notification_style_1;
            case 2: return R.layout.notification_style_2;
            case 3: return R.layout.notification_style_3;
        }
        return -1;
    }
}
