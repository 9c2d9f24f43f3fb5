/*
 * Makes the first occurrence of a target substring in a TextView bold, colored and clickable, and
 * forwards taps on it to an optional listener.
 */
package com.draderia.library.common.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.draderia.library.common.ui.span.TextClickableSpan;

public final class ClickableSpanUtils {
    public static final void setClickableText(TextView textView, String stringOri, String stringTarget, int textColor, final View.OnClickListener listener) {
        try {
            SpannableString spannableString = new SpannableString(stringOri);
            // Only the first match is styled; for "Read terms" with target "terms", the span
            // covers 5 to 10. If the target is absent, indexOf gives -1 and setSpan throws, which
            // the catch below absorbs before any text is set.
            int indexStart = stringOri.indexOf(stringTarget);
            int indexEnd = stringOri.indexOf(stringTarget) + stringTarget.length();
            spannableString.setSpan(new TextClickableSpan() {
                @Override
                public void onClick(View widget) {
                    View.OnClickListener onClickListener = listener;
                    // A null listener makes taps do nothing.
                    if (onClickListener == null) {
                        return;
                    } else {
                        onClickListener.onClick(widget);
                    }
                }
            },indexStart, indexEnd, 33);
            spannableString.setSpan(new ForegroundColorSpan(textColor), indexStart, indexEnd, 33);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexEnd, 33);
            textView.setText(spannableString);
            // Without LinkMovementMethod, the TextView would not pass taps to the clickable span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLongClickable(false);
        } catch (Exception exception) {
        }

    }
}
