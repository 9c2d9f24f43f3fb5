/*
 * Offers the subscription product named in a RewardsData as a reward and buys it through
 * ProductPurchaser. It shows that product's monthly price next to a struck-through monthly price
 * of a fixed-length pack. show creates the fragment and attaches the listener; onCreateView binds
 * the views, and onViewCreated builds the purchaser and calls updatePrices, which may dismiss at
 * once when no product can be resolved. Two flags decide what the listener hears: a purchase sets
 * purchased and calls onDismissed, a missing product sets skipped, and onStop calls onComplete
 * only when neither is set.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.client.core.BillingManager;
import butterknife.Unbinder;
import butterknife.ButterKnife;
import com.draderia.autoeditor.R;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.ProductPurchaser;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.pricing.PricingUtilsKt;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.autoeditor.purchase.view.PurchaseResultPresenter;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.autoeditor.setting.entity.RewardsData;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.lang.reflect.Field;

import org.dallator.global.billing.product.data.Product;
import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.dallator.global.billing.purchase.data.SubsPurchase;

public class RewardsCodeDialog extends DialogFragment {

    /**
     * Fixed at construction; if it is null or lacks a product id, updatePrices skips the dialog.
     */
    private final RewardsData rewards;

    /**
     * Resolved from BillingManager in updatePrices; while it is null the buy button does nothing.
     */
    private Product product;

    /**
     * Set by either purchase callback, and it suppresses onComplete in onStop.
     */
    private boolean purchased;
    /**
     * Set when no product could be resolved, and it also suppresses onComplete.
     */
    private boolean skipped;

    Unbinder binding;

    private RewardsCodeListener listener;
    private ProductPurchaser purchaseHelper;

    TextView titleView;

    TextView cancelView;

    TextView optionView;

    TextView strikePriceView;

    TextView priceView;

    Button actionButton;

    public RewardsCodeDialog(RewardsData rewards) {
        this.rewards = rewards;
    }

    private void updatePrices() {
        if (null == rewards || null == rewards.product || TextUtils.isEmpty(rewards.product.productId)) {
            // Setting skipped before dismissing keeps onStop from reporting a completion for a
            // dialog that never showed a price.
            skipped = true;
            dismissAllowingStateLoss();
            return;
        }

        updateButtonBackground();

        String productId = rewards.product.productId;
        product = BillingManager.getInstance().getProduct(productId);
        if (null == product) {
            skipped = true;
            dismissAllowingStateLoss();
            return;
        }

        Product productDiscount;
        // The month count picks both the fixed pack used as the struck-through reference and the
        // option label. 12 and 3 have their own packs; every other value, including 0, falls back
        // to the one-month pack.
        int months = PurchaseUtils.getNoFreeCount(true, productId);
        if (months == 12) {
            productDiscount = BillingManager.getInstance().getProduct("purchase.pack.subs_12mo");
            optionView.setText(getString(StringRes.subscription_12months_option_part1));
        } else if (months == 3) {
            productDiscount = BillingManager.getInstance().getProduct("purchase.pack.subs_3mo");
            optionView.setText(getString(StringRes.subscription_3months_option_part1));
        } else {
            productDiscount = BillingManager.getInstance().getProduct("purchase.pack.subs_1mo");
            optionView.setText(getString(StringRes.subscription_1month_option_part1));
        }

        String monthPrice;
        // One format string shows both prices, and both come from getMonthPrice with the same
        // months value, so they compare per month. For example, with months 3 the 3-month pack and
        // the reward product are both priced over 3.
        int pending = StringRes.subscription_1month_option_part2;
        // Without the reference pack the strike view keeps its layout text, but it still gets the
        // strike-through flag below.
        if (productDiscount != null) {
            monthPrice = PricingUtilsKt.getMonthPrice(productDiscount, months);
            strikePriceView.setText(getString(pending, monthPrice));
        }

        monthPrice = PricingUtilsKt.getMonthPrice(product, months);
        priceView.setText(getString(pending, monthPrice));

        strikePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The listener is set on the new instance before it is added, and the fragment tag is the
     * class name.
     */
    public static void show(RewardsData rewards, FragmentManager manager, RewardsCodeListener listener) {
        RewardsCodeDialog dialog = new RewardsCodeDialog(rewards);
        dialog.listener = listener;

        // Mark the dialog as shown by this fragment before adding it through the transaction
        try {
            // Sets the same DialogFragment fields that DialogFragment.show sets before its commit.
            // getSuperclass reaches DialogFragment because this class extends it directly; a
            // failed lookup is printed, and the add still proceeds.
            Field mDismissedField = dialog.getClass()
                    .getSuperclass().getDeclaredField("mDismissed");
            Field mShownByMeField = dialog.getClass()
                    .getSuperclass().getDeclaredField("mShownByMe");
            mDismissedField.setAccessible(true);
            mShownByMeField.setAccessible(true);
            mDismissedField.setBoolean(dialog, false);
            mShownByMeField.setBoolean(dialog, true);
        }catch(NoSuchFieldException e){
            e.printStackTrace();
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "RewardsCodeDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Used only by the purchase callbacks after purchased is set, so the listener hears
     * onDismissed instead of onComplete.
     */
    private void dismissAndNotify() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private void updateButtonBackground() {
        if (null == actionButton) {
            return;
        }
        // Chooses the Lollipop-and-later drawable by API level; the method returns early when the
        // button field is null.
        actionButton.setBackgroundResource(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? DrawableRes.bg_rewards_button_v21
                        : DrawableRes.bg_rewards_button);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Starts the purchase only after updatePrices resolved a product; results come back
            // through the presenter built in onViewCreated.
            case R.id.btn_do_task:
                if (product != null) {
                    purchaseHelper.purchaseProduct(product);
                }
                break;
            // Cancelling leaves both flags unset, so the onStop that follows reports onComplete
            // with the rewards.
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_rewards_code, container, false);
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
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop also runs whenever the host activity stops, so onComplete can be reported while
        // the dialog stays open, and again on a later stop.
        if (listener != null && !purchased && !skipped) {
            listener.onComplete(rewards);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        // A new purchaser is built each time the view is created, tied to the current activity.
        purchaseHelper = new ProductPurchaser(activity, new PurchaseResultPresenter(activity) {
            @Override
            public void onOwnedGoods(MTGPurchase purchase) {
                // An already-owned product counts as purchased, so the dialog closes the same way
                // as after a new purchase.
                super.onOwnedGoods(purchase);
                purchased = true;
                dismissAndNotify();
            }

            @Override
            public void onPurchaseSuccess(MTGPurchase purchase) {
                super.onPurchaseSuccess(purchase);
                purchased = true;
                dismissAndNotify();
                StringValidator.validate("promos_apply");
                // Subscription analytics are logged only for subscription purchases, tagged with
                // the promos feature and the gift_code source.
                if (purchase instanceof SubsPurchase) {

                    PurchaseAnalyticsKt.logSubSuccess(PurchaseInfo.PurchaseFeature.PROMOS, purchase.getProductId());
                    SubscriptionTracker.trackSuccessWithData(
                            ProxyManager.getSeller().isHolidayActive(), purchase.getProductId(),
                            PurchaseEventParams
                            .of("p_promos")
                            .setSource0("p_promos")
                            .setSource1("gift_code")
                    );
                }
            }
        });
        // Runs after the purchaser exists and the views are bound, because it writes to the bound
        // text views and may dismiss immediately.
        updatePrices();
    }


    /**
     * onDismissed follows a purchase or an already-owned product; onComplete comes from onStop
     * when no purchase happened and the product was resolved.
     */
    public interface RewardsCodeListener {

        void onDismissed();

        void onComplete(RewardsData rewardsData);
    }
}
