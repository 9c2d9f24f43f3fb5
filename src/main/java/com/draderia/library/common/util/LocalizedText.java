package com.draderia.library.common.util;

import android.text.TextUtils;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LocalizedText {
    /**
     * d must be non-null. Languages not listed get d unchanged.
     */
    public static final String pluralDayWord(int day, String d) {
        Intrinsics.checkNotNullParameter(d, "default");
        if (TextUtils.equals("ru", LocaleUtils.getLanguage2())) {
            d = "дней";
            // Only exact values are checked: 0 and 1 give "день", 2 to 4 give "дня", and
            // everything else, including 21 or 22, gives "дней".
            if (day != 0) {
                if (day == 1) {
                    d = "день";
                } else if (day == 2 || day == 3 || day == 4) {
                    d = "дня";
                }
            } else {
                d = "день";
            }
        } else if (TextUtils.equals("en", LocaleUtils.getLanguage2())) {
            // Values below 2 use the singular, which includes 0 and negative numbers.
            if (day < 2) {
                d = "day";
            } else {
                d = "days";
            }
        } else if (TextUtils.equals("pt", LocaleUtils.getLanguage2())) {
            if (day < 2) {
                d = "dia";
            } else {
                d = "dias";
            }
        } else if (TextUtils.equals("es", LocaleUtils.getLanguage2())) {
            if (day < 2) {
                d = "día";
            } else {
                d = "días";
            }
        } else if (TextUtils.equals("de", LocaleUtils.getLanguage2())) {
            if (day < 2) {
                d = "Tag";
            } else {
                d = "Tage";
            }
        } else if (TextUtils.equals("zh", LocaleUtils.getLanguage2()) || TextUtils.equals("zh-Hans", LocaleUtils.getLanguage2())) {
            d = "天";
        }
        return d;
    }

    public static final String replaceMonthWord(String target, String months) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(months, "months");
        String result = target;
        try {
            // A non-numeric months string throws here and is swallowed, leaving target unchanged.
            if (TextUtils.equals("ru", LocaleUtils.getLanguage2()) && Integer.parseInt(months) >= 5) {
                result = StringsKt.replace(result, "месяца", "месяцев", false);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static final boolean adjustTextSize(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        float oldSize = textView.getTextSize();
        String language2 = LocaleUtils.getLanguage2();
        if (language2 != null) {
            // 3201 and 3651 are "de".hashCode() and "ru".hashCode(). The equals checks guard
            // against hash collisions.
            int hashCode = language2.hashCode();
            if (hashCode == 3201) {
                if (language2.equals("de")) {
                    // setTextSize takes sp, so the pixel size is converted back. Each call shrinks
                    // again, so two calls give 64 percent.
                    textView.setTextSize(ViewUtils.pxToSp(AppContextHolder.getAppContext(), oldSize * 0.8f));
                    return true;
                }
            } else if (hashCode == 3651) {
                if (language2.equals("ru")) {
                    textView.setTextSize(ViewUtils.pxToSp(AppContextHolder.getAppContext(), oldSize * 0.8f));
                    return true;
                }
            }
        }
        return false;
    }
}
