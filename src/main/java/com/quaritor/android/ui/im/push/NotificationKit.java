/*
 * Shows the text of a push (its "notification") in the status bar; tapping it opens the app.
 * init keeps the application context and, from Android 8, makes the channel the pushes use.
 */
package com.quaritor.android.ui.im.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationKit {

    /**
     * The channel id both init and show use; they must match for the notification to appear from
     * Android 8.
     */
    private static final String CHANNEL = "push";
    private static final NotificationKit instance = new NotificationKit();

    private Context context;
    /**
     * Raised before each notify, so the first push gets id 1 and each later one a new id instead
     * of replacing the previous notification.
     */
    private int lastId;

    public static NotificationKit getInstance() {
        return instance;
    }

    private NotificationKit() {
    }

    public void init(Context context) {
        // Only the application context is kept, so this process-wide singleton holds no activity.
        this.context = context.getApplicationContext();
        // Notification channels exist only from API 26; below that NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * init must have run first, since context is null until then.
     */
    void show(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true);
        // This is null when the package has no launcher activity; the notification is then shown
        // without a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent,
            // updated in place; an explicit mutability flag such as FLAG_IMMUTABLE is required
            // when targeting Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Pre-increment gives the new id before notify uses it.
        NotificationManagerCompat.from(context).notify(++lastId, builder.build());
    }
}
