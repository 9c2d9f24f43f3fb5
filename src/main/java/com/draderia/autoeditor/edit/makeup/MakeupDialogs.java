/*
 * Builds two modal dialogs from one shared layout, filling its icon, title and two buttons
 * differently: one offers the rating page, the other asks for confirmation and reports the choice
 * through runnables the caller supplies. Both return null for a null context. Neither dialog
 * closes on back press or on a touch outside, so a button is the only way out.
 */
package com.draderia.autoeditor.edit.makeup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

public class MakeupDialogs {

    /**
     * The positive button opens the rate page using the button's own context and does not dismiss;
     * only the negative button closes this dialog. Nothing here shows the dialog, so the caller
     * has to call show().
     */
    public static Dialog createRateDialog(Context context) {
        if (context == null) {
            return null;
        }

        Dialog dialog = new Dialog(context, CoreStyleRes.dialogTheme);
        // Views are looked up after setContentView, so every id used below must exist in the
        // shared layout; otherwise findViewById returns null and the setters throw.
        dialog.setContentView(LayoutInflater.from(context)
                .inflate(LayoutRes.commonDialog, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView body = dialog.findViewById(IdRes.dialogIcon);
        body.setImageResource(DrawableRes.rateIcon);

        TextView title = dialog.findViewById(IdRes.dialogTitle);
        title.setText(StringRes.rateTitle);

        TextView ok = dialog.findViewById(IdRes.dialogPositive);
        ok.setText(StringRes.ratePositive);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTools.openRatePage(v.getContext());
            }
        });

        TextView cancel = dialog.findViewById(IdRes.dialogNegative);
        cancel.setText(StringRes.rateNegative);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, Runnable onConfirm, Runnable onCancel) {
        if (context == null) {
            return null;
        }
        String text = context.getString(StringRes.confirmTitle);

        Dialog dialog = new Dialog(context, CoreStyleRes.dialogTheme);
        dialog.setContentView(LayoutInflater.from(context)
                .inflate(LayoutRes.commonDialog, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView body = dialog.findViewById(IdRes.dialogIcon);
        body.setImageResource(DrawableRes.confirmIcon);

        TextView title = dialog.findViewById(IdRes.dialogTitle);
        title.setText(text);

        TextView ok = dialog.findViewById(IdRes.dialogPositive);
        ok.setText(StringRes.confirmPositive);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog open; with a null
                // callback the button only dismisses.
                if (onConfirm != null) {
                    onConfirm.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        TextView cancel = dialog.findViewById(IdRes.dialogNegative);
        cancel.setText(StringRes.confirmNegative);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the positive button: the cancel callback runs first, then the
                // dialog is dismissed.
                if (onCancel != null) {
                    onCancel.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }
}
