/*
 * Static helpers for two user-facing flows: opening a help page in the browser in the app's
 * language, and showing a three-button feedback dialog. openHelpPage reads the app language from
 * LocaleUtils, picks one help URL and hands it to Navigator. showFeedbackDialog builds a
 * ConfirmDialog2 in which the caller's listener handles the first positive button and the second
 * positive button opens a feedback mail through MailUtils.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.common.asset.MailUtils;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.edit.view.widget.ConfirmDialog2;
import com.draderia.library.common.util.LanguageType;
import com.draderia.library.common.util.LocaleUtils;
import com.elrovan.core.StringRes;

import java.io.File;
import java.util.Locale;

public final class DialogHelper {
    // Opens the Play Store help page matching the app language
    public static final void openHelpPage(Context context) {
        // Default page for English and for any language without its own case below, including a
        // null language.
        String url = "https://support.google.com/googleplay/answer/7018481?hl=en&ref_topic=1689236";

        LanguageType appLanguage = LocaleUtils.getAppLanguage(context);
        Locale locale = appLanguage.getLocale();
        String language = locale.getLanguage();
        if (language != null) {
            // Each case constant is String.hashCode of the code tested inside it, e.g. "de" gives
            // 100*31+101 = 3201. The equals check guards against another string sharing that hash,
            // and such a string keeps the default page.
            switch (language.hashCode()) {
                case 3201:
                    if (language.equals("de")) {
                        url = "https://support.google.com/googleplay/answer/7018481?&hl=de";
                    }
                    break;
                case 3246:
                    if (language.equals("es")) {
                        url = "https://support.google.com/googleplay/answer/7018481?&hl=es";
                    }
                    break;
                case 3588:
                    if (language.equals("pt")) {
                        url = "https://support.google.com/googleplay/answer/7018481?&hl=pt";
                    }
                    break;
                case 3651:
                    if (language.equals("ru")) {
                        url = "https://support.google.com/googleplay/answer/7018481?&hl=ru";
                    }
                    break;
                case 3886:
                    if (language.equals("zh")) {
                        // Chinese is split on country alone: CN gets the simplified page, and
                        // every other country, including an empty one, gets the Hong Kong page.
                        if ("CN".equals(appLanguage.getLocale().getCountry())) {
                            url = "https://support.google.com/googleplay/answer/7018481?hl=zh-Hans&ref_topic=1689236";
                        } else {
                            url = "https://support.google.com/googleplay/answer/7018481?hl=zh-HK&ref_topic=1689236";
                        }
                    }
                    break;
            }
        }
        Navigator.openUrlInBrowser(context, url);
    }

    /**
     * Returns quietly when the activity is null or finishing, since the dialog is shown through
     * its fragment manager. The negative text is set, but no listener for it is registered here.
     */
    public static final void showFeedbackDialog(FragmentActivity activity,
                                                ConfirmDialog2.ButtonListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog2.ButtonListener negativCallback = new ConfirmDialog2.ButtonListener() {
            @Override
            public final void onButtonClick(View it) {
                // Sends feedback with no attachment file.
                MailUtils.sendFeedback((Context) activity, (File) null);
            }
        };
        ConfirmDialog2.builder(activity)
                .setTitle(StringRes.feedback_dialog_title)
                .setMessage(StringRes.feedback_dialog_message)
                .setPositiveText(StringRes.feedback_dialog_positive)
                .setNegativeText(StringRes.feedback_dialog_negative)
                .setPositive2Text(StringRes.feedback_dialog_positive2)
                .setPositiveListener(listener)
                .setPositive2Listener(negativCallback)
                .show(activity.getSupportFragmentManager());
    }

}
