package com.draderia.autoeditor.gdpr;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes the back key so the dialog can only be closed through its buttons
final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    public static final BackKeyBlocker INSTANCE = new BackKeyBlocker();

    BackKeyBlocker() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only events with repeat count 0 are consumed; repeats from a
        // held key fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                return true;
            }
        }
        return false;
    }
}
