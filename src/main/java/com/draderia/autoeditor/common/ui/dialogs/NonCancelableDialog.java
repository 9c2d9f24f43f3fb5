/*
 * Manages one shared, non-cancelable, centered dialog with a fixed layout through static show and
 * dismissInstance calls. The static instance field tracks the live dialog. show first dismisses
 * any showing one before adding a new fragment, and onDestroy clears the field so a later show can
 * create another. onStart positions the window and then calls applyDialogOptions, which subclasses
 * may override to change cancel behavior.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class NonCancelableDialog extends DialogFragment {
    private static final String TAG = "p";

    /**
     * Dialog most recently created by show; it becomes null once dismissed through dismissInstance
     * or destroyed.
     */
    private static NonCancelableDialog instance;

    /**
     * Acts only on an instance whose dialog is currently showing, so an instance that was added
     * but is not yet showing is left in place.
     */
    public static void dismissInstance() {
        if (instance == null || instance.getDialog() == null || !instance.getDialog().isShowing()) {
            return;
        }
        instance.dismissAllowingStateLoss();
        instance = null;
    }

    public static void show(final FragmentManager fm) {
        NonCancelableDialog.dismissInstance();
        // If dismissInstance left a not-yet-showing instance, creating a second one is skipped and
        // the call does nothing.
        if (instance == null) {
            instance = new NonCancelableDialog();

            // Mark the dialog as shown by this fragment before adding it through the transaction
            try {
                // Sets the same DialogFragment fields that DialogFragment.show sets, so the
                // fragment behaves as shown by itself while being committed with
                // commitAllowingStateLoss, which does not throw after state is saved.
                // getSuperclass reaches DialogFragment only for this exact class; a failed lookup
                // is only printed, and the add still happens.
                Field mDismissedField = instance.getClass()
                        .getSuperclass().getDeclaredField("mDismissed");
                Field mShownByMeField = NonCancelableDialog.instance.getClass()
                        .getSuperclass().getDeclaredField("mShownByMe");
                mDismissedField.setAccessible(true);
                mShownByMeField.setAccessible(true);
                mDismissedField.setBoolean(NonCancelableDialog.instance, false);
                mShownByMeField.setBoolean(NonCancelableDialog.instance, true);
            }catch(NoSuchFieldException e){
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }

            if (instance.getDialog() != null && instance.getDialog().isShowing()) {
                //自行实现 重复判断
                return;
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(instance, TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Called from onStart once the dialog exists; it blocks both back-press and outside-touch
     * cancelling.
     */
    protected void applyDialogOptions() {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_non_cancelable, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // A transparent window background means only the inflated layout is visible, not the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //默认 non-cancelable dialog
        applyDialogOptions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only while it still points to this fragment, so destroying an
        // older dialog cannot drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

}
