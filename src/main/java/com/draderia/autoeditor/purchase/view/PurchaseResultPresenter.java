/*
 * Turns billing results into UI feedback for a FragmentActivity: toasts for owned goods, success
 * and unknown errors, and a blocking NonCancelableDialog while verification runs. Result code 100
 * opens the help page and dispatches a BillingManager flow, and its PurchaseFlowCallback calls
 * onVerifying(false) to close the dialog when dispatch finishes. The dialog is only shown while
 * the activity is present and not finishing.
 */
package com.draderia.autoeditor.purchase.view;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.common.ui.dialogs.DialogHelper;
import com.draderia.autoeditor.common.ui.dialogs.NonCancelableDialog;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;

import app.billing.client.core.BillingManager;

import org.dallator.global.billing.product.data.Product;
import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.dallator.library.application.BaseApplication;

public class PurchaseResultPresenter implements HolidaySubscribeView {
    private String TAG = PurchaseResultPresenter.class.getSimpleName();
    private final FragmentActivity activity;

    public PurchaseResultPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * True when there is no activity or it is finishing; callers skip work that would touch its
     * FragmentManager.
     */
    private boolean isActivityDisable() {
        FragmentActivity activity = this.activity;
        return activity == null || activity.isFinishing();
    }

    private void showDialog(Product product) {
        if (!isActivityDisable()) {
            // Opens the help page, then shows a blocking dialog and dispatches a purchase flow
            // for the same product.
            DialogHelper.openHelpPage(this.activity);
            NonCancelableDialog.show(this.activity.getSupportFragmentManager());
            BillingManager.getInstance().dispatch(new PurchaseFlowCallback(this, product));
        }
    }

    private void showToast(int i) {
        // Uses the application context, so toasts do not depend on the activity being alive.
        ToastUtils.showMessageRes(BaseApplication.getApplication(), i);
    }

    public void onVerifying(boolean z) {
        // Both false and a true that arrives while the activity is unusable dismiss the dialog;
        // only true with a live activity shows it.
        if (!z || isActivityDisable()) {
            NonCancelableDialog.dismissInstance();
        } else {
            NonCancelableDialog.show(this.activity.getSupportFragmentManager());
        }
    }

    public void onOwnedGoods(MTGPurchase mTGPurchase) {
        showToast(StringRes.purchase_owned);
    }

    public void onPurchaseSuccess(MTGPurchase mTGPurchase) {
        showToast(StringRes.purchase_success);
    }

    public void onPurchaseError(Product product, int i) {
        // Code 1 is reported as "sub_cancel". Any code other than 1 or 100, for example 7, is
        // logged, shown as a toast and reported with its value as a string.
        if (i == 1) {
            StringValidator.validate("sub_cancel");
        } else if (i == 100) {
            showDialog(product);
        } else {
            Logger.logError(this.TAG, "onPurchasesUpdated() got unknown resultCode: " + i);
            showToast(StringRes.google_play_setup_failure);
            StringValidator.validateParams("sub_error", "resultCode", i + "");
        }
    }
}
