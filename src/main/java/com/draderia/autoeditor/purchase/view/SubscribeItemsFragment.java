/*
 * Presents three subscription plans as cards: one, three and twelve months, numbered 1, 2 and 3.
 * Each plan has a plain card layout and a separately sized selection frame, and an animated
 * subscribe button starts the purchase. The Brazil flag set in onCreate picks the layout and makes
 * plan 2 the default instead of plan 3. initViews binds the views, and price and savings text
 * arrive through setSubscribeText and onSetSubscribeExternalText. showSubscribeSuccess and
 * showSubscribeFailed switch isActive and the button, while plan changes go through updatePlanInfo
 * with currentPlan and billingManager from SubscribeGroupComponent.
 */
package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderia.autoeditor.purchase.view.contract.PurchaseStatusView;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;
import org.dallator.library.locale.DensityUtils;

public class SubscribeItemsFragment extends SubscribeGroupComponent implements PurchaseStatusView, SubscribeDetailView {

    /**
     * Set by showSubscribeSuccess and cleared by showSubscribeFailed. While it is false, choosing
     * plan 2 or 3 hides that plan's card without showing its frame.
     */
    protected boolean isActive = false;

    protected ConstraintLayout month1Layout;
    protected TextView month1PriceSelectTv;
    protected TextView month1SaveTv;
    protected TextView month1SaveSelectTv;
    /**
     * Each card has a matching selection frame, and onPlanSelected shows the frame in place of the
     * card for the chosen plan.
     */
    protected CardView month1Select;

    protected ConstraintLayout month12Layout;
    protected TextView month12PriceSelectTv;
    protected TextView month12SaveTv;
    protected TextView month12SaveSelectTv;
    protected CardView month12Select;

    protected ConstraintLayout month3Layout;
    protected TextView month3PriceSelectTv;
    protected TextView month3SaveTv;
    protected TextView month3SaveSelectTv;
    protected CardView month3Select;

    public AnimatedSubscribeButton subscribeButton3;
    protected boolean isBrazil = false;
    /**
     * Passed unchanged to subscribeButton3 in initViews.
     */
    private int abTestType = 2;

    @Override
    protected boolean isTrialMode() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        // Reads isBrazil, so it returns the Brazil layout only after onCreate has set the flag.
        return isBrazil ? R.layout.abtest_subscribe_items_brazil_layout : R.layout.abtest_subscribe_items_layout;
    }

    @Override
    protected void onPlanSelected(int lastPlan, int newPlan) {
        // Restores the previous plan by making its frame invisible and its card visible again.
        // Plan numbers outside 1 to 3, such as 0, skip this step.
        View hideLayout = null;
        if (lastPlan == 1) {
            month1Select.setVisibility(View.INVISIBLE);
            hideLayout = month1Layout;
        } else if (lastPlan == 2) {
            month3Select.setVisibility(View.INVISIBLE);
            hideLayout = month3Layout;
        } else if (lastPlan == 3) {
            month12Select.setVisibility(View.INVISIBLE);
            hideLayout = month12Layout;
        }
        if (null != hideLayout) {
            hideLayout.setVisibility(View.VISIBLE);
        }
        View showLayout = null;
        if (newPlan == 1) {
            month1Select.setVisibility(View.VISIBLE);
            showLayout = month1Layout;
        } else if (newPlan == 2) {
            // Plan 1 always shows its frame, but plans 2 and 3 show theirs only while isActive.
            // The card is hidden in every case.
            if (isActive) {
                month3Select.setVisibility(View.VISIBLE);
            }
            showLayout = month3Layout;
        } else if (newPlan == 3) {
            if (isActive) {
                month12Select.setVisibility(View.VISIBLE);
            }
            showLayout = month12Layout;
        }
        if (null != showLayout) {
            // INVISIBLE rather than GONE keeps the hidden card's space, so the row does not reflow
            // when the selection changes.
            showLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        subscribeButton3 = findViewById(R.id.abtest_subscribe_btn);
        subscribeButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickGuard treats as too rapid return early, so a burst of taps does
                // not call selectSubscribe again.
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // Buys the plan that is selected at click time and records the click with that
                // plan's product id.
                billingManager.selectSubscribe(currentPlan);
                SubscriptionTracker.trackClick(false, billingManager.getProductId(currentPlan));
            }
        });
        // The button stays disabled until showSubscribeSuccess enables it.
        subscribeButton3.setEnabled(false);
        subscribeButton3.setTestType(abTestType);

        itemsLayout = findViewById(R.id.subscribe_items_layout);
        itemsLayout.setVisibility(View.INVISIBLE);

        loadingView = findViewById(R.id.subscribe_loading_view);
        loadingView.setVisibility(View.VISIBLE);

        month1Layout = findViewById(R.id.month_1_layout);
        month12Layout = findViewById(R.id.month_12_layout);
        month3Layout = findViewById(R.id.month_3_layout);

        month1Select = findViewById(R.id.month_1_layout_select);
        // All frames start invisible, and onPlanSelected reveals the chosen one.
        month1Select.setVisibility(View.INVISIBLE);
        month12Select = findViewById(R.id.month_12_layout_select);
        month12Select.setVisibility(View.INVISIBLE);
        month3Select = findViewById(R.id.month_3_layout_select);
        month3Select.setVisibility(View.INVISIBLE);

        // Card clicks go to onClick below, which maps the view id to a plan number.
        month1Layout.setOnClickListener(this);
        month12Layout.setOnClickListener(this);
        month12Layout.setOnClickListener(this);
        month3Layout.setOnClickListener(this);

        oneMonthPriceText = findViewById(R.id.subscribe_1_month_price_tv);
        twelveMonthPriceText = findViewById(R.id.subscribe_12_month_price_tv);
        threeMonthPriceText = findViewById(R.id.subscribe_3_month_price_tv);

        month1PriceSelectTv = findViewById(R.id.subscribe_1_month_price_tv_seletc);
        month12PriceSelectTv = findViewById(R.id.subscribe_12_month_price_tv_seletc);
        month3PriceSelectTv = findViewById(R.id.subscribe_3_month_price_tv_seletc);

        month1SaveTv = findViewById(R.id.subscribe_1_month_save_tv);
        month3SaveTv = findViewById(R.id.subscribe_3_month_save_tv);
        month12SaveTv = findViewById(R.id.subscribe_12_month_save_tv);

        month1SaveSelectTv = findViewById(R.id.subscribe_1_month_save_tv_select);
        month12SaveSelectTv = findViewById(R.id.subscribe_12_month_save_tv_select);
        month3SaveSelectTv = findViewById(R.id.subscribe_3_month_save_tv_select);

        freeTrialText = findViewById(R.id.subscribe_free_tv);
        trialNoticeView = findViewById(R.id.tvFreeDaysMore);
        freeDaysTipsView = findViewById(R.id.tvFreeDaysTips);

        restoreView = findViewById(R.id.restore);
        restoreView.setOnClickListener(this);
        // The restore entry is visible only when hosted by PayActivity. Its click reaches onClick,
        // which passes it to the superclass and returns without changing the plan.
        ViewUtils.setVisible(mActivity instanceof PayActivity, restoreView);

        // Runs last because the posted sizing code reads every card and frame assigned above.
        adjustLayoutSizes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compares the locale's ISO country code with "BR". getLayoutRes, selectDefaultPlan,
        // adjustLayoutSizes and the success and failure handlers all read the result.
        isBrazil = TextUtils.equals("BR", LocaleUtils.getLocale().getCountry());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation started in showSubscribeSuccess along with the view.
        subscribeButton3.cancelAnimation();
    }

    @Override
    public void setSubscribeText(int plan, String newValue) {
        // Ignores updates that arrive while the fragment is not added.
        if (!isAdded()) {
            return;
        }
        // Writes both the card price and the frame price, so the value is right whichever one is
        // visible. Plans outside 1 to 3 are ignored.
        if (plan == 1) {
            oneMonthPriceText.setText(newValue);
            month1PriceSelectTv.setText(newValue);
        } else if (plan == 2) {
            threeMonthPriceText.setText(newValue);
            month3PriceSelectTv.setText(newValue);
        } else if (plan == 3) {
            twelveMonthPriceText.setText(newValue);
            month12PriceSelectTv.setText(newValue);
        }
    }

    @Override
    public void setSubscribeTextTotalPrice(int plan, String newValue) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void showSubscribeSuccess() {
        super.showSubscribeSuccess();
        // Set first so that the isActive check in onPlanSelected already passes for the default
        // plan chosen next.
        this.isActive = true;
        // The default plan is 2 in Brazil and 3 elsewhere, as in selectDefaultPlan.
        updatePlanInfo(this.currentPlan, this.isBrazil ? 2 : 3);
        subscribeButton3.setEnabled(true);
        subscribeButton3.playAnimation();
    }

    @Override
    public void showSubscribeFailed() {
        super.showSubscribeFailed();
        this.isActive = false;
        if (this.isBrazil) {
            // Only the default plan's frame is hidden. The null checks cover a call made before
            // initViews has bound the frames.
            if (month3Select != null) {
                month3Select.setVisibility(View.INVISIBLE);
            }
        } else if (month12Select != null) {
            month12Select.setVisibility(View.INVISIBLE);
        }
        subscribeButton3.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids other than the three cards return after the superclass has handled the click.
        int newPlan = 0;
        if (id == R.id.month_12_layout) {
            newPlan = 3;
        } else if (id == R.id.month_3_layout) {
            newPlan = 2;
        } else if (id == R.id.month_1_layout) {
            newPlan = 1;
        } else {
            return;
        }
        updatePlanInfo(currentPlan, newPlan);
    }

    // Sizes the plan cards and their selection frames from the annual card's width once it is laid out.
    public void adjustLayoutSizes() {
        month12Layout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the next layout pass, when the annual card has a measured width. For
                // example, a pw of 300 px at 3x density gives ph = 24 + 300 = 324 for all three
                // cards.
                int spGap = DensityUtils.dp2px(8.0F);
                int pw = month12Layout.getWidth();
                int ph = spGap + pw;

                LinearLayout.LayoutParams m1LP = (LinearLayout.LayoutParams) month1Layout.getLayoutParams();
                LinearLayout.LayoutParams m12LP = (LinearLayout.LayoutParams) month12Layout.getLayoutParams();
                LinearLayout.LayoutParams m3LP = (LinearLayout.LayoutParams) month3Layout.getLayoutParams();
                m1LP.height = ph;
                m12LP.height = ph;
                m3LP.height = ph;
                month1Layout.setLayoutParams(m1LP);
                month12Layout.setLayoutParams(m12LP);
                month3Layout.setLayoutParams(m3LP);

                ConstraintLayout.LayoutParams m1SP=  (ConstraintLayout.LayoutParams) month1Select.getLayoutParams();
                ConstraintLayout.LayoutParams m12SP=  (ConstraintLayout.LayoutParams) month12Select.getLayoutParams();
                ConstraintLayout.LayoutParams m3SP=  (ConstraintLayout.LayoutParams) month3Select.getLayoutParams();

                // With the same numbers, sg = 36, sw is 300 × 1.24 truncated (about 372), swl =
                // 336 and shh is about 408. The wider sw frame goes to the default plan: 3 months
                // in Brazil and 12 months elsewhere.
                int sg = DensityUtils.dp2px(12.0F);
                int sw = (int) (pw*1.24);
                int swl = pw + sg;
                int shh = sg + sw;
                if (isBrazil) {
                    m3SP.height = shh;
                    m3SP.width = sw;

                    m12SP.height = shh;
                    m12SP.width = swl;
                } else {
                    m12SP.height = shh;
                    m12SP.width = sw;

                    m3SP.height = shh;
                    m3SP.width = swl;
                }
                // The one-month frame always takes the narrower swl width.
                m1SP.height = shh;
                m1SP.width = swl;


                month1Select.setLayoutParams(m1SP);
                month12Select.setLayoutParams(m12SP);
                month3Select.setLayoutParams(m3SP);
            }
        });
    }

    @Override
    public void selectDefaultPlan() {
        // Passes currentPlan as the previous plan and the market default, 2 or 3, as the new one.
        updatePlanInfo(currentPlan, isBrazil ? 2 : 3);
    }

    @Override
    public void onSetSubscribeExternalText(int plan, String perMonth, String month, String month2) {
        if (!isAdded()) {
            return;
        }
        // A null or empty perMonth hides both savings labels of the plan. Otherwise perMonth fills
        // the subscription_save format string on both the card and the frame.
        int saveResId = R.string.subscription_save;
        if (plan == 1) {
            if (TextUtils.isEmpty(perMonth)) {
                month1SaveTv.setVisibility(View.INVISIBLE);
                month1SaveSelectTv.setVisibility(View.INVISIBLE);
            } else {
                month1SaveTv.setVisibility(View.VISIBLE);
                month1SaveTv.setText(String.format(getResources().getString(saveResId), perMonth));
                month1SaveSelectTv.setVisibility(View.VISIBLE);
                month1SaveSelectTv.setText(String.format(getResources().getString(saveResId), perMonth));
            }
        } else if (plan == 2) {
            if (TextUtils.isEmpty(perMonth)) {
                month3SaveTv.setVisibility(View.INVISIBLE);
                month3SaveSelectTv.setVisibility(View.INVISIBLE);
            } else {
                month3SaveTv.setVisibility(View.VISIBLE);
                month3SaveTv.setText(String.format(getResources().getString(saveResId), perMonth));
                month3SaveSelectTv.setVisibility(View.VISIBLE);
                month3SaveSelectTv.setText(String.format(getResources().getString(saveResId), perMonth));
            }
        } else if (plan == 3) {
            if (TextUtils.isEmpty(perMonth)) {
                month12SaveTv.setVisibility(View.INVISIBLE);
                month12SaveSelectTv.setVisibility(View.INVISIBLE);
            } else {
                month12SaveTv.setVisibility(View.VISIBLE);
                month12SaveSelectTv.setVisibility(View.VISIBLE);
                month12SaveTv.setText(String.format(getResources().getString(saveResId), perMonth));
                month12SaveSelectTv.setText(String.format(getResources().getString(saveResId), perMonth));
            }
        }
    }

}
