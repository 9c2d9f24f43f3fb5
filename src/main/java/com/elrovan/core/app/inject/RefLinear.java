/*
 * A LinearLayout that, when attached, shows its child R.id.h6 only if the text of child R.id.as5
 * equals one of eleven string resources, and otherwise sets that child to GONE.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import snapix.photoeditor.photoretouch.editingapps.R;

public class RefLinear extends LinearLayout {
    public RefLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextView function = findViewById(R.id.as5);
        // A missing or empty label leaves the child's visibility as it was inflated.
        if (function == null) {
            return;
        }
        CharSequence functionText = function.getText();
        if (TextUtils.isEmpty(functionText)) {
            return;
        }
        View vip = findViewById(R.id.h6);
        if (vip != null) {
            // Runs on each attach, so it uses the label text at that moment. Later text changes
            // take effect only after the view is attached again.
            vip.setVisibility(isKnownTitle(functionText.toString()) ? VISIBLE : GONE);
        }
    }

    /**
     * An exact, case-sensitive comparison against the current locale's strings, resolved again on
     * every call.
     */
    private boolean isKnownTitle(String title) {
        return TextUtils.equals(title, getResources().getString(R.string.i9))
                || TextUtils.equals(title, getResources().getString(R.string.cx))
                || TextUtils.equals(title, getResources().getString(R.string.hv))
                || TextUtils.equals(title, getResources().getString(R.string.e3))
                || TextUtils.equals(title, getResources().getString(R.string.d_))
                || TextUtils.equals(title, getResources().getString(R.string.h8))
                || TextUtils.equals(title, getResources().getString(R.string.ho))
                || TextUtils.equals(title, getResources().getString(R.string.dj))
                || TextUtils.equals(title, getResources().getString(R.string.i2))
                || TextUtils.equals(title, getResources().getString(R.string.o5))
                || TextUtils.equals(title, getResources().getString(R.string.yw));
    }
}
