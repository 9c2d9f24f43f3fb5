/*
 * Wraps an AppCompat AlertDialog whose content view, cancel rules and gravity come from hooks that
 * subclasses override. The constructor builds the dialog once and inflates the content at that
 * point. As a result, a subclass's initView runs during super(), before that subclass's own field
 * initializers and constructor body. show and dismiss move to the UI thread through the context,
 * which must be an Activity, and they do nothing once that Activity is finishing. Each dismissal,
 * whether from cancel or dismiss, reaches onDismissed through the builder's listener.
 */
package com.elrovan.core.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public abstract class BaseDialog {
    private AlertDialog dialog;
    private Context context;

    public BaseDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // isCancelable is a virtual call made from the constructor, so an override must not depend
        // on subclass fields that are assigned later.
        builder.setCancelable(isCancelable());
        builder.setOnDismissListener(this::onDialogDismiss);
        dialog = builder
                .create();

        // The title feature is requested before the view is set and before show, while window
        // features can still change.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setView(createContentView());
    }

    private void onDialogDismiss(DialogInterface dialog) {
        onDismissed();
    }

    public void show() {
        // The context is cast to Activity, so a context that is not an Activity throws here.
        if (((Activity) getContext()).isFinishing() || isShowing()) {
            return;
        }
        ((Activity) getContext()).runOnUiThread(this::showDialog);
    }

    private void showDialog() {
        Window window = dialog.getWindow();
        // Clears the default dialog background so that only the inflated layout's own drawing
        // shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Gravity and size are applied after show. The width spans the screen and the height fits
        // the content.
        if (window != null) {
            window.setGravity(getGravity());
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    public void dismiss() {
        if (((Activity) getContext()).isFinishing()) {
            return;
        }
        ((Activity) getContext()).runOnUiThread(this::dismissDialog);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    protected abstract void initView(View root);

    protected abstract int getLayoutRes();

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected void onDismissed() {
    }

    protected View createContentView() {
        // Inflating with no parent drops the layout_ attributes on the layout's root, so the
        // window's setLayout decides the size instead.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), null, false);
        initView(view);
        return view;
    }

    public Context getContext() {
        return context;
    }
}
