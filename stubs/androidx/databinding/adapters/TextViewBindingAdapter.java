package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for databinding-adapters' TextViewBindingAdapter (androidx.databinding:databinding-adapters, not
 * served here).
 */
public class TextViewBindingAdapter {
    /** Sets the text unless it is already shown, so a rebind does not reset the cursor or spans. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0) || TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
