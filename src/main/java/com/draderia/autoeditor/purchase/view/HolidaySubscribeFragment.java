/*
 * Runs the holiday subscription page, which offers three plans numbered 1, 2 and 3 for the one-,
 * three- and twelve-month options. initViews looks up every widget and wires the checkboxes,
 * restore link and subscribe button. The plan items stay hidden behind a loading view until
 * showSubscribeSuccess reveals them and enables the animated button. updatePlanInfo refreshes the
 * trial texts, restyles all three plan columns through onPlanSelected, and stores the plan in
 * currentPlan, which the subscribe button reads when tapped. Per-plan price, total and discount
 * texts arrive through the setSubscribe callbacks, each of which does nothing while the fragment
 * is not attached.
 */
package com.draderia.autoeditor.purchase.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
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

public class HolidaySubscribeFragment extends SubscribeGroupComponent
        implements PurchaseStatusView, SubscribeDetailView {

    /**
     * Disabled until prices load successfully; a tap subscribes to whatever plan currentPlan holds
     * at that moment.
     */
    public AnimatedSubscribeButton subscribeButton4;// 订阅按钮，动画版

    // 订阅页控件
    protected TextView oneMonthTimeTv;
    protected TextView threeMonthTimeTv;
    protected TextView twelveMonthTimeTv;
    protected TextView oneMonthMessageTv;
    protected TextView threeMonthMessageTv;
    protected TextView twelveMonthMessageTv;
    /**
     * Each plan has a Select save label, a Default save label and a save layout; these are
     * recolored or given a new background whenever the checked plan changes.
     */
    private TextView oneMonthSaveTvSelect;
    private TextView twelveMonthSaveTvSelect;
    private TextView threeMonthSaveTvSelect;
    private LinearLayout oneMonthSaveLayout;
    private LinearLayout threeMonthSaveLayout;
    private LinearLayout twelveMonthSaveLayout;
    private TextView oneMonthSaveTvDefault;
    private TextView twelveMonthSaveTvDefault;
    private TextView threeMonthSaveTvDefault;
    private TextView oneMonthTvDefault;
    private TextView threeMonthTvDefault;
    private TextView twelveMonthTvDefault;
    private TextView oneMonthTotalTv;
    private TextView threeMonthTotalTv;
    private TextView twelveMonthTotalTv;
    /**
     * True when the locale country is BR. It is set in initData and makes plan 2 the default
     * instead of plan 3.
     */
    private boolean isBrazil = false;

    @Override
    public void selectDefaultPlan() {
        // 根据地区设置默认选中项
        CheckBox groupCheckBox =
                TextUtils.equals("BR", LocaleUtils.getLocale().getCountry()) ? threeMonthCheckBox : twelveMonthCheckBox;
        // Brazil starts on the three-month box and every other region on the twelve-month box.
        groupCheckBox.setChecked(true);
        // Passes the previous currentPlan as the last plan, so the texts and styling follow the
        // box that was just checked.
        updatePlanInfo(currentPlan, isBrazil ? 2 : 3);
    }

    /**
     * Gives the accent color to both save labels of the checked plan and the unselected color to
     * the other four labels. Any value other than 1 to 3 changes nothing.
     */
    private void updateSelectionColors(int checkedPlan) {
        int highlightColorId = ColorRes.colorAccent;
        int normalColorId = ColorRes.colorUnselected;

        if (checkedPlan == 1) {
            oneMonthSaveTvSelect.setTextColor(getResources().getColor(highlightColorId));
            threeMonthSaveTvSelect.setTextColor(getResources().getColor(normalColorId));
            twelveMonthSaveTvSelect.setTextColor(getResources().getColor(normalColorId));

            oneMonthSaveTvDefault.setTextColor(getResources().getColor(highlightColorId));
            threeMonthSaveTvDefault.setTextColor(getResources().getColor(normalColorId));
            twelveMonthSaveTvDefault.setTextColor(getResources().getColor(normalColorId));
        } else if (checkedPlan == 2) {
            oneMonthSaveTvSelect.setTextColor(getResources().getColor(normalColorId));
            threeMonthSaveTvSelect.setTextColor(getResources().getColor(highlightColorId));
            twelveMonthSaveTvSelect.setTextColor(getResources().getColor(normalColorId));

            oneMonthSaveTvDefault.setTextColor(getResources().getColor(normalColorId));
            threeMonthSaveTvDefault.setTextColor(getResources().getColor(highlightColorId));
            twelveMonthSaveTvDefault.setTextColor(getResources().getColor(normalColorId));
        } else if (checkedPlan == 3) {
            oneMonthSaveTvSelect.setTextColor(getResources().getColor(normalColorId));
            threeMonthSaveTvSelect.setTextColor(getResources().getColor(normalColorId));
            twelveMonthSaveTvSelect.setTextColor(getResources().getColor(highlightColorId));

            oneMonthSaveTvDefault.setTextColor(getResources().getColor(normalColorId));
            threeMonthSaveTvDefault.setTextColor(getResources().getColor(normalColorId));
            twelveMonthSaveTvDefault.setTextColor(getResources().getColor(highlightColorId));
        }
    }

    // 颜色
    private void applyPlanColors(TextView selectedTv, TextView uncheckedTv1, TextView uncheckedTv2) {
        // getResources throws when the fragment is not attached, so styling is skipped in that
        // case; the other style helpers use the same guard.
        if (getContext() == null) {
            return;
        }

        int selectedColorId = ColorRes.colorSelectedText;
        int normalColorId = ColorRes.colorNormalText;

        // 被选中的
        selectedTv.setTextColor(getResources().getColor(selectedColorId));

        // 未被选中的1
        uncheckedTv1.setTextColor(getResources().getColor(normalColorId));

        // 未被选中的2
        uncheckedTv2.setTextColor(getResources().getColor(normalColorId));
    }

    // 颜色和尺寸
    private void applyPlanStyles(TextView selectedTv, TextView uncheckedTv1, TextView uncheckedTv2) {
        if (getContext() == null) {
            return;
        }

        int selectedColorId = ColorRes.colorSelectedText;
        int normalColorId = ColorRes.colorNormalText;

        // 被选中的
        selectedTv.setTextColor(getResources().getColor(selectedColorId));
        // Sizes are given in pixels, so COMPLEX_UNIT_PX stops them from being scaled again. The
        // selected text is large and the other two are small.
        selectedTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(DimenRes.largeTextSize));

        // 未被选中的1
        uncheckedTv1.setTextColor(getResources().getColor(normalColorId));
        uncheckedTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(DimenRes.smallTextSize));

        // 未被选中的2
        uncheckedTv2.setTextColor(getResources().getColor(normalColorId));
        uncheckedTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(DimenRes.smallTextSize));
    }

    // 颜色和较大尺寸
    private void applyPlanSizes(TextView selectedTv, TextView uncheckedTv1, TextView uncheckedTv2) {
        if (getContext() == null) {
            return;
        }

        int selectedColorId = ColorRes.colorSelectedText;
        int normalColorId = ColorRes.colorNormalText;

        // 被选中的
        selectedTv.setTextColor(getResources().getColor(selectedColorId));
        // Same pattern one size step up: extra-large for the selected text and large for the other
        // two.
        selectedTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(DimenRes.xLargeTextSize));

        // 未被选中的1
        uncheckedTv1.setTextColor(getResources().getColor(normalColorId));
        uncheckedTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(DimenRes.largeTextSize));

        // 未被选中的2
        uncheckedTv2.setTextColor(getResources().getColor(normalColorId));
        uncheckedTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(DimenRes.largeTextSize));
    }

    // 高亮颜色
    private void applyPlanHighlight(TextView selectedTv, TextView uncheckedTv1, TextView uncheckedTv2) {
        if (getContext() == null) {
            return;
        }

        // Unlike applyPlanColors, the selected text here uses the highlight color instead of the
        // selected-text color.
        int selectedColorId = ColorRes.colorHighlight;
        int normalColorId = ColorRes.colorNormalText;

        // 被选中的
        selectedTv.setTextColor(getResources().getColor(selectedColorId));

        // 未被选中的1
        uncheckedTv1.setTextColor(getResources().getColor(normalColorId));

        // 未被选中的2
        uncheckedTv2.setTextColor(getResources().getColor(normalColorId));
    }

    @Override
    protected void onPlanSelected(int lastCheckedPlan, int checkedPlan) {
        // Returns without styling anything until initViews has found all these widgets.
        if (twelveMonthSaveTvSelect == null
                || threeMonthSaveTvSelect == null
                || oneMonthSaveTvSelect == null
                || oneMonthTotalTv == null
                || threeMonthTotalTv == null
                || twelveMonthTotalTv == null
                || oneMonthTvDefault == null
                || threeMonthTvDefault == null
                || twelveMonthTvDefault == null) {
            return;
        }

        updateSelectionColors(checkedPlan);

        int selectedTextColorId = ColorRes.colorHighlight;
        // unselectedBgId is applied to the checked plan's save layout and unselectedBgId2 to the
        // other two layouts.
        int unselectedBgId = DrawableRes.holiday_save_items_checked_bkg;
        int unselectedBgId2 = DrawableRes.subscription_save_items_bkg;
        int normalColorId = ColorRes.colorNormalText;
        if (checkedPlan == 1) {
            oneMonthSaveLayout.setBackgroundResource(unselectedBgId);
            threeMonthSaveLayout.setBackgroundResource(unselectedBgId2);
            twelveMonthSaveLayout.setBackgroundResource(unselectedBgId2);
            // 选中状态的背景改了，文字颜色应该在默认的文字上改
            oneMonthTvDefault.setTextColor(getResources().getColor(selectedTextColorId));
            threeMonthTvDefault.setTextColor(getResources().getColor(normalColorId));
            twelveMonthTvDefault.setTextColor(getResources().getColor(normalColorId));

            // Each helper takes the checked plan's view first and the other two after it. The
            // order of those two does not matter, because both get the same style.
            applyPlanHighlight(oneMonthTotalTv, threeMonthTotalTv, twelveMonthTotalTv);
            applyPlanSizes(oneMonthPriceText, threeMonthPriceText, twelveMonthPriceText);
            applyPlanStyles(oneMonthTimeTv, threeMonthTimeTv, twelveMonthTimeTv);
            applyPlanColors(oneMonthMessageTv, threeMonthMessageTv, twelveMonthMessageTv);
        } else if (checkedPlan == 2) {
            oneMonthSaveLayout.setBackgroundResource(unselectedBgId2);
            threeMonthSaveLayout.setBackgroundResource(unselectedBgId);
            twelveMonthSaveLayout.setBackgroundResource(unselectedBgId2);
            oneMonthTvDefault.setTextColor(getResources().getColor(normalColorId));
            threeMonthTvDefault.setTextColor(getResources().getColor(selectedTextColorId));
            twelveMonthTvDefault.setTextColor(getResources().getColor(normalColorId));

            applyPlanHighlight(threeMonthTotalTv, oneMonthTotalTv, twelveMonthTotalTv);
            applyPlanSizes(threeMonthPriceText, oneMonthPriceText, twelveMonthPriceText);
            applyPlanStyles(threeMonthTimeTv, oneMonthTimeTv, twelveMonthTimeTv);
            applyPlanColors(threeMonthMessageTv, oneMonthMessageTv, twelveMonthMessageTv);
        } else if (checkedPlan == 3) {
            oneMonthSaveLayout.setBackgroundResource(unselectedBgId2);
            threeMonthSaveLayout.setBackgroundResource(unselectedBgId2);
            twelveMonthSaveLayout.setBackgroundResource(unselectedBgId);
            oneMonthTvDefault.setTextColor(getResources().getColor(normalColorId));
            threeMonthTvDefault.setTextColor(getResources().getColor(normalColorId));
            twelveMonthTvDefault.setTextColor(getResources().getColor(selectedTextColorId));

            applyPlanHighlight(twelveMonthTotalTv, threeMonthTotalTv, oneMonthTotalTv);
            applyPlanSizes(twelveMonthPriceText, threeMonthPriceText, oneMonthPriceText);
            applyPlanStyles(twelveMonthTimeTv, threeMonthTimeTv, oneMonthTimeTv);
            applyPlanColors(twelveMonthMessageTv, oneMonthMessageTv, threeMonthMessageTv);
        }
    }

    @Override
    protected void initViews() {
        subscribeButton4 = (AnimatedSubscribeButton) findViewById(IdRes.abtest_subscribe_btn);
        // ClickGuard drops rapid repeated taps. The plan is read from currentPlan at tap time and
        // is then passed to billing and, with its product id, to click tracking.
        subscribeButton4.setOnClickListener(v -> {
            if (ClickGuard.isRapidClick()) {
                return;
            }
            int plan = currentPlan;
            billingManager.selectSubscribe(plan);
            SubscriptionTracker.trackClick(true, billingManager.getProductId(plan));
        });
        // Stays disabled until showSubscribeSuccess enables it; a failed load disables it again.
        subscribeButton4.setEnabled(false);
        subscribeButton4.setTestType(2);

        twelveMonthSaveLayout = (LinearLayout) findViewById(IdRes.subscription_save_layout_12);
        threeMonthSaveLayout = (LinearLayout) findViewById(IdRes.subscription_save_layout_3);
        oneMonthSaveLayout = (LinearLayout) findViewById(IdRes.subscription_save_layout_1);

        oneMonthSaveTvSelect = (TextView) findViewById(IdRes.subscribe_1_month_save_tv_select);
        twelveMonthSaveTvSelect = (TextView) findViewById(IdRes.subscribe_12_month_save_tv_select);
        threeMonthSaveTvSelect = (TextView) findViewById(IdRes.subscribe_3_month_save_tv_select);

        oneMonthSaveTvDefault = (TextView) findViewById(IdRes.subscribe_1_month_save_tv_default);
        twelveMonthSaveTvDefault = (TextView) findViewById(IdRes.subscribe_12_month_save_tv_default);
        threeMonthSaveTvDefault = (TextView) findViewById(IdRes.subscribe_3_month_save_tv_default);

        oneMonthTvDefault = (TextView) findViewById(IdRes.subscribe_1_month_tv_default);
        threeMonthTvDefault = (TextView) findViewById(IdRes.subscribe_3_month_tv_default);
        twelveMonthTvDefault = (TextView) findViewById(IdRes.subscribe_12_month_tv_default);

        oneMonthTotalTv = (TextView) findViewById(IdRes.subscribe_1_month_total_tv);
        threeMonthTotalTv = (TextView) findViewById(IdRes.subscribe_3_month_total_tv);
        twelveMonthTotalTv = (TextView) findViewById(IdRes.subscribe_12_month_total_tv);

        loadingView = (TextView) findViewById(IdRes.subscribe_loading_view);
        itemsLayout = findViewById(IdRes.subscribe_items_layout);
        // The plan items keep their space but stay invisible while the loading text shows;
        // showSubscribeSuccess swaps the two.
        itemsLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // header控件
        freeTrialText = (TextView) findViewById(IdRes.subscribe_free_tv);
        freeDaysTipsView = (TextView) findViewById(IdRes.tvFreeDaysTips);// 试用提示

        // save区域控件
        oneMonthCheckBox = (CheckBox) findViewById(IdRes.subscribe_1_month_cb);
        threeMonthCheckBox = (CheckBox) findViewById(IdRes.subscribe_3_month_cb);
        twelveMonthCheckBox = (CheckBox) findViewById(IdRes.subscribe_12_month_cb);

        // Check changes are reported to this fragment, which the superclass handles.
        oneMonthCheckBox.setOnCheckedChangeListener(this);
        threeMonthCheckBox.setOnCheckedChangeListener(this);
        twelveMonthCheckBox.setOnCheckedChangeListener(this);

        oneMonthPriceText = (TextView) findViewById(IdRes.subscribe_1_month_tv);
        threeMonthPriceText = (TextView) findViewById(IdRes.subscribe_3_month_tv);
        twelveMonthPriceText = (TextView) findViewById(IdRes.subscribe_12_month_tv);

        oneMonthTimeTv = (TextView) findViewById(IdRes.subscribe_1_month_tv_time);
        threeMonthTimeTv = (TextView) findViewById(IdRes.subscribe_3_month_tv_time);
        twelveMonthTimeTv = (TextView) findViewById(IdRes.subscribe_12_month_tv_time);

        oneMonthMessageTv = (TextView) findViewById(IdRes.subscribe_1_month_message_tv);
        threeMonthMessageTv = (TextView) findViewById(IdRes.subscribe_3_month_message_tv);
        twelveMonthMessageTv = (TextView) findViewById(IdRes.subscribe_12_month_message_tv);

        // restore恢复购买
        restoreView = (TextView) findViewById(IdRes.restore);
        restoreView.setOnClickListener(this);
        // The restore link is visible only when the host activity is a PayActivity.
        ViewUtils.setVisible(mActivity instanceof PayActivity, restoreView);
    }

    @Override
    public void updatePlanInfo(int lastCheckedPlan, int checkedPlan) {
        // The trial length is looked up for the newly checked plan, not the previous one.
        int trialDays = billingManager.getSubscribeDays(checkedPlan);
        // 支持随时取消文案
        freeTrialText.setText(StringRes.subscription_cancel_anytime);
        if (trialDays == 0) {
            // 没有试用期，隐藏试用期提示
            ViewUtils.setInvisible(false, freeDaysTipsView);
            ViewUtils.setInvisible(false, trialLayout);
            ViewUtils.setVisible(false, trialNoticeView);
        } else {
            ViewUtils.setInvisible(trialDays > 0, freeDaysTipsView);
            ViewUtils.setInvisible(false, trialLayout);

            // Example: 7 trial days builds the argument "7 " followed by the day word that
            // pluralDayWord returns for 7, and this is inserted into the trial string.
            String daysTip = mActivity.getString(StringRes.subscription_new_user_trial, trialDays + " " + LocalizedText.pluralDayWord(trialDays, ""));

            freeDaysTipsView.setText(daysTip);
        }
        // Restyles all three columns before currentPlan changes.
        onPlanSelected(lastCheckedPlan, checkedPlan);

        // The subscribe button later sends this plan to billing.
        currentPlan = checkedPlan;
    }

    @Override
    public void showSubscribeFailed() {
        super.showSubscribeFailed();
        // After the base failure handling, the button is disabled.
        subscribeButton4.setEnabled(false);
    }

    @Override
    public void showSubscribeSuccess() {
        // Applies the region's default plan again (2 in Brazil, otherwise 3) before the items are
        // revealed and the button starts animating.
        updatePlanInfo(currentPlan, isBrazil ? 2 : 3);
        subscribeButton4.setEnabled(true);
        subscribeButton4.playAnimation();
        itemsLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isTrialMode() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.hard_code_holiday_subscribe_items_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        // isBrazil is set before super.initData, so any code that the base initialization runs
        // already sees the region.
        isBrazil = TextUtils.equals("BR", LocaleUtils.getLocale().getCountry());
        super.initData(savedInstanceState, arguments);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the button animation once the view has been torn down.
        subscribeButton4.cancelAnimation();
    }

    @Override
    public void onSetSubscribeExternalText(int plan, String priceInfo, String discountValue, String year) {
        // Ignored while not attached, and also when there is no context, because resources are
        // needed below.
        if (!this.isAdded()) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        int unselectedBgId = DrawableRes.holiday_save_items_checked_bkg;
        int unselectedBgId2 = DrawableRes.subscription_save_items_bkg;

        // A non-empty price puts the checked background on this plan's save layout and the plain
        // background on the other two, then sets the save label. An empty price hides this plan's
        // save layout but keeps its space.
        if (plan == 1) {
            if (!TextUtils.isEmpty(priceInfo)) {
                oneMonthSaveLayout.setBackgroundResource(unselectedBgId);
                threeMonthSaveLayout.setBackgroundResource(unselectedBgId2);
                twelveMonthSaveLayout.setBackgroundResource(unselectedBgId2);
                oneMonthSaveTvSelect.setText(priceInfo);
            } else {
                oneMonthSaveLayout.setVisibility(View.INVISIBLE);
            }
        } else if (plan == 2) {
            if (!TextUtils.isEmpty(priceInfo)) {
                threeMonthSaveLayout.setVisibility(View.VISIBLE);
                oneMonthSaveLayout.setBackgroundResource(unselectedBgId2);
                threeMonthSaveLayout.setBackgroundResource(unselectedBgId);
                twelveMonthSaveLayout.setBackgroundResource(unselectedBgId2);
                threeMonthSaveTvSelect.setText(priceInfo);
            } else {
                threeMonthSaveLayout.setVisibility(View.INVISIBLE);
            }
        } else if (plan == 3) {
            if (!TextUtils.isEmpty(priceInfo)) {
                twelveMonthSaveLayout.setVisibility(View.VISIBLE);
                oneMonthSaveLayout.setBackgroundResource(unselectedBgId2);
                threeMonthSaveLayout.setBackgroundResource(unselectedBgId2);
                twelveMonthSaveLayout.setBackgroundResource(unselectedBgId);
                twelveMonthSaveTvSelect.setText(priceInfo);
            } else {
                twelveMonthSaveLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The discount is always formatted into the message string, even when it is empty; in that
        // case the message view is hidden below.
        String fullPriceInfo = String.format(mActivity.getString(StringRes.subscription_message_format), discountValue);

        TextView tv = null;
        // Decides only whether the plan's message view is shown; the text is set either way.
        boolean isExists = !TextUtils.isEmpty(discountValue);
        if (plan == 1) {
            tv = (TextView) findViewById(IdRes.subscribe_1_month_message_tv);
            if (isExists) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else if (plan == 2) {
            tv = (TextView) findViewById(IdRes.subscribe_3_month_message_tv);
            if (isExists) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else if (plan == 3) {
            tv = (TextView) findViewById(IdRes.subscribe_12_month_message_tv);
            if (isExists) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            // An unknown plan number leaves every message view unchanged.
            return;
        }
        tv.setText(fullPriceInfo);
        // setFlags replaces the paint's flags with only the strike-through flag, so the message is
        // drawn with a line through it.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // 订阅页单独价格
    @Override
    public void setSubscribeText(int plan, String priceInfo) {
        // The base handling runs even when the fragment is detached; the local price views are
        // updated only while it is attached.
        super.setSubscribeText(plan, priceInfo);

        Logger.logDebug("ABTestGooglePolicySubscribeComponent", "setSubscribeText = " + priceInfo);
        if (!this.isAdded()) {
            return;
        }

        if (plan == 1) {
            oneMonthPriceText.setText(priceInfo);
        } else if (plan == 2) {
            threeMonthPriceText.setText(priceInfo);
        } else if (plan == 3) {
            twelveMonthPriceText.setText(priceInfo);
        }
    }

    // 订阅页总价
    @Override
    public void setSubscribeTextTotalPrice(int plan, String priceInfo) {
        if (!isAdded()) {
            return;
        }
        Logger.logDebug("ABTestGooglePolicySubscribeComponent", "setSubscribeTextTotalPrice = " + plan + " price = " + priceInfo);
        // Waits until initViews has found all three total views, since the alignment below reads
        // two of them.
        if (oneMonthTotalTv == null || threeMonthTotalTv == null || twelveMonthTotalTv == null) {
            return;
        }

        if (plan == 1) {
            // Plan 1's total is stored but stays invisible and still keeps its space.
            oneMonthTotalTv.setVisibility(View.INVISIBLE);
            oneMonthTotalTv.setText(priceInfo);
        } else if (plan == 2) {
            threeMonthTotalTv.setText(priceInfo);
        } else if (plan == 3) {
            twelveMonthTotalTv.setText(priceInfo);
        }

        // 让3个月和12个月的总价右对齐
        Paint paint = new Paint();
        // Both totals are measured with the three-month view's text size.
        paint.setTextSize(threeMonthTotalTv.getTextSize());
        float strWidth3 = paint.measureText(threeMonthTotalTv.getText().toString());
        float strWidth12 = paint.measureText(twelveMonthTotalTv.getText().toString());
        float strWidthMax = strWidth12 > strWidth3 ? strWidth12 : strWidth3;
        int margin = (int) getResources().getDimension(DimenRes.savePriceMargin);
        RelativeLayout.LayoutParams tp3 = (RelativeLayout.LayoutParams) threeMonthTotalTv.getLayoutParams();
        // Each total's right margin is the base margin plus how much narrower it is than the wider
        // total. Example: widths of 120 and 150 with a 16 px margin give the three-month total 150
        // - 120 + 16 = 46 and the twelve-month total 16.
        tp3.rightMargin = (int) (strWidthMax - strWidth3 + margin);
        threeMonthTotalTv.setLayoutParams(tp3);
        RelativeLayout.LayoutParams tp12 = (RelativeLayout.LayoutParams) twelveMonthTotalTv.getLayoutParams();
        tp12.rightMargin = (int) (strWidthMax - strWidth12 + margin);
        twelveMonthTotalTv.setLayoutParams(tp12);
    }


}
