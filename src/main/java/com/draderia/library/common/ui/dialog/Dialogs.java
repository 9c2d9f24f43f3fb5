/*
 * Each override forwards to the AlertDialog.Builder setter and then returns this. The covariant
 * return type keeps a chain typed as Dialogs.Builder, but any setter not overridden here returns
 * AlertDialog.Builder, and from that point the chain can no longer reach these overrides by type.
 */
package com.draderia.library.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain message dialogs: title, message, up to two buttons. The builder's setters return the
 * builder itself, so calls chain as Dialogs.Builder.
 */
public class Dialogs {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Only the CharSequence overloads are overridden; the inherited int resource-id overloads
         * of setTitle, setMessage and the button setters still return AlertDialog.Builder.
         */
        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            super.setOnDismissListener(listener);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }
    }
}
