/*
 * Shows a centered, full-width, untitled dialog that offers a purchase through a close button and
 * a purchase button. Callers create it with the static show, not the inherited one. That method
 * flags the DialogFragment as shown through reflection and adds it with a transaction that
 * tolerates state loss. onCreateView wires both buttons to onClick. Close dismisses the dialog and
 * then notifies the optional DismissCallback. Purchase records a subscription source, opens the
 * pay screen for the MY_KIT feature and dismisses the dialog without calling the callback.
 */
package com.draderia.autoeditor.edit.mykit.view;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class MyKitOrderDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "MyKitOrderDialog";
    private TextView closeView;
    private Button purchaseButton;
    private DismissCallback dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog sets its content, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_mykit_order, container, false);
        closeView = (TextView) view.findViewById(IdRes.mykit_order_close);
        purchaseButton = (Button) view.findViewById(IdRes.mykit_order_purchase);

        closeView.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        StringValidator.validate("mykit_purchase_prompt");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart because it exists by then. A MATCH_PARENT width and a
        // transparent background let the inflated layout decide the visible shape.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public static MyKitOrderDialog show(FragmentManager manager) {
        MyKitOrderDialog dialog = new MyKitOrderDialog();

        // Mark the dialog as shown before adding it, as the superclass would do
        try {
            // Looks up DialogFragment's private mDismissed and mShownByMe by name on the direct
            // superclass, so this depends on MyKitOrderDialog extending DialogFragment directly.
            // If a lookup fails, the exception is printed and the dialog is still added.
            Field mDismiss = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field mShown = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
            mDismiss.setAccessible(true);
            mShown.setAccessible(true);

            mDismiss.setBoolean(dialog, false);
            mShown.setBoolean(dialog, true);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, TAG);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but the dialog is then not restored with that state.
        transaction.commitAllowingStateLoss();

        return dialog;
    }

    /**
     * Optional. Only the close button invokes it, so dismissing after a purchase tap does not call
     * onClose.
     */
    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.mykit_order_close) {
            // Dismissal is requested before the listener runs, so the callback fires after the
            // dialog has started going away.
            dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onClose();
            }
        } else if (id == IdRes.mykit_order_purchase) {

            StringValidator.validate("enter_sub_detail_from_editor");
            // The tracker is set before the pay screen opens, tagging the purchase with the p_edit
            // event and the f_kit source.
            SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of("p_edit").setSource0("f_kit"));
            Navigator.openPay(getActivity(), PurchaseInfo.PurchaseFeature.MY_KIT);
            dismissAllowingStateLoss();
        }
    }


    /**
     * Implemented by callers that need to know the user closed the dialog without buying.
     */
    public interface DismissCallback {
        void onClose();
    }
}
