/*
 * Stateless dialog click listener whose onClick does nothing, so the single INSTANCE can be
 * shared.
 */
package com.draderia.autoeditor.gdpr;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {
    public static final DialogNoOpListener INSTANCE = new DialogNoOpListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
