/*
 * A dialog that asks whether to continue an unsaved edit. It carries the earlier EditImgStack in
 * its arguments. newInstance builds it, marks it as shown, and adds it to the given
 * FragmentManager; onCreate then reads the stack back from the arguments. Each button dismisses
 * the dialog and tells EditSaveController to discard its saved edit stack. Continue also reopens
 * the editor with the stack when DeepLinkManager is not ready, and cancels the deep link.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.deeplink.DeepLinkManager;
import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.autoeditor.penadjust.EditSaveController;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class ContinueEditDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "VipLauncherDialog";
    private TextView tvCancel;
    private Button btnContinue;

    private final static String KEY_EDIT_IMAGE_STACK = "tag_edit_image_stack";

    private EditImgStack editImgStack;

    /**
     * The dialog is added with a transaction rather than show(). Reflection therefore sets
     * DialogFragment's private mDismissed to false and mShownByMe to true. getSuperclass() reaches
     * DialogFragment only because this class extends it directly. If a field is not found or
     * cannot be set, the stack trace is printed and the dialog is still added.
     */
    public static ContinueEditDialog newInstance(FragmentManager manager, EditImgStack mPreviousEditImageStack) {
        ContinueEditDialog dialog = new ContinueEditDialog();
        // mark the dialog as shown through its superclass state before adding it
        try {
            Field mDismissed = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field mShownByMe = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
            mDismissed.setAccessible(true);
            mShownByMe.setAccessible(true);
            mDismissed.setBoolean(dialog, false);
            mShownByMe.setBoolean(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_EDIT_IMAGE_STACK, mPreviousEditImageStack);
        dialog.setArguments(bundle);
        ft.add(dialog, TAG);
        // Allows the commit even after the activity has saved its state, at the cost of losing
        // this transaction if that state is restored.
        ft.commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the arguments have no stack, editImgStack stays null.
        if (getArguments() != null && getArguments().containsKey(KEY_EDIT_IMAGE_STACK)) {
            editImgStack = (EditImgStack) getArguments().getSerializable(KEY_EDIT_IMAGE_STACK);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature is requested here, before the inflated view becomes the dialog's
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_continue_edit, container, false);
        tvCancel = (TextView) view.findViewById(IdRes.tv_continue_edit_cancel);
        btnContinue = (Button) view.findViewById(IdRes.btn_continue_edit);

        btnContinue.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        StringValidator.validate("continue_edit_show");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog window exists by onStart. It is centred and stretched to full width, and its
        // background is made transparent so only the inflated layout's own background shows.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling only dismisses the dialog and drops the saved edit stack; it does not
            // navigate.
            case IdRes.tv_continue_edit_cancel:
                dismissAllowingStateLoss();
                EditSaveController.getInstance().discardEditStack();
                break;
            case IdRes.btn_continue_edit:

                // editImgStack is passed to the editor before the controller discards its stack.
                // The discard and the deep-link cancel run whether or not the editor was opened.
                if (!DeepLinkManager.getInstance().isReady()) {
                    Navigator.openEditUnsaved(getActivity(), editImgStack);
                }
                EditSaveController.getInstance().discardEditStack();
                DeepLinkManager.getInstance().cancel();
                dismissAllowingStateLoss();
                StringValidator.validate("continue_edit_click");
                break;
            default:
                break;
        }
    }
}
