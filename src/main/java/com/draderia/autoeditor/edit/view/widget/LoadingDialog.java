/*
 * Shows a dialog that cannot be cancelled and fills the window with a transparent background,
 * holding the root view of a bound layout. make() sets that content and blocks both back-press and
 * outside-touch dismissal. show() then applies the full-screen size and background to the window.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.callerix.editor.binding.RelativeRootBinding;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Returns this, so the call can be chained with show().
     */
    public Dialog make() {
        RelativeRootBinding binding = RelativeRootBinding.inflate(LayoutInflater.from(getContext()));
        RelativeLayout relativeLayout = binding.getRootView();

        setContentView(relativeLayout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        return this;
    }

    @Override
    public void show() {
        super.show();

        // The window changes are made after super.show(). Any exception from them is printed, and
        // the dialog stays shown.
        try {
            Window window = getWindow();

            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
