/*
 * A dialog button handler that unchecks the given switch; PersonalizationAdapter uses it for the
 * negative button of the CCPA confirmation.
 */
package com.draderia.autoeditor.gdpr;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class UncheckClickListener implements DialogInterface.OnClickListener {
    final CompoundButton $button;

    UncheckClickListener(CompoundButton compoundButton) {
        this.$button = compoundButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.$button.setChecked(false);
    }
}
