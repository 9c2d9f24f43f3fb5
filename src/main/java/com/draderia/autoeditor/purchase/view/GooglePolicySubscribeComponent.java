/*
 * Drives a three-plan subscription picker on top of SubscribeGroupComponent, where plan 1 is one
 * month, plan 2 is three months and plan 3 is annual. initViews binds the views, hides the plan
 * items behind a loading view and disables the subscribe button. showSubscribeSuccess later picks
 * a default plan, enables and animates the button and reveals the items. Each plan change goes
 * through updatePlanInfo, which refreshes the free-trial tip and calls onPlanSelected to restyle
 * backgrounds, colors and text sizes so the chosen plan stands out. Only then does it store
 * currentPlan, which the subscribe click reads.
 */
package com.draderia.autoeditor.purchase.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.purchase.view.contract.PurchaseStatusView;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.LocalizedText;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

public class GooglePolicySubscribeComponent extends SubscribeGroupComponent implements PurchaseStatusView, SubscribeDetailView {
    protected TextView oneMonthTimeTv;
    protected TextView threeMonthTimeTv;
    protected TextView annualTimeTv;

    public AnimatedSubscribeButton subscribeButton2;

    private LinearLayout oneMonthSaveLayout;
    private LinearLayout threeMonthSaveLayout;
    private LinearLayout annualSaveLayout;
    private TextView oneMonthSaveDefaultTv;
    private TextView threeMonthSaveDefaultTv;
    private TextView annualSaveDefaultTv;
    private TextView oneMonthDefaultTv;
    private TextView threeMonthDefaultTv;
    private TextView annualDefaultTv;
    private TextView oneMonthSaveSelectTv;
    private TextView threeMonthSaveSelectTv;
    private TextView annualSaveSelectTv;
    private TextView oneMonthTotalTv;
    private TextView threeMonthTotalTv;
    private TextView annualTotalTv;

    /**
     * Set from the current locale's country in initData, before super.initData runs. When true,
     * the default plan is 2 (three months) instead of 3 (annual) in showSubscribeSuccess and in
     * selectDefaultPlan's updatePlanInfo call.
     */
    private boolean isBrazilUser = false;

    /**
     * Gives the chosen plan's select and default save labels the selected color, and the other two
     * plans' labels the normal color. Any selection outside 1 to 3 leaves all six labels
     * unchanged.
     */
    private void setSaveSelectionColor(int selection) {
        int black = ColorRes.subscribe_save_text_selected;
        int gray = ColorRes.subscribe_save_text_normal;
        switch (selection) {
            case 1:
                oneMonthSaveSelectTv.setTextColor(getResources().getColor(black));
                threeMonthSaveSelectTv.setTextColor(getResources().getColor(gray));
                annualSaveSelectTv.setTextColor(getResources().getColor(gray));
                oneMonthSaveDefaultTv.setTextColor(getResources().getColor(black));
                threeMonthSaveDefaultTv.setTextColor(getResources().getColor(gray));
                annualSaveDefaultTv.setTextColor(getResources().getColor(gray));
                break;
            case 2:
                oneMonthSaveSelectTv.setTextColor(getResources().getColor(gray));
                threeMonthSaveSelectTv.setTextColor(getResources().getColor(black));
                annualSaveSelectTv.setTextColor(getResources().getColor(gray));
                oneMonthSaveDefaultTv.setTextColor(getResources().getColor(gray));
                threeMonthSaveDefaultTv.setTextColor(getResources().getColor(black));
                annualSaveDefaultTv.setTextColor(getResources().getColor(gray));
                break;
            case 3:
                oneMonthSaveSelectTv.setTextColor(getResources().getColor(gray));
                threeMonthSaveSelectTv.setTextColor(getResources().getColor(gray));
                annualSaveSelectTv.setTextColor(getResources().getColor(black));
                oneMonthSaveDefaultTv.setTextColor(getResources().getColor(gray));
                threeMonthSaveDefaultTv.setTextColor(getResources().getColor(gray));
                annualSaveDefaultTv.setTextColor(getResources().getColor(black));
                break;
        }
    }

    /**
     * The first argument is the highlighted view and the other two are drawn as normal. Sizes are
     * read as pixel dimensions and applied with COMPLEX_UNIT_PX, so no second density scaling
     * happens. Nothing changes while getContext() is null.
     */
    private void applyLargeTextStyle(TextView selectedView, TextView normalView1, TextView normalView2) {
        Context context = getContext();
        if (context == null)
            return;
        selectedView.setTextColor(getResources().getColor(ColorRes.subscribe_text_selected));
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.subscribe_text_size));
        normalView1.setTextColor(getResources().getColor(ColorRes.subscribe_text_normal));
        normalView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.subscribe_time_normal_size));
        normalView2.setTextColor(getResources().getColor(ColorRes.subscribe_text_normal));
        normalView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.subscribe_time_normal_size));
    }

    /**
     * Same pattern as applyLargeTextStyle, one size step down. The selected view gets
     * subscribe_plan_selected_size, and the others get subscribe_text_size, which is the size the
     * large style gives its selected view.
     */
    private void applySmallTextStyle(TextView selectedView, TextView normalView1, TextView normalView2) {
        Context context = getContext();
        if (context == null)
            return;
        selectedView.setTextColor(getResources().getColor(ColorRes.subscribe_text_selected));
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.subscribe_plan_selected_size));
        normalView1.setTextColor(getResources().getColor(ColorRes.subscribe_text_normal));
        normalView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.subscribe_text_size));
        normalView2.setTextColor(getResources().getColor(ColorRes.subscribe_text_normal));
        normalView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.subscribe_text_size));
    }

    /**
     * Changes colors only and leaves text sizes untouched. It returns early when there is no
     * context.
     */
    private void applyPriceColors(TextView selectedView, TextView normalView1, TextView normalView2) {
        Context context = getContext();
        if (context == null)
            return;
        selectedView.setTextColor(getResources().getColor(ColorRes.subscribe_text_selected));
        normalView1.setTextColor(getResources().getColor(ColorRes.subscribe_text_normal));
        normalView2.setTextColor(getResources().getColor(ColorRes.subscribe_text_normal));
    }

    /**
     * Reads the locale again instead of isBrazilUser, checks the three-month box for BR and the
     * annual box otherwise, then refreshes with the current field value as the last plan.
     * setChecked notifies the listener registered in initViews if the checked state changes.
     */
    @Override
    public void selectDefaultPlan() {
        (TextUtils.equals("BR", LocaleUtils.getCurrentLocale().getCountry()) ? threeMonthCheckBox : twelveMonthCheckBox).setChecked(true);
        updatePlanInfo(currentPlan, isBrazilUser ? 2 : 3);
    }

    /**
     * Returns without restyling if any of the nine label views it checks is still null, for
     * example when it is called before initViews has bound them.
     */
    @Override
    protected void onPlanSelected(int section, int selection) {
        if (annualSaveSelectTv == null || threeMonthSaveSelectTv == null || oneMonthSaveSelectTv == null
                || this.oneMonthTotalTv == null
                || this.threeMonthTotalTv == null
                || this.annualTotalTv == null || oneMonthDefaultTv == null
                || threeMonthDefaultTv == null || annualDefaultTv == null) {
            return;
        }
        // Save-label colors are set first. The switch below then styles backgrounds, default
        // labels, prices, price text and time text for the same selection.
        setSaveSelectionColor(selection);
        // Despite their names, white and white_1b_60 are color resources, while white_1b and gray
        // are drawable backgrounds.
        int white = ColorRes.subscribe_text_selected;
        int white_1b = DrawableRes.subscribe_save_bg_selected;
        int white_1b_60 = ColorRes.subscribe_text_normal;
        int gray = DrawableRes.subscribe_save_bg_normal;
        // Each case passes the chosen plan's views first to the helpers. For selection 2, the
        // three-month save layout gets the selected background, its price text gets
        // subscribe_plan_selected_size and its time text gets subscribe_text_size. The one-month
        // and annual views get the normal color and smaller sizes.
        switch (selection) {
            case 1:
                oneMonthSaveLayout.setBackgroundResource(white_1b);
                threeMonthSaveLayout.setBackgroundResource(gray);
                annualSaveLayout.setBackgroundResource(gray);
                oneMonthDefaultTv.setTextColor(getResources().getColor(white));
                threeMonthDefaultTv.setTextColor(getResources().getColor(white_1b_60));
                annualDefaultTv.setTextColor(getResources().getColor(white_1b_60));
                // price
                applyPriceColors(oneMonthTotalTv, threeMonthTotalTv, annualTotalTv);
                // text
                applySmallTextStyle(oneMonthPriceText, threeMonthPriceText, twelveMonthPriceText);
                // time
                applyLargeTextStyle(oneMonthTimeTv, threeMonthTimeTv, annualTimeTv);

                break;
            case 2:
                oneMonthSaveLayout.setBackgroundResource(gray);
                threeMonthSaveLayout.setBackgroundResource(white_1b);
                annualSaveLayout.setBackgroundResource(gray);
                oneMonthDefaultTv.setTextColor(getResources().getColor(white_1b_60));
                threeMonthDefaultTv.setTextColor(getResources().getColor(white));
                annualDefaultTv.setTextColor(getResources().getColor(white_1b_60));
                // price
                applyPriceColors(threeMonthTotalTv, oneMonthTotalTv, annualTotalTv);
                // text
                applySmallTextStyle(threeMonthPriceText, oneMonthPriceText, twelveMonthPriceText);
                // time
                applyLargeTextStyle(threeMonthTimeTv, oneMonthTimeTv, annualTimeTv);
                break;
            case 3:
                oneMonthSaveLayout.setBackgroundResource(gray);
                threeMonthSaveLayout.setBackgroundResource(gray);
                annualSaveLayout.setBackgroundResource(white_1b);
                oneMonthDefaultTv.setTextColor(getResources().getColor(white_1b_60));
                threeMonthDefaultTv.setTextColor(getResources().getColor(white_1b_60));
                annualDefaultTv.setTextColor(getResources().getColor(white));
                // price
                applyPriceColors(annualTotalTv, threeMonthTotalTv, oneMonthTotalTv);
                // text
                applySmallTextStyle(twelveMonthPriceText, threeMonthPriceText, oneMonthPriceText);
                // time
                applyLargeTextStyle(annualTimeTv, threeMonthTimeTv, oneMonthTimeTv);
                break;
        }
    }

    @Override
    protected void initViews() {
        subscribeButton2 = findViewById(IdRes.abtest_subscribe_btn);
        // ClickGuard drops rapid repeat taps. A passing tap starts the subscription for the plan
        // stored in currentPlan, then tracks a click with holidaySale false and that plan's
        // product id.
        subscribeButton2.setOnClickListener(view -> {
            if (ClickGuard.isRapidClick()) return;
            billingManager.selectSubscribe(currentPlan);
            SubscriptionTracker.trackClick(false, billingManager.getProductId(currentPlan));
        });
        // Stays disabled until showSubscribeSuccess enables it, and showSubscribeFailed disables
        // it again.
        subscribeButton2.setEnabled(false);

        subscribeButton2.setTestType(2);

        annualSaveLayout = findViewById(IdRes.subscription_save_layout_12);
        threeMonthSaveLayout = findViewById(IdRes.subscription_save_layout_3);
        oneMonthSaveLayout = findViewById(IdRes.subscription_save_layout_1);
        oneMonthSaveSelectTv = findViewById(IdRes.subscribe_1_month_save_tv_select);
        annualSaveSelectTv = findViewById(IdRes.subscribe_12_month_save_tv_select);
        threeMonthSaveSelectTv = findViewById(IdRes.subscribe_3_month_save_tv_select);

        oneMonthSaveDefaultTv = findViewById(IdRes.subscribe_1_month_save_tv_default);
        annualSaveDefaultTv = findViewById(IdRes.subscribe_12_month_save_tv_default);
        threeMonthSaveDefaultTv = findViewById(IdRes.subscribe_3_month_save_tv_default);

        oneMonthDefaultTv = findViewById(IdRes.subscribe_1_month_tv_default);
        threeMonthDefaultTv = findViewById(IdRes.subscribe_3_month_tv_default);
        annualDefaultTv = findViewById(IdRes.subscribe_12_month_tv_default);

        oneMonthTotalTv = findViewById(IdRes.subscribe_1_month_total_tv);
        threeMonthTotalTv = findViewById(IdRes.subscribe_3_month_total_tv);
        annualTotalTv = findViewById(IdRes.subscribe_12_month_total_tv);

        loadingView = findViewById(IdRes.subscribe_loading_view);
        itemsLayout = findViewById(IdRes.subscribe_items_layout);
        // INVISIBLE keeps the items' layout space while the loading view is shown.
        // showSubscribeSuccess swaps the two.
        itemsLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        freeTrialText = findViewById(IdRes.subscribe_free_tv);
        freeDaysTipsView = findViewById(IdRes.tvFreeDaysTips);
        oneMonthCheckBox = findViewById(IdRes.subscribe_1_month_cb);
        threeMonthCheckBox = findViewById(IdRes.subscribe_3_month_cb);
        twelveMonthCheckBox = findViewById(IdRes.subscribe_12_month_cb);
        // All three plan checkboxes report to this component, so one listener handles every plan
        // change.
        oneMonthCheckBox.setOnCheckedChangeListener(this);
        threeMonthCheckBox.setOnCheckedChangeListener(this);
        twelveMonthCheckBox.setOnCheckedChangeListener(this);

        oneMonthPriceText = findViewById(IdRes.subscribe_1_month_tv);
        threeMonthPriceText = findViewById(IdRes.subscribe_3_month_tv);
        twelveMonthPriceText = findViewById(IdRes.subscribe_12_month_tv);

        oneMonthTimeTv = findViewById(IdRes.subscribe_1_month_tv_time);
        threeMonthTimeTv = findViewById(IdRes.subscribe_3_month_tv_time);
        annualTimeTv = findViewById(IdRes.subscribe_12_month_tv_time);

        restoreView = findViewById(IdRes.restore);
        restoreView.setOnClickListener(this);

        // The restore view's visibility follows whether the hosting activity is a PayActivity.
        ViewUtils.setVisible(mActivity instanceof PayActivity, new View[]{restoreView});
    }

    /**
     * The currentPlan parameter shadows the field, so the field still holds the previous plan
     * until the last line. Free days come from billingManager for the new plan. For example, 7
     * days yields "7 " plus LocalizedText.pluralDayWord(7, "") inserted into
     * subscription_new_user_trial.
     */
    @Override
    public void updatePlanInfo(int lastPlan, int currentPlan) {
        int freeDays = billingManager.getSubscribeDays(currentPlan);
        freeTrialText.setText(StringRes.subscription_cancel_anytime);
        // With zero free days, no tip text is set, and trialNoticeView is also passed a false
        // visibility flag.
        if (0 == freeDays) {
            ViewUtils.setInvisible(false, freeDaysTipsView);
            ViewUtils.setInvisible(false, trialLayout);
            ViewUtils.setVisible(false, new View[]{trialNoticeView});
        } else {
            ViewUtils.setInvisible(freeDays > 0, freeDaysTipsView);
            ViewUtils.setInvisible(false, trialLayout);
            freeDaysTipsView.setText(mActivity.getString(StringRes.subscription_new_user_trial, freeDays + " " + LocalizedText.pluralDayWord(freeDays, "")));
        }

        // Restyling must happen before the field update, because the click listener reads
        // this.currentPlan to decide which plan to buy.
        onPlanSelected(lastPlan, currentPlan);

        this.currentPlan = currentPlan;
    }

    @Override
    public void showSubscribeFailed() {
        super.showSubscribeFailed();
        // After the base failure handling, the button stays disabled. The loading and item views
        // are left as they are.
        subscribeButton2.setEnabled(false);
    }

    /**
     * Whatever was selected before, this selects plan 2 for BR users and plan 3 otherwise, without
     * checking any checkbox. It then enables and animates the button and replaces the loading view
     * with the plan items.
     */
    @Override
    public void showSubscribeSuccess() {
        int plan = isBrazilUser ? 2 : 3;
        updatePlanInfo(currentPlan, plan);

        subscribeButton2.setEnabled(true);
        subscribeButton2.playAnimation();

        itemsLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.goole_policy_subscribe_items_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle bundle) {
        // Assigned before the super call, so the value is already in place if anything reached
        // from super.initData reads it.
        isBrazilUser = TextUtils.equals("BR", LocaleUtils.getCurrentLocale().getCountry());
        super.initData(savedInstanceState, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the button animation that showSubscribeSuccess started. This runs after the base
        // teardown.
        subscribeButton2.cancelAnimation();
    }

    /**
     * Does nothing unless the fragment is added and has a context. An empty optionText hides that
     * plan's save layout but keeps its space. Otherwise the layout is shown, given the selected
     * background, and the other two plans get the normal background. Each non-empty call therefore
     * moves the highlighted background to that plan.
     */
    @Override
    public void onSetSubscribeExternalText(int plan, String optionText, String tipText, String button) {
        if (!isAdded()) return;
        Context ctx = this.getContext();
        if (ctx == null) return;
        int white_1b = DrawableRes.subscribe_save_bg_selected;
        int gray = DrawableRes.subscribe_save_bg_normal;
        if (1 == plan) {
            if (TextUtils.isEmpty(optionText)) {
                oneMonthSaveLayout.setVisibility(View.INVISIBLE);
            } else {
                oneMonthSaveLayout.setVisibility(View.VISIBLE);
                oneMonthSaveLayout.setBackgroundResource(white_1b);
                threeMonthSaveLayout.setBackgroundResource(gray);
                annualSaveLayout.setBackgroundResource(gray);

                this.oneMonthSaveSelectTv.setText(optionText);
            }
        } else if (2 == plan) {
            if (TextUtils.isEmpty(optionText)) {
                threeMonthSaveLayout.setVisibility(View.INVISIBLE);
            } else {
                threeMonthSaveLayout.setVisibility(View.VISIBLE);
                this.oneMonthSaveLayout.setBackgroundResource(gray);
                this.threeMonthSaveLayout.setBackgroundResource(white_1b);
                this.annualSaveLayout.setBackgroundResource(gray);

                // The text is set once first so the measurement uses the label's current text size
                // and content.
                threeMonthSaveSelectTv.setText(optionText);
                Paint paint = new Paint();
                paint.setTextSize(threeMonthSaveSelectTv.getTextSize());
                // Paint measures the rendered width at the label's text size. A label such as
                // "5%", narrower than "10%", becomes " 5% " with one space on each side. Only plan
                // 2 is padded.
                float width = paint.measureText(threeMonthSaveSelectTv.getText().toString());
                float baseWidth = paint.measureText("10%");
                // Pad short labels so they are not narrower than "10%"
                if (width < baseWidth) {
                    optionText = " " + optionText + " ";
                }
                threeMonthSaveSelectTv.setText(optionText);
            }
        } else if (3 == plan) {
            if (TextUtils.isEmpty(optionText)) {
                annualSaveLayout.setVisibility(View.INVISIBLE);
            } else {
                annualSaveLayout.setVisibility(View.VISIBLE);
                oneMonthSaveLayout.setBackgroundResource(gray);
                threeMonthSaveLayout.setBackgroundResource(gray);
                annualSaveLayout.setBackgroundResource(white_1b);

                annualSaveSelectTv.setText(optionText);
            }
        }
    }

    @Override
    public void setSubscribeText(int plan, String text) {
        // The base handling runs first. Then the plan's price text view is updated, and plan
        // numbers other than 1 to 3 are ignored.
        super.setSubscribeText(plan, text);

        Logger.logWarning("ABTestGooglePolicySubscribeComponent", "setSubscribeText = " + text);

        if (!isAdded()) return;

        TextView tv = null;
        if (1 == plan) {
            tv = oneMonthPriceText;
        } else if (2 == plan) {
            tv = threeMonthPriceText;
        } else if (3 == plan) {
            tv = twelveMonthPriceText;
        }
        if (tv != null) {
            tv.setText(text);
        }
    }

    @Override
    public void setSubscribeTextTotalPrice(int plan, String totalPrice) {
        // Does nothing unless the fragment is added. It also returns if any total view is unbound.
        if (!isAdded()) return;
        Logger.logWarning("ABTestGooglePolicySubscribeComponent", "setSubscribeTextTotalPrice = " + plan + " price = " + totalPrice);
        if (this.oneMonthTotalTv == null || this.threeMonthTotalTv == null || this.annualTotalTv == null) {
            return;
        }
        if (1 == plan) {
            // The one-month total gets its text but is made invisible, and only the three-month
            // and annual totals take part in the alignment below.
            this.oneMonthTotalTv.setVisibility(View.INVISIBLE);
            this.oneMonthTotalTv.setText(totalPrice);
        } else if (2 == plan) {
            this.threeMonthTotalTv.setText(totalPrice);
        } else if (3 == plan) {
            this.annualTotalTv.setText(totalPrice);
        }

        // Both widths are measured with the three-month label's text size.
        Paint paint = new Paint();
        paint.setTextSize(threeMonthTotalTv.getTextSize());

        float threePriceLength = paint.measureText(threeMonthTotalTv.getText().toString());
        float annualPriceLength = paint.measureText(annualTotalTv.getText().toString());

        // Widen the right margin of the shorter price so both prices line up
        float maxLength = annualPriceLength > threePriceLength ? annualPriceLength : threePriceLength;
        int defaultMargin = (int) getResources().getDimension(DimenRes.subscribe_price_margin);
        RelativeLayout.LayoutParams threeLayoutParams = (RelativeLayout.LayoutParams) threeMonthTotalTv.getLayoutParams();
        threeLayoutParams.rightMargin = (int) (maxLength - threePriceLength + defaultMargin);
        threeMonthTotalTv.setLayoutParams(threeLayoutParams);

        RelativeLayout.LayoutParams annLayoutParams = (RelativeLayout.LayoutParams) annualTotalTv.getLayoutParams();
        annLayoutParams.rightMargin = (int) (maxLength - annualPriceLength + defaultMargin);
        annualTotalTv.setLayoutParams(annLayoutParams);
    }
}
