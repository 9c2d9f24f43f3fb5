/*
 * Shows a modal confirm dialog with an apply button and a cancel text, and turns the user's choice
 * into calls on an ExitCallback. The callback is set through Companion.newInstance and is only
 * held in a field, and each use checks it for null. Apply and cancel both dismiss the dialog
 * first, then call onConfirm or goBack. A back-key release calls goBack without consuming the key.
 * Touches outside the dialog do not close it. The window is styled in onStart, once it exists, and
 * a lazy id-to-view cache is cleared in onDestroyView.
 */
package com.draderia.autoeditor.edit.hairdye;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elrovan.core.R;

import java.util.HashMap;

public final class HairDyeConfirmDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();
    private ExitCallback callback;
    private HashMap viewCache;

    public interface ExitCallback {
        void goBack();

        void onConfirm();
    }

    /**
     * Called from onDestroyView, so views from a destroyed hierarchy are not served to a later
     * view.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The callback is set on the instance right after construction and is not placed in the
         * fragment's arguments.
         */
        public final HairDyeConfirmDialogFragment newInstance(ExitCallback exitCallback) {
            HairDyeConfirmDialogFragment hairDyeConfirmDialogFragment = new HairDyeConfirmDialogFragment();
            hairDyeConfirmDialogFragment.setCallback(exitCallback);
            return hairDyeConfirmDialogFragment;
        }
    }

    /**
     * Views are looked up in getView() on first use and stored by id. When the fragment has no
     * view yet, this returns null and stores nothing.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    public final void setCallback(ExitCallback exitCallback) {
        this.callback = exitCallback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // FEATURE_NO_TITLE has to be requested before the dialog's content is
            // set, which is why this happens in onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = layoutInflater.inflate(R.layout.dialog_hair_dye_confirm_layout, viewGroup, false);
        Button button = (Button) view.findViewById(R.id.apply_button);
        TextView textView = (TextView) view.findViewById(R.id.cancel_button);
        dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Reacts only to ACTION_UP, so one back press calls goBack once rather than on
                    // both down and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        ExitCallback exitCallback = callback;
                        if (exitCallback != null) {
                            exitCallback.goBack();
                        }
                    }
                    // The key is not consumed, so the dialog's own back handling still runs after
                    // goBack.
                    return false;
                }
            });
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still dismisses after the host's state has been saved,
                // where a plain dismiss would throw. The callback runs after the dismiss.
                dismissAllowingStateLoss();
                ExitCallback exitCallback = callback;
                if (exitCallback != null) {
                    exitCallback.onConfirm();
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                ExitCallback exitCallback = callback;
                if (exitCallback != null) {
                    exitCallback.goBack();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            // Centred at full width. The transparent background lets
            // the layout's own background show. This is done in onStart, when the dialog window
            // exists.
            attributes.gravity = Gravity.CENTER;
        }
        if (attributes != null) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // The attribute object is changed in place above, and setAttributes is what applies those
        // changes to the window.
        if (window != null) {
            window.setAttributes(attributes);
        }
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
