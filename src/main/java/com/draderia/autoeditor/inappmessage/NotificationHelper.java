/*
 * Posts a system notification for one message on a single high-importance channel. On API 26 and
 * later, createChannel has to run before showNotification, because the builder uses the same
 * channel id. showNotification picks the target activity from the body and builds the
 * notification. It then posts it either at once or after Glide loads the banner bitmap, and every
 * post uses one fixed id, so a new notification replaces the one before it.
 */
package com.draderia.autoeditor.inappmessage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.draderia.autoeditor.appad.AdUtils;
import com.draderia.autoeditor.inappmessage.database.Message;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.net.MalformedURLException;
import java.net.URL;

import snapix.photoeditor.photoretouch.editingapps.R;

class NotificationHelper {

    static void createChannel(Context context) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            // Calling this again with the same id does not create a second channel; the system
            // keeps the one already registered.
            NotificationChannel channel = new NotificationChannel("SNAPIX_MESSAGE",
                    "SNAPIX Message",
                    NotificationManager.IMPORTANCE_HIGH);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showNotification(Context context, Message message) {
        Intent notiIntent;
        try {
            // A body that parses as a URL with a known protocol opens the detail activity. Any
            // other body, such as plain text with no scheme, throws and opens the message list
            // instead.
            new URL(message.getBody());
            notiIntent = new Intent(context, InappAppMessageDetailDetailActivity.class);
        } catch (MalformedURLException e) {
            notiIntent = new Intent(context, InappMessageActivity.class);
        }

        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras tell the opened activity that it was launched from a notification and which
        // message it belongs to.
        notiIntent.putExtra("from_noti", true);
        notiIntent.putExtra("msc_title", message.getTitle());
        notiIntent.putExtra("msc_id", message.getId());

        // Each message has its own request code (its id), so its PendingIntent keeps its own extras
        // whatever the flags from getPendingIntentFlags.
        PendingIntent intent = PendingIntent.getActivity(context,
                (int) message.getId(),
                notiIntent,
                AdUtils.getPendingIntentFlags());

        String title = message.getTitle();
        String notiTitle = message.getNotiTitle();
        String notiText = message.getNotiBody();
        String banner = message.getNotiBanner();
        // The content title falls back to a string resource when no notification title is set, and
        // the text falls back to the message title when no notification body is set. setOngoing
        // with forceClick keeps the notification from being swiped away, while setAutoCancel still
        // removes it once tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SNAPIX_MESSAGE")
                .setSmallIcon(R.drawable.yr)
                .setContentTitle(TextUtils.isEmpty(notiTitle)?context.getString(R.string.fcm_notification_noti_title):notiTitle)
                .setContentText(!TextUtils.isEmpty(notiText)?notiText:title)
                .setColor(ContextCompat.getColor(context, R.color.j7))
                .setAutoCancel(true)
                .setOngoing(message.isForceClick())
                .setContentIntent(intent);

        if (TextUtils.isEmpty(banner)) {
            postNotification(builder, context);
        } else {
            String bannerUrl = banner;
            // Show the banner as a big picture once loaded, plain notification if loading fails
            Glide.with(context)
                    .asBitmap()
                    .load(bannerUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                // The bitmap serves both as the expanded big picture and as the
                                // large icon in the collapsed view.
                                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(resource));
                                builder.setLargeIcon(resource);
                                // Uses the same id 15115 as postNotification, so a banner
                                // notification and a plain one replace each other.
                                NotificationManagerCompat.from(context)
                                        .notify(15115, builder.build());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed banner load still posts the notification, only without the
                            // picture.
                            postNotification(builder, context);
                        }
                    });
        }
    }

    private static void postNotification(NotificationCompat.Builder builder, Context context) {
        try {
            // Replaces any earlier style on the builder before posting; exceptions from building
            // or posting are printed, not thrown.
            builder.setStyle(new NotificationCompat.BigTextStyle());
            NotificationManagerCompat.from(context)
                    .notify(15115, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
