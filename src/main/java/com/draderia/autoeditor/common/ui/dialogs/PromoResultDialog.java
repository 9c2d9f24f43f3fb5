/*
 * Shows a centered, full-width result dialog naming the feature a promotion unlocked. After the
 * view is inflated and bound, onViewCreated maps purchaseType to a feature-name string through
 * WeeklyTasterManager and formats it into the promo message. The ok button dismisses the dialog.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.Unbinder;
import butterknife.ButterKnife;
import com.draderia.autoeditor.purchase.WeeklyTasterManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.library.common.util.LocalizedText;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

public class PromoResultDialog extends DialogFragment {

    TextView titleView;

    TextView animatedView;

    TextView messageView;

    Unbinder binding;
    private PurchaseInfo.PurchaseFeature purchaseType;

    /**
     * Dismisses only for the ok view id; clicks from any other view are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == IdRes.ok) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_promo_result, container, false);
        // The binder is kept so onDestroyView can release the bound views, which relies on
        // onCreateView having run first.
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Full width with a transparent background lets the layout's own margins and shape define
        // the visible card.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int msgId = WeeklyTasterManager.getFeatureId(purchaseType);

        // Any failure here, such as an id with no string resource, is printed and the message
        // keeps its layout text, so the dialog still shows.
        try {
            messageView.setText(getString(StringRes.promo_result_message, getString(msgId)));
            LocalizedText.adjustTextSize(animatedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
