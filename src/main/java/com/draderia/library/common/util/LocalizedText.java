/*
 * Language-specific wording and sizing tweaks keyed on the process default language, which
 * applyLocale with setDefault true sets to the app language. When the language has no rule, each
 * method leaves its input unchanged.
 */
package com.draderia.library.common.util;

import android.text.TextUtils;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LocalizedText {
    /**
     * word must be non-null. Languages not listed get word unchanged.
     */
    public static final String pluralDayWord(int day, String word) {
        Intrinsics.checkNotNullParameter(word, "default");
        // Russian uses three plural forms. Examples: 1, 21 and 101 give день; 2, 23 and 104 give
        // дня; 0, 11, 12, 14 and 25 give дней.
        if (TextUtils.equals("ru", LocaleUtils.getDefaultLanguage())) {
            word = "дней";
            // The last digits decide: ending in 1 (not 11) gives "день", ending in 2 to 4
            // (not 12 to 14) gives "дня", and everything else, including 0, gives "дней".
            if (day % 10 == 1 && day % 100 != 11) {
                word = "день";
            } else if (day % 10 >= 2 && day % 10 <= 4 && (day % 100 < 12 || day % 100 > 14)) {
                word = "дня";
            }
        } else if (TextUtils.equals("en", LocaleUtils.getDefaultLanguage())) {
            // Anything below 2 counts as singular, so 0, 1 and negative numbers all take the
            // singular form.
            if (day < 2) {
                word = "day";
            } else {
                word = "days";
            }
        } else if (TextUtils.equals("pt", LocaleUtils.getDefaultLanguage())) {
            if (day < 2) {
                word = "dia";
            } else {
                word = "dias";
            }
        } else if (TextUtils.equals("es", LocaleUtils.getDefaultLanguage())) {
            if (day < 2) {
                word = "día";
            } else {
                word = "días";
            }
        } else if (TextUtils.equals("de", LocaleUtils.getDefaultLanguage())) {
            if (day < 2) {
                word = "Tag";
            } else {
                word = "Tage";
            }
        } else if (TextUtils.equals("zh", LocaleUtils.getDefaultLanguage()) || TextUtils.equals("zh-Hans", LocaleUtils.getDefaultLanguage())) {
            word = "天";
        }
        return word;
    }

    public static final String replaceMonthWord(String target, String months) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(months, "months");
        String result = target;
        try {
            // A months string that is not a number makes parseInt throw, which is caught and
            // leaves target unchanged. Example: ru with 6 turns every месяца into месяцев, and the
            // match is case-sensitive.
            if (TextUtils.equals("ru", LocaleUtils.getDefaultLanguage()) && Integer.parseInt(months) >= 5) {
                result = StringsKt.replace(result, "месяца", "месяцев", false);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static final boolean adjustTextSize(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        float oldSize = textView.getTextSize();
        String language = LocaleUtils.getDefaultLanguage();
        if (language != null) {
            // The hash codes are those of "de" and "ru", in the switch-on-string pattern; equals
            // confirms each match.
            int hashCode = language.hashCode();
            if (hashCode == 3201) {
                if (language.equals("de")) {
                    // getTextSize is in pixels, so the size is cut to 80 percent and converted to
                    // sp, the unit setTextSize(float) expects. Example: 40 px becomes the sp worth
                    // 32 px. Each further call shrinks the text again.
                    textView.setTextSize(ViewUtils.pxToSp(AppContextHolder.getAppContext(), oldSize * 0.8f));
                    return true;
                }
            } else if (hashCode == 3651) {
                if (language.equals("ru")) {
                    textView.setTextSize(ViewUtils.pxToSp(AppContextHolder.getAppContext(), oldSize * 0.8f));
                    return true;
                }
            }
        }
        return false;
    }
}
