/*
 * Shows a dialog fragment for a VIP icon prompt: onCreateView inflates the layout and routes
 * clicks from its text and button to onClick, onStart makes the window centered, full-width and
 * transparent, and onDismiss notifies an optional DismissListener.
 */
package com.draderia.autoeditor.common.ui.dialogs;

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

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

/**
 * @Description: vip iocn提醒弹窗
 */
public class VipIconDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView messageView;
    private Button confirmButton;
    private DismissListener dismissListener;

    @Override
    public void onClick(View v) {
        // The first case logs an event, records subscription tracking params and opens the pay
        // screen, then falls through with no break into the second case, so both ids dismiss the
        // dialog.
        switch (v.getId()) {
            case 2131297995:
                StringValidator.validate("switch_icon_sub_click");
                SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of("p_settings").setSource0("f_vip_icon"));
                Navigator.openPay(getActivity(), PurchaseInfo.PurchaseFeature.HOME_VIP_ICON);
                // 继续执行关闭
            case 2131297996:
                // dismissAllowingStateLoss still dismisses after the host's state is saved, where
                // dismiss would throw.
                this.dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(1);

        View v = inflater.inflate(LayoutRes.dialog_vip_icon, container, false);

        messageView = (TextView) v.findViewById(IdRes.vip_icon_text);
        confirmButton = (Button) v.findViewById(IdRes.vip_icon_button);

        // Both views share this listener; onClick tells them apart by id.
        confirmButton.setOnClickListener(this);
        messageView.setOnClickListener(this);
        return v;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, including back press or outside touch, not only
        // the clicks above.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by now, since super.onStart has shown the dialog.
        final Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(windowParams);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Callback fired from onDismiss after the fragment's dialog closes.
     */
    public interface DismissListener {
        void onDismissed();
    }
}
