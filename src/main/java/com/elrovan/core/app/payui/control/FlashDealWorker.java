/*
 * Posts a single high-priority notification with a large picture that opens the splash screen when
 * tapped. WorkManager runs doWork, which calls the static showNotification.
 * FlashSaleManager.scheduleReminder enqueues this worker with a delay so that the notification
 * appears before the stored sale end time. showNotification catches every exception itself, so the
 * work reports success whether or not anything was posted. On Android O and later the channel is
 * created just before each post, and creating an existing channel again with the same id is
 * accepted by the platform.
 */
package com.elrovan.core.app.payui.control;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.draderia.autoeditor.appad.AdUtils;
import com.elrovan.core.app.AppSplashActivity;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FlashDealWorker extends Worker {
    public FlashDealWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        // Returning success even when posting failed means WorkManager does not retry this work.
        showNotification(getApplicationContext());
        return Result.success();
    }

    public static void showNotification(Context context) {
        try {
            Intent intent = new Intent(context, AppSplashActivity.class);
            // NEW_TASK is required because the context may be the application context rather than
            // an activity. CLEAR_TOP brings an existing splash instance to the front instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, AdUtils.getPendingIntentFlags());
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // This id must match the one built in createChannel. On O and later, a notification
            // posted to a channel that was never created is not shown.
            String channelId = "spanic_sale_off_reminder_channel";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle((CharSequence) context.getString(R.string.k1))
                    .setContentText(context.getString(R.string.k0))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setAutoCancel(true);

            // One decoded bitmap serves as both the expanded big picture and the collapsed large
            // icon.
            Bitmap bigPictureBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.abq);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPictureBmp));
            builder.setLargeIcon(bigPictureBmp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(createChannel());
                // Because the id is fixed, a repeated reminder replaces the earlier notification
                // instead of adding a second one.
                notificationManager.notify(11206, builder.build());
            } else {
                notificationManager.notify(11206, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * High importance lets the reminder appear as a heads-up on O and later, where the builder's
     * setPriority is ignored. The user-visible channel name is the same string as the id.
     */
    private static NotificationChannel createChannel() {
        String channelId = "spanic_sale_off_reminder_channel";
        String channelName = "spanic_sale_off_reminder_channel";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        return new NotificationChannel(channelId, channelName, importance);
    }
}
