/*
 * Builds an AlertDialog for one message, showing its icon or banner, its title, its body with
 * clickable links and an optional action button. The view is assembled once in the constructor.
 * The button click reports analytics, closes the dialog and hands the message to MessageUtils.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.draderia.autoeditor.inappmessage.database.Message;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

class MessageDialog {
    private AlertDialog dialog;

    MessageDialog(Context context, Message message) {
        View view = buildView(context, message);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }

    private View buildView(@NonNull Context context, @NonNull Message message) {
        // Inflated without a parent, because the dialog supplies its own container when setView is
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.d5, null, false);
        TextView titleView = view.findViewById(R.id.o6);
        TextView bodyView = view.findViewById(R.id.o2);
        ImageView iconView = view.findViewById(R.id.o4);
        TextView actionButton = view.findViewById(R.id.o3);
        ImageView bannerView = view.findViewById(R.id.o1);

        Drawable placeholder = MessageUtils.getAppIcon(context);
        BannerImageLoader imageLoader = FaceCenter.get(context).getImageLoader();
        if (TextUtils.isEmpty(message.getIcon())) {
            iconView.setImageDrawable(placeholder);
        } else {
            imageLoader.loadImageWithDrawable(iconView, message.getIcon(), placeholder);
        }

        // A banner takes the icon's place: when a banner URL exists, the icon is hidden even
        // though it was loaded above.
        if (TextUtils.isEmpty(message.getBanner())) {
            bannerView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.GONE);
            bannerView.setVisibility(View.VISIBLE);
            imageLoader.loadImageWithResource(bannerView, message.getBanner(), R.drawable.nl);
        }


        titleView.setText(message.getTitle());
        String body = message.getBody();
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setText(body);
        List<String> urls = MessageUtils.extractUrls(body);
        String button = message.getButton();
        String deepLink = message.getDeepLink();
        // Fall back to the first link in the body when no deep link is set
        if (TextUtils.isEmpty(deepLink) && urls != null && !urls.isEmpty()) {
            deepLink = urls.get(0);
            // Writes the fallback back into the message, so handleMessageClick later sees the same
            // link.
            message.setDeepLink(deepLink);
        }

        // Without any link, the button is hidden and no click handler is set; with a link but no
        // button text, the default label is used.
        if (TextUtils.isEmpty(deepLink)) {
            actionButton.setVisibility(View.GONE);
            return view;
        } else {
            actionButton.setText(TextUtils.isEmpty(button) ?
                    context.getString(R.string.fcm_notification_detail_dialog_cta_default) :
                    button);
        }

        actionButton.setOnClickListener((v) -> onActionClick(context, message, v));

        return view;
    }

    /**
     * Analytics is optional, and the dialog is dismissed before the click is handled.
     */
    private void onActionClick(Context context, Message message, View view) {
        FcmNotificationAnalytics analytics = FaceCenter.get(context).getMessageAnalytics();
        if (analytics != null) {
            analytics.trackDialogButtonClick("FCM_DIALOG_BUTTON_CLICK");
        }
        dismiss();
        MessageUtils.handleMessageClick(context, message);
    }

    void show() {
        if (dialog == null) return;
        dialog.show();
    }

    void dismiss() {
        // Dismissing a dialog that was never shown, or is already closed, does nothing.
        if (dialog == null || !dialog.isShowing()) return;

        dialog.dismiss();
    }
}
