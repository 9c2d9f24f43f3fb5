/*
 * A RelativeLayout that, once attached, wires its help button to open TutorialActivity and then
 * rewrites its icon and title based on a child label's text. The label is compared with four
 * string resources, and each match sets its own drawable and title string. This runs in
 * onAttachedToWindow rather than the constructor because the children exist only after inflation
 * has finished.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovan.core.app.TutorialActivity;

import snapix.photoeditor.photoretouch.editingapps.R;

public class RefCommonHelp extends RelativeLayout {
    public RefCommonHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindHelpClick(Context context) {
        View btnHelp = findViewById(R.id.v_);
        if (btnHelp != null) {
            // The lambda captures the context that is passed in at attach time.
            btnHelp.setOnClickListener(v -> openTutorial(context, v));
        }
    }

    private static void openTutorial(Context context, View v) {
        context.startActivity(new Intent(context, TutorialActivity.class));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bound on every attach, so attaching again replaces the listener rather than adding a
        // second one.
        bindHelpClick(getContext());

        TextView func = findViewById(R.id.a3h);
        if (func != null) {
            CharSequence text = func.getText();
            if (TextUtils.isEmpty(text)) {
                // An empty label leaves the icon and title as they were inflated.
                return;
            }
            // The four checks are separate ifs, so if two resources held the same text, the later
            // match would win.
            if (TextUtils.equals(text.toString(), getResources().getString(R.string.oq))) {
                if (getIcon() != null) {
                    getIcon().setImageResource(R.drawable.a0e);
                }
                if (getTitle() != null) {
                    getTitle().setText(R.string.yw);
                }
            }
            if (TextUtils.equals(text.toString(), getResources().getString(R.string.z7))) {
                if (getIcon() != null) {
                    getIcon().setImageResource(R.drawable.a5f);
                }
                if (getTitle() != null) {
                    getTitle().setText(R.string.dr);
                }
            }
            if (TextUtils.equals(text.toString(), getResources().getString(R.string.da))) {
                if (getIcon() != null) {
                    getIcon().setImageResource(R.drawable.ud);
                }
                if (getTitle() != null) {
                    getTitle().setText(R.string.d_);
                }
            }
            if (TextUtils.equals(text.toString(), getResources().getString(R.string.cy))) {
                if (getIcon() != null) {
                    getIcon().setImageResource(R.drawable.u5);
                }
                if (getTitle() != null) {
                    getTitle().setText(R.string.hn);
                }
            }
        }
    }

    /**
     * Looked up on every call rather than cached, so a missing child gives null and the calls
     * above skip it.
     */
    private ImageView getIcon() {
        return findViewById(R.id.v4);
    }

    private TextView getTitle() {
        return findViewById(R.id.ap6);
    }
}
