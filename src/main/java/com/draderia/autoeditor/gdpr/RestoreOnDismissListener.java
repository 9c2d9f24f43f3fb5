/*
 * Re-checks the given switch when a dialog is dismissed, unless the shared flag was set to true
 * beforehand, so the switch goes back to on after an unconfirmed dialog.
 */
package com.draderia.autoeditor.gdpr;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Ref;

final class RestoreOnDismissListener implements DialogInterface.OnDismissListener {
    final CompoundButton $button;
    final Ref.BooleanRef $flag;

    RestoreOnDismissListener(Ref.BooleanRef flag, CompoundButton compoundButton) {
        this.$flag = flag;
        this.$button = compoundButton;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!this.$flag.element) {
            this.$button.setChecked(true);
        }
    }
}
