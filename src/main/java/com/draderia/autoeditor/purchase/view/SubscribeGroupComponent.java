/*
 * Abstract fragment base for a subscription plan picker. It shows a loading state until
 * onLoadedSubscribe reports whether product data loaded, then offers three mutually exclusive plan
 * checkboxes coded 1, 2 and 3 for 1, 3 and 12 months, with prices filled in by setSubscribeText.
 * initWidgets binds the views and attaches a purchaser whose owned and success results go to
 * handleOwnedPurchase and onPurchaseComplete. Those hand the purchase to a PurchaseCallback when
 * one is set, and otherwise finish the activity after 300 ms. The subscribe button sends
 * currentPlan to the presenter, and the EventBus registration made in initWidgets is released in
 * onDestroy.
 */
package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.common.ui.dialogs.NonCancelableDialog;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.data.SubscribeStateChangeEvent;
import com.draderia.autoeditor.purchase.presenter.ProductPurchaser;
import com.draderia.autoeditor.purchase.presenter.SubscribeDetailPresenter;
import com.draderia.autoeditor.purchase.view.contract.PurchaseStatusView;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.LocalizedText;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import java.io.Serializable;

import app.billing.client.core.BillingManager;
import app.billing.order.DispatchCallback;
import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.dallator.global.billing.purchase.data.SubsPurchase;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新内购页面Component.
 */
public abstract class SubscribeGroupComponent extends BaseFragment  implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DispatchCallback,
        PurchaseStatusView, SubscribeDetailView {

    /**
     * Selected plan code (1 = one month, 2 = three months, 3 = twelve months). updatePlanInfo
     * changes it, getStatus returns it, and the subscribe button sends it to the presenter.
     */
    public int currentPlan = 3;

    public Button subscribeButton;
    public TextView freeDaysTipsView;
    public TextView freeTrialText;

    protected LinearLayout trialLayout;
    protected TextView loadingView;
    public TextView trialNoticeView;
    public View itemsLayout;
    protected TextView oneMonthPriceText;
    protected TextView threeMonthPriceText;
    protected TextView twelveMonthPriceText;
    protected CheckBox oneMonthCheckBox;
    protected CheckBox threeMonthCheckBox;
    protected CheckBox twelveMonthCheckBox;
    protected TextView restoreView;

    /**
     * Presenter that supplies trial days and product ids and starts the subscription. It is
     * dereferenced in initWidgets, so it must be assigned before the views are initialised.
     */
    SubscribeDetailPresenter billingManager;

    /**
     * Read from the "purchase_type" argument and used only for analytics. It stays null when the
     * argument is missing or has another type.
     */
    private PurchaseInfo.PurchaseFeature purchaseType;

    private boolean skipNextPurchase = false;

    /**
     * When non-null, purchase results are handed to it and the page is not closed.
     */
    private PurchaseCallback callback;

    /**
     * 支持外部传入的回调.
     * 传入的情况下，购买结果交给回调处理
     * 未传入的情况下，完成后直接关闭页面
     */
    public interface PurchaseCallback {

        /**
         * @param purchase 购买信息
         */
        void onOwned(MTGPurchase purchase);

        /**
         * @param purchase 购买信息对象
         */
        void onPurchased(MTGPurchase purchase);
    }

    @Override
    protected void initWidgets() {
        // Views are bound first because selectDefaultPlan and the purchase callbacks read these
        // fields.
        this.initViews();

        // Each override runs the superclass handling before forwarding the purchase to this
        // fragment.
        billingManager.attachPurchasePresenter(
                new ProductPurchaser(mActivity, new PurchaseResultPresenter((FragmentActivity) mActivity) {
                    @Override
                    public void onOwnedGoods(MTGPurchase purchase) {
                        super.onOwnedGoods(purchase);
                        SubscribeGroupComponent.this.handleOwnedPurchase(purchase);
                    }

                    @Override
                    public void onPurchaseSuccess(MTGPurchase purchase) {
                        super.onPurchaseSuccess(purchase);
                        SubscribeGroupComponent.this.onPurchaseComplete(purchase);
                    }
                }));

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
        if (arguments != null) {
            Serializable serial = arguments.getSerializable("purchase_type");
            // Called whenever arguments exist, even if they carry no valid purchase type.
            SubscriptionTracker.trackEnter(isTrialMode());
            if (serial instanceof PurchaseInfo.PurchaseFeature) {
                purchaseType = (PurchaseInfo.PurchaseFeature) serial;
                // For the five special feature types, a set skip flag suppresses the enter log
                // once and is then cleared.
                if (isSpecialPurchaseType(purchaseType) && skipNextPurchase) {
                    skipNextPurchase = false;
                } else {
                    PurchaseAnalyticsKt.logEnterSubDetail(purchaseType);
                }
            }
        }
        // Runs even without arguments. The setChecked call inside fires onCheckedChanged, which
        // sets currentPlan through updatePlanInfo, so billingManager and the views must already be
        // ready.
        selectDefaultPlan();
    }

    /**
     * 是否为特殊的购买类型
     */
    private boolean isSpecialPurchaseType(PurchaseInfo.PurchaseFeature type) {
        return type == PurchaseInfo.PurchaseFeature.FILTER || type == PurchaseInfo.PurchaseFeature.SPLENDOR ||
                type == PurchaseInfo.PurchaseFeature.AFTERGLOW || type == PurchaseInfo.PurchaseFeature.SHADOWS ||
                type == PurchaseInfo.PurchaseFeature.FADE;
    }

    public void selectDefaultPlan(){
        CheckBox defaultCheckBox = twelveMonthCheckBox;
        // Example: with locale country "BR" the 3-month box is checked and currentPlan becomes 2.
        // With any other country the 12-month box is checked and currentPlan becomes 3.
        if (TextUtils.equals("BR", LocaleUtils.getCurrentLocale().getCountry())) {
            defaultCheckBox = threeMonthCheckBox;
        }
        defaultCheckBox.setChecked(true);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadedSubscribe(boolean result) {
        // The result can arrive after the fragment is detached, and showSubscribeFailed calls
        // getResources, which would throw once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        if (result) {
            showSubscribeSuccess();
        } else {
            ToastUtils.showMessageRes(AppContextHolder.getAppContext(), R.string.google_play_setup_failure);
            showSubscribeFailed();
        }
    }

    /**
     * 设置界面和按键元件.
     */
    protected void initViews() {
        loadingView = (TextView) findViewById(R.id.subscribe_loading_view);
        itemsLayout = findViewById(R.id.subscribe_items_layout);
        // INVISIBLE rather than GONE keeps the items' layout space while the loading text is
        // shown.
        loadingView.setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.INVISIBLE);

        subscribeButton = (Button) findViewById(R.id.subscribe_btn);
        subscribeButton.setOnClickListener(this);

        freeTrialText = (TextView) findViewById(R.id.subscribe_free_tv);
        freeDaysTipsView = (TextView) findViewById(R.id.tvFreeDaysTips);

        // Stays disabled until showSubscribeSuccess, so no purchase starts before products load.
        subscribeButton.setEnabled(false);
        oneMonthCheckBox = (CheckBox) findViewById(R.id.subscribe_1_month_cb);
        threeMonthCheckBox = (CheckBox) findViewById(R.id.subscribe_3_month_cb);
        twelveMonthCheckBox = (CheckBox) findViewById(R.id.subscribe_12_month_cb);
        oneMonthCheckBox.setOnCheckedChangeListener(this);
        threeMonthCheckBox.setOnCheckedChangeListener(this);
        twelveMonthCheckBox.setOnCheckedChangeListener(this);

        oneMonthPriceText = (TextView) findViewById(R.id.subscribe_1_month_tv);
        threeMonthPriceText = (TextView) findViewById(R.id.subscribe_3_month_tv);
        twelveMonthPriceText = (TextView) findViewById(R.id.subscribe_12_month_tv);

        restoreView = (TextView) findViewById(R.id.restore);
        restoreView.setOnClickListener(this);

        // Restore is offered only when the host activity is a PayActivity.
        ViewUtils.setVisible(mActivity instanceof PayActivity, new View[]{restoreView});
    }

    /**
     * Subclasses override this, and the value is passed to every SubscriptionTracker call.
     */
    protected boolean isTrialMode(){
        return false;
    }

    @Override
    public int getStatus() {
        return currentPlan;
    }

    @Override
    public void setSubscribeText(int subscriptionType, String priceLevel) {
        if (!isAdded()) {
            return;
        }
        Logger.logWarning("BaseSubscribeGroupComponent", "setSubscribeText subscribeType :"
                + subscriptionType + ", priceText :" + priceLevel + " ...");
        TextView textView = null;
        String subscribeText = null;
        // Example: type 2 with price "$9.99" formats the 3-month option string into
        // threeMonthPriceText. Any other type leaves every label unchanged.
        if (subscriptionType == 1) {
            textView = oneMonthPriceText;
            subscribeText =
                    String.format(getResources()
                            .getString(R.string.subscription_1month_option), priceLevel);
        } else if (subscriptionType == 2) {
            textView = threeMonthPriceText;
            subscribeText =
                    String.format(getResources()
                            .getString(R.string.subscription_3months_option), priceLevel);
        } else if (subscriptionType == 3) {
            textView = twelveMonthPriceText;
            subscribeText =
                    String.format(getResources()
                            .getString(R.string.subscription_12months_option), priceLevel);
        }

        if (textView != null && subscribeText != null) {
            textView.setText(subscribeText);
        }
    }

    /**
     * 处理已拥有的商品.
     * @param purchase 购买对象
     */
    public void handleOwnedPurchase(MTGPurchase purchase) {
        // 已经拥有商品
        if (callback != null) {
            callback.onPurchased(purchase);
        } else {
            // Without a callback, the activity is closed after a 300 ms delay on mHandler.
            mHandler.postDelayed(this::finishActivity, 300L);
        }
    }

    public void onPurchaseComplete(MTGPurchase purchase) {
        // 购买成功
        if (callback != null) {
            // With a callback, only the tracker records the success. logSubSuccess runs only in
            // the no-callback branch, and in both branches only SubsPurchase instances are
            // tracked.
            callback.onOwned(purchase);
            if (purchase instanceof SubsPurchase) {
                SubscriptionTracker.trackSuccess(isTrialMode(), purchase.getProductId());
            }
        } else {
            if (purchase instanceof SubsPurchase) {
                PurchaseAnalyticsKt.logSubSuccess(purchaseType, purchase.getProductId());
                SubscriptionTracker.trackSuccess(isTrialMode(), purchase.getProductId());
            }
            mHandler.postDelayed(this::finishActivity, 300L);
        }
    }

    protected abstract void onPlanSelected(int type, int plan);

    public void showSubscribeSuccess() {
        Logger.logWarning("BaseSubscribeGroupComponent", "loadSubscribeSuccess...");
        if (subscribeButton != null) {
            subscribeButton.setEnabled(true);
        }
        itemsLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showSubscribeFailed() {
        Logger.logWarning("BaseSubscribeGroupComponent", "loadSubscribeFail...");
        if (subscribeButton != null) {
            subscribeButton.setEnabled(false);
        }
        itemsLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // The loading view is reused to show the failure message, and the trial texts are hidden.
        loadingView.setText(getResources().getText(R.string.subscription_load_failed));
        ViewUtils.setVisible(false,freeDaysTipsView,freeTrialText);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored. This stops the setChecked(false) calls in updateCheckState
        // from re-entering plan selection.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.subscribe_1_month_cb) {
                updatePlanInfo(currentPlan, 1);
            } else if (id == R.id.subscribe_3_month_cb) {
                updatePlanInfo(currentPlan, 2);
            } else if (id == R.id.subscribe_12_month_cb) {
                updatePlanInfo(currentPlan, 3);
            }
            updateCheckState(buttonView, oneMonthCheckBox);
            updateCheckState(buttonView, threeMonthCheckBox);
            updateCheckState(buttonView, twelveMonthCheckBox);
        }
    }

    /**
     * The checked box is disabled and made unclickable so the user cannot uncheck it. The other
     * two are re-enabled and unchecked, which leaves exactly one plan selected.
     */
    private void updateCheckState(CompoundButton buttonView, CompoundButton checkBox) {
        if (checkBox == buttonView) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
        } else {
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
            checkBox.setChecked(false);
        }
    }

    public void updatePlanInfo(int oldType,int newType) {
        // Trial length for the new plan comes from the presenter. For example, 7 renders as "7 "
        // followed by the localized plural day word inside the new-user trial string.
        int freeDays = billingManager.getSubscribeDays(newType); // 试用天数
        freeTrialText.setText(R.string.subscription_cancel_anytime);
        // Zero means no trial: trialNoticeView is hidden and the trial text is not updated.
        if (freeDays == 0) {
            ViewUtils.setInvisible(false,freeDaysTipsView);
            ViewUtils.setInvisible(false,trialLayout);
            ViewUtils.setVisible(false,new View[]{trialNoticeView});
        } else {
            ViewUtils.setInvisible(freeDays > 0,freeDaysTipsView);
            ViewUtils.setInvisible(false,trialLayout);
            freeDaysTipsView.setText(mActivity.getString(R.string.subscription_new_user_trial,freeDays+" "+ LocalizedText.pluralDayWord(freeDays,"")));
        }
        // The subclass receives the previous plan before currentPlan is overwritten, so it can
        // compare old with new.
        onPlanSelected(oldType,newType);
        currentPlan = newType;
    }


    @Override
    public void onClick(View v) {
        // Clicks arriving in rapid succession are dropped, which avoids starting a second purchase
        // or restore.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.subscribe_btn) {
            // 订阅购买方式
            billingManager.selectSubscribe(currentPlan);
            // Tracks the product id of the same plan just sent to selectSubscribe.
            SubscriptionTracker.trackClick(isTrialMode(),billingManager.getProductId(currentPlan));
        } else if (id == R.id.restore) {
            //友好提示，恢复购买的时候显示dialog
            NonCancelableDialog.show(getChildFragmentManager());
            // This fragment acts as the DispatchCallback, so onDispatchFinished dismisses the
            // dialog shown just above.
            BillingManager.getInstance().restorePurchases(this);
        }
    }

    @Override
    public void onDispatchFinished() {
        NonCancelableDialog.dismissInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears tracker state when the page is destroyed, after the EventBus unregistration.
        SubscriptionTracker.clearCurrentSubscription();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStateChangeEvent event) {
        // Only state 1 is handled, and only when no callback is set. A callback-driven flow
        // ignores the event and keeps the page open.
        if (1 == event.getState()) {
            if (callback == null) {
                PurchaseAnalyticsKt.logSubSuccess(purchaseType,event.getSku());
                mHandler.postDelayed(this::finishActivity, 300L);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the presenter.
        billingManager.onResume();
    }
}
