/*
 * Posts and cancels status-bar notifications. One is a fixed notice that an auth code was
 * approved. The other is a push notice with a custom layout, whose tap opens the redirect activity
 * when the payload has a positive actionType. Both post under id 0, so a new notification replaces
 * whatever is shown, and cancelNotify removes either kind.
 */
package com.calneren.niceapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.NiceAppRedirectActivity;

import org.json.JSONObject;

public class NotificationUtils {

    public static void showNotify(Context context) {
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.apply_auth_code_pass));
        mBuilder.setContentText(context.getString(R.string.notify_apply_auth_code_pass));
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setTicker(context.getString(R.string.apply_auth_code_pass));
        // DEFAULT_ALL uses the system default sound, vibration and lights.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        Intent resultIntent = new Intent();

        // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its identity but
        // takes this intent's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);
        // getNotification builds the Notification from the builder's settings.
        Notification notify = mBuilder.getNotification();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, notify);
    }

    public static void cancelNotify(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared, so this also removes a notification posted by showPushNotify.
        mNotificationManager.cancel(0);
    }

    public static void showPushNotify(Context context, String title, String contentText, JSONObject actionJsonData) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher_status_bar);
        builder.setTicker(title);
        builder.setDefaults(Notification.DEFAULT_ALL);

        // The push_notification layout must contain views with the ids icon, title, text and time.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.push_notification);
        rv.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
        rv.setTextViewText(R.id.title, title);
        rv.setTextViewText(R.id.text, contentText);
        // This calls setTime(long) on the time view with the current epoch milliseconds, so that
        // view must provide that method.
        rv.setLong(R.id.time, "setTime", System.currentTimeMillis());

        builder.setContent(rv);

        int actionType;
        int articleID;
        Intent resultIntent = new Intent();
        // optInt returns 0 for a missing key, so a null payload, a missing actionType, or a value
        // of 0 or less keeps the empty intent.
        if (actionJsonData != null && (actionType = actionJsonData.optInt("actionType")) > 0) {
            // A missing articleID becomes 0.
            articleID = actionJsonData.optInt("articleID");

            resultIntent = new Intent(context, NiceAppRedirectActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("ActionType", actionType);
            resultIntent.putExtra("ArticleId", articleID);
            resultIntent.putExtra("Title", title);
            resultIntent.putExtra("Content", contentText);
        }

        // PendingIntents match when their intents match apart from extras. With request code 0 and
        // FLAG_UPDATE_CURRENT, a newer push therefore replaces the extras of an earlier,
        // still-pending redirect intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);
        Notification notify = builder.getNotification();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notify);
    }
}
