/*
 * Builds an AlertDialog around an inflated message view that shows the title and a banner image. A
 * tap anywhere on that view records a click, dismisses the dialog and opens the deep link through
 * MessageUtils.openUrl. The constructor does all the building, and show and dismiss only act on
 * the finished dialog.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.draderia.autoeditor.inappmessage.database.Message;

import java.util.Objects;

import snapix.photoeditor.photoretouch.editingapps.R;

public class InappMessageDialog {

    private AlertDialog dialog;

    InappMessageDialog(Context context, Message message) {
        View view = createView(context, message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createView(Context context, Message message) {
        View view = LayoutInflater.from(context).inflate(R.layout.d6, null);
        TextView title = view.findViewById(R.id.oi);
        ImageView banner = view.findViewById(R.id.oh);
        // With no banner URL the image gets a plain color. Otherwise the image loader from
        // FaceCenter fills it, and when no loader is set the image is left as inflated.
        if (TextUtils.isEmpty(message.getBanner())) {
            banner.setBackgroundColor(ContextCompat.getColor(context, R.color.jb));
        } else {
            BannerImageLoader loader = FaceCenter.get(context).getImageLoader();
            if (loader != null) {
                loader.loadImageWithResource(banner, message.getBanner(), R.drawable.nl);
            }
        }

        title.setText(message.getTitle());
        final String deepLink = message.getDeepLink();
        // The deep link is read once here, so later changes to the message do not affect the
        // click.
        view.setOnClickListener(clickedView -> onBannerClick(context, deepLink, clickedView));
        return view;
    }

    private void onBannerClick(Context context, String deepLink, View clickedView) {
        FcmNotificationAnalytics analytics = FaceCenter.get(context).getMessageAnalytics();
        if (analytics != null) {
            analytics.trackVideoClick("FCM_VIDEO_CLICK");
        }
        // Dismisses first, so the dialog is closed before openUrl or its fallback, which may
        // finish the activity, runs.
        dismiss();

        MessageUtils.openUrl(context, deepLink);
    }

    void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Only a dialog that exists and is currently showing is dismissed; otherwise this does
     * nothing.
     */
    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
