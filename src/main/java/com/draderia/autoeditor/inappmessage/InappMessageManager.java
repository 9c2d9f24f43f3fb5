/*
 * Configures FaceCenter for this app and handles incoming push notifications. It builds an
 * analytics hook that logs each event name to Firebase Analytics with no parameters, a Glide-based
 * image loader and a Firebase listener. initFaceCenter passes these to FaceCenter along with the
 * splash activity, topic and ad hooks, calls prepare, and then starts location fetching. The
 * listener turns messages that carry a notification payload into a system notification that opens
 * the splash activity.
 */
package com.draderia.autoeditor.inappmessage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import com.draderia.autoeditor.LocationFetcher;
import com.draderia.autoeditor.appad.AdUtils;
import com.draderia.autoeditor.appad.banner.MessageBannerView;
import com.draderia.autoeditor.config.PrefsConfigStore;
import com.draderia.autoeditor.inappmessage.listener.InterstitialAdLoader;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.util.AppUtils;
import com.elrovan.core.app.AppSplashActivity;

import java.util.Map;

import snapix.photoeditor.photoretouch.editingapps.R;

public class InappMessageManager {
  /**
   * The hooks below read this field when their methods run, not when they are built. Field
   * initializers run before the constructor assigns it.
   */
  private final Context context;

  public InappMessageManager(Context context) {
    this.context = context;
  }

  /**
   * Every method logs its argument as the event name with an empty Bundle.
   */
  private final FcmNotificationAnalytics analytics = new FcmNotificationAnalytics() {
    @Override public void trackMessageReceived(String eventLog) {
      FirebaseAnalytics.getInstance(context).logEvent(eventLog, new Bundle());
    }

    @Override public void trackMessageFirstOpened(String eventLog) {
      FirebaseAnalytics.getInstance(context).logEvent(eventLog, new Bundle());
    }

    @Override public void trackNotificationOpened(String eventLog) {
      FirebaseAnalytics.getInstance(context).logEvent(eventLog, new Bundle());
    }

    @Override public void trackDialogButtonClick(String eventLog) {
      FirebaseAnalytics.getInstance(context).logEvent(eventLog, new Bundle());
    }

    @Override public void trackVideoClick(String eventLog) {
      FirebaseAnalytics.getInstance(context).logEvent(eventLog, new Bundle());
    }
  };

  private final BannerImageLoader imageLoader = new BannerImageLoader() {
    @Override public void loadImageWithResource(ImageView imageView, String path,
        int defaultResource) {
      try {
        // Loads the path into the view with a placeholder; any exception from Glide is logged and
        // the view is left unchanged.
        Glide.with(context)
            .load(path)
            .placeholder(defaultResource)
            .into(imageView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void loadImageWithDrawable(ImageView imageView, String path,
        Drawable defaultDrawable) {
      try {
        Glide.with(context)
            .load(path)
            .placeholder(defaultDrawable)
            .into(imageView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

    public void initFaceCenter() {

        // AppSplashActivity serves as both the first-open class and the main class that the
        // activity's back handling launches. The topic matches the one onNewToken subscribes to.
        FaceCenter.get(context)
                .setFirstMessageActivityClassForOpen(AppSplashActivity.class)
                .setMainActivity(AppSplashActivity.class)
                .subscribeChannels("snapix_topic")
                .setImageLoader(imageLoader)
                .setFirebaseMessageListener(firebaseListener)
                .setMessageAnalytics(analytics)
                .setInterAdLoader(new InterstitialAdLoader())
                .setBannerAdView(layout -> {
                    addBannerView(layout);
                })
                .prepare(context);

        LocationFetcher.INSTANCE.initLocation();
    }

    private static void addBannerView(RelativeLayout layout) {
        try {
            // The banner is hidden when ads are disabled for the app, when the
            // "enable_banner_message" preference (default true) is false, or when the app is
            // ad-free.
            if (!AppUtils.isAdEnabled(layout.getContext()) || !PrefsConfigStore.getInstance().getBoolean(
                "enable_banner_message", true) || CoreConfig.getInstance().isAdFree()) {
                Log.e("BannerAdView", "Disable banner edit!");
                layout.setVisibility(View.GONE);
            } else {
                // Old children are removed first, so repeated calls leave a single banner view.
                layout.removeAllViews();
                View adView = new MessageBannerView(layout.getContext());
                ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(adView, layoutParams);
                layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  FaceCenter.FirebaseMessageListener firebaseListener = new FaceCenter.FirebaseMessageListener() {
    @Override public void onNewToken(String newToken) {
      try {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // Each new token resubscribes to the same topic; the token itself is not used.
        firebaseMessaging.subscribeToTopic("snapix_topic");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
      // Data-only messages produce no notification here.
      if (remoteMessage.getNotification() != null) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        showNotification(notification.getTitle(), notification.getBody(), remoteMessage.getData());
      }
    }
  };

  private void showNotification(String title, String message, Map<String, String> map) {
    try {
      Class activityToShow = AppSplashActivity.class;
      String channelID = "snapix_inapp_message_channel";
      boolean hasSound = true;
      boolean stick = false;
      // A fixed id means each new notification replaces the previous one. It also serves as the
      // PendingIntent request code.
      int notificationID = 116;
      int iconSmall = R.mipmap.ic_launcher;
      int importance = NotificationManager.IMPORTANCE_DEFAULT;

      try {
        if (map != null) {
          // parseBoolean is true only for "true" in any case, so a missing "stick" key leaves the
          // notification dismissible.
          stick = Boolean.parseBoolean(map.get("stick"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      Intent intent = new Intent(context, activityToShow);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // Flags come from AdUtils.getPendingIntentFlags.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent,
          AdUtils.getPendingIntentFlags());

      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      //Configure notification
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID).setSmallIcon(iconSmall)
          .setContentTitle((CharSequence) title)
          .setContentText(message)
          .setAutoCancel(hasSound)
          .setOngoing(stick)
          .setSound(soundUri)
          .setContentIntent(pendingIntent);
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Channels exist from Android 8.0 on. Creating one with an existing id leaves its settings
      // but updates its name.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel =
            new NotificationChannel(channelID,
                context.getString(R.string.app_name), importance);
        assert notificationManager != null;
        notificationManager.createNotificationChannel(notificationChannel);
      }
      assert notificationManager != null;
      notificationManager.notify(notificationID, builder.build());
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
