/*
 * Full-screen dialog that shows a percentage, a message and an optional cancel row. Its views are
 * bound in onCreate, so calls made before the dialog is first shown find them null. setMessage and
 * setPercent then do nothing, while showCancel needs the views to exist already.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class ProgressDialog extends Dialog {
    private static final String TAG = "ProgressDialog";

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView messageText;
    private LinearLayout cancelLayout;
    private TextView cancelButton;
    private CancelListener cancelListener;

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Makes the cancel row visible and sends its clicks to the CancelListener, which is read at
     * click time.
     */
    public void showCancel() {
        cancelLayout.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    /**
     * Values of zero or below are ignored and leave the previous text. The number is shown without
     * a percent sign.
     */
    public void setPercent(int percent) {
        if (null != progressBar && percent > 0) {
            percentText.setText(percent + "");
        }
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setMessage(CharSequence msg) {
        if (null != messageText) {
            messageText.setText(msg);
        }
    }

    /**
     * Does not call super, so Back never dismisses the dialog. It only notifies the cancel
     * listener, if one is set.
     */
    @Override
    public void onBackPressed() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_progress);
        progressBar = findViewById(IdRes.progress_bar);
        percentText = findViewById(IdRes.tv_percent);
        messageText = findViewById(IdRes.tv_message);
        cancelLayout = findViewById(IdRes.ll_cancel);
        cancelButton = findViewById(IdRes.tv_cancel);
        // The window layout is set after setContentView so that the dialog fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface CancelListener {
        /**
         * 点击取消回调
         */
        void onCancel();
    }
}
