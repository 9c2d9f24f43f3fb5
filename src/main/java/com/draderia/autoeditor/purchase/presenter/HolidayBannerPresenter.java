/*
 * Drives a subscription holiday banner view. initFromBundle reads the purchase feature, the
 * seller's holiday info and the best discounts across plans 1 to 3, and creates the Handler.
 * refreshBanner then fills the body, message, price and subtitle text, and an A/B group may
 * replace the price and message. Formatted strings get their percentage or countdown figures
 * enlarged and bolded with spans sized through spToPx. A self-reposting CountdownTask rewrites the
 * subtitle once a second until onDestroy or the next refreshBanner clears the Handler's queue. On
 * resume, refreshDiscount re-reads the discounts a second later if the first read gave zero.
 */
package com.draderia.autoeditor.purchase.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.draderia.autoeditor.common.asset.TimeFormatKt;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.subscription.SubscriptionInfo;
import com.draderia.autoeditor.purchase.view.HolidayBannerView;
import com.draderia.library.common.util.LocalizedText;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.ColorRes;
import com.elrovan.core.StringRes;

public class HolidayBannerPresenter extends MvpPresenter<HolidayBannerView> {

    /**
     * One reused instance, so removeCallbacksAndMessages and postDelayed always act on the same
     * Runnable and at most one countdown chain stays queued.
     */
    private CountdownTask countdownTask = new CountdownTask();
    /**
     * Null when the "purchase_type" argument is missing or of another type, and refreshBanner then
     * falls through to its default body text.
     */
    private PurchaseInfo.PurchaseFeature purchaseType;
    private SubscriptionInfo holiday;
    /**
     * Largest getMonthlyDiscount among plans 1 to 3. Zero here makes refreshDiscount read the
     * discounts again.
     */
    private int discountPercent;
    /**
     * Largest getDiscountPercent among plans 1 to 3. The variant_b price text and the variant_a
     * title use it.
     */
    private int saveDiscountPercent;
    /**
     * Created only in initFromBundle, so refreshBanner and onDestroy need that call to have run
     * first.
     */
    private Handler handler;
    /**
     * True only when the lucky wheel was both enabled and pending at init. It adds the lucky-wheel
     * tip to the message.
     */
    private boolean saleEnabled;

    /**
     * Passes the current countdown to the view, which may be null, then reschedules itself one
     * second later. It keeps running until the Handler queue is cleared.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            getView().setSubtitleText(buildCountdownText());
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Adds 0.5 before truncating, so positive values round to the nearest pixel: 10sp at
     * scaledDensity 2.625 is 26.25, plus 0.5 gives 26.75, which truncates to 26.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Order matters here. The base price text is set before setupHolidayViews, which may overwrite
     * both price and message for an A/B variant, so variant_a's title can replace the lucky-wheel
     * tip.
     */
    public void refreshBanner() {
        CharSequence textBody = "";
        if (PurchaseInfo.PurchaseFeature.EDIT == purchaseType) {
            // From API 24 (N) the flag form of Html.fromHtml is used, because older releases only
            // have the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textBody = Html.fromHtml(activity.getResources().getString(StringRes.subscription_title), Html.FROM_HTML_MODE_COMPACT | Html
                        .FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM);
                getView().setBodyText(textBody);
            } else {
                textBody = Html.fromHtml(activity.getResources().getString(StringRes.subscription_title));
                getView().setBodyText(textBody);
            }
        } else if (PurchaseInfo.PurchaseFeature.RENEWAL_EXP == purchaseType) {
            // The renewal-expired body is shrunk to 14 before its text is set. The other branches
            // leave the size as it is.
            getView().setBodyTextSize(14.0F);
            textBody = activity.getResources().getString(StringRes.subscription_title_renewal_expired);
            getView().setBodyText(textBody);
        } else {
            textBody = activity.getResources().getString(StringRes.subscription_title_all);
            getView().setBodyText(textBody);
        }

        if (saleEnabled) {
            getView().setMessageText(activity.getResources().getString(StringRes.sub_lucky_wheel_tip));
        }
        getView().setPriceText(buildPercentText());

        setupHolidayViews();

        // Countdown timer
        SpannableString subtitleText = null;

        // The countdown flag defaults to on when the config gives no value. When it is off, the
        // subtitle is cleared with null and no task is queued.
        if (AbTestConfig.isEnabled("subscription_sale_countdown", true)) {
            // Clears any queued countdown first, so repeated refreshBanner calls never stack
            // several chains.
            handler.removeCallbacksAndMessages(null);
            // Refresh the countdown every second
            handler.postDelayed(countdownTask, 1000);
            // Built right away so the subtitle appears without waiting a second for the first
            // tick.
            subtitleText = buildCountdownText();
        }

        getView().setSubtitleText(subtitleText);
    }

    /**
     * Only the groups "variant_a" and "variant_b" restyle the banner and end with clearContent.
     * Any other group returns early and leaves refreshBanner's texts in place.
     */
    private void setupHolidayViews() {
        String discount = AbTestConfig.getGroup("sub_page_discount_number");

        if (TextUtils.equals(discount, "variant_a")) {
            getView().setPriceTextColor();
            // variant_a pairs the plan-wide monthly discount in the price with the save discount
            // in the title.
            getView().setPriceText(buildAnnualDiscountText());
            getView().setMessageText(buildTitleWithDiscount());
            getView().applyHeaderStyle();
        } else if (TextUtils.equals(discount, "variant_b")) {
            getView().setPriceTextColor();
            getView().setMessageTextSize();
            getView().setPriceText(buildOnlyDiscountText());
        } else {
            return;
        }
        getView().clearContent();
    }

    /**
     * The span starts at the first occurrence of the formatted percent and runs to the end of the
     * string, so any text after the percent is enlarged too. For example, discountPercent 30
     * inserts "30%", and everything from there on is 27sp bold.
     */
    private SpannableString buildPercentText() {
        String percentStr = discountPercent + "%";
        String holidayPercentText = activity.getResources().getString(StringRes.sub_holiday_discount_percent);
        String wholePercentText = String.format(holidayPercentText, percentStr);
        int percentStrStart = wholePercentText.indexOf(percentStr);
        SpannableString spPercent = new SpannableString(wholePercentText);
        spPercent.setSpan(new AbsoluteSizeSpan(spToPx(activity, 27.0F)), percentStrStart, wholePercentText.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spPercent.setSpan(new StyleSpan(Typeface.BOLD), percentStrStart, wholePercentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spPercent;
    }

    /**
     * Returns null, meaning no countdown, when there is no holiday info, the holiday is not
     * active, or seven or more days remain as counted by toDays.
     */
    private SpannableString buildCountdownText() {
        if (null == holiday || !ProxyManager.getSeller().isHolidayActive()) {
            return null;
        }

        // Remaining seconds become milliseconds, e.g. 3600 s gives 3,600,000, and that value goes
        // to toDays and formatDuration.
        long endTime = holiday.getRemainingSeconds() * 1000L;

        int days = TimeFormatKt.toDays(endTime);

        if (days >= 7) {
            return null;
        }

        String durationStr = TimeFormatKt.formatDuration(endTime);
        String daysStr = days + " " + LocalizedText.pluralDayWord(days, "");
        String countdownFormat = activity.getResources().getString(StringRes.sub_holiday_countdown);
        String wholeCountdownText = String.format(countdownFormat, daysStr, durationStr);
        // Both spans find their target with indexOf on the finished string. With days equal to 3,
        // the 10sp bold span covers the single character at the first "3".
        int daysStart = wholeCountdownText.indexOf(days + "");
        int durationStart = wholeCountdownText.indexOf(durationStr);
        SpannableString spCountdownText = new SpannableString(wholeCountdownText);
        spCountdownText.setSpan(new AbsoluteSizeSpan(spToPx(activity, 10.0F)), daysStart, daysStart + (days + "").length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spCountdownText.setSpan(new StyleSpan(Typeface.BOLD), daysStart, daysStart + (days + "").length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spCountdownText.setSpan(new AbsoluteSizeSpan(spToPx(activity, 10.0F)), durationStart, durationStart + durationStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spCountdownText.setSpan(new StyleSpan(Typeface.BOLD), durationStart, durationStart + durationStr.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        return spCountdownText;
    }

    /**
     * The log labels plans 1, 2 and 3 as month, season and year. Each getPlan result is
     * dereferenced, so all three plans must exist.
     */
    private int getMaxDiscount() {
        int mDiscount = ProxyManager.getSeller().getPlan(1).getMonthlyDiscount();
        int sDiscount = ProxyManager.getSeller().getPlan(2).getMonthlyDiscount();
        int aDiscount = ProxyManager.getSeller().getPlan(3).getMonthlyDiscount();

        Logger.logDebug("HolidayBannerPresenter", "getMaxDiscount MONTH OFF:" + mDiscount + ", SEASON OFF:" + sDiscount + ", YEAR OFF:" + aDiscount);

        return Math.max(mDiscount, Math.max(sDiscount, aDiscount));
    }

    /**
     * Same maximum over the three plans as getMaxDiscount, but of getDiscountPercent, e.g. 10, 20
     * and 40 give 40.
     */
    private int getMaxSaveDiscount() {
        int mDiscount = ProxyManager.getSeller().getPlan(1).getDiscountPercent();
        int sDiscount = ProxyManager.getSeller().getPlan(2).getDiscountPercent();
        int aDiscount = ProxyManager.getSeller().getPlan(3).getDiscountPercent();

        Logger.logDebug("HolidayBannerPresenter", "getMaxSaveDiscount MONTH OFF:" + mDiscount + ", SEASON OFF:" + sDiscount + ", YEAR OFF:" + aDiscount);

        return Math.max(mDiscount, Math.max(sDiscount, aDiscount));
    }

    /**
     * Unlike buildPercentText, the size, bold and highlight colour cover only the percent
     * characters, e.g. just "30%".
     */
    private SpannableString buildAnnualDiscountText() {
        String percentStr = discountPercent + "%";
        String annualDiscountText = activity.getResources().getString(StringRes.sub_holiday_annual_discount);

        String wholeAnnualDiscountText = String.format(annualDiscountText, percentStr);
        int percentStrStart = wholeAnnualDiscountText.indexOf(percentStr);
        SpannableString spannableString = new SpannableString(wholeAnnualDiscountText);
        spannableString.setSpan(new AbsoluteSizeSpan(spToPx(activity, 27.0F)), percentStrStart, percentStrStart + percentStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), percentStrStart, percentStrStart + percentStr.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ColorRes.sub_holiday_highlight)), percentStrStart, percentStrStart + percentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Uses saveDiscountPercent and, like buildPercentText, styles from the percent to the end of
     * the string, with the highlight colour added.
     */
    private SpannableString buildOnlyDiscountText() {
        String percentStr = saveDiscountPercent + "%";
        String onlyText = activity.getResources().getString(StringRes.sub_holiday_only_discount);
        String onlyDiscountText = String.format(onlyText, percentStr);
        int percentStrStart = onlyDiscountText.indexOf(percentStr);
        SpannableString spannableString = new SpannableString(onlyDiscountText);
        spannableString.setSpan(new AbsoluteSizeSpan(spToPx(activity, 27.0F)), percentStrStart, onlyDiscountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), percentStrStart, onlyDiscountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ColorRes.sub_holiday_highlight)), percentStrStart, onlyDiscountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * A plain string with no spans, used as variant_a's message.
     */
    private String buildTitleWithDiscount() {
        String percentStr = saveDiscountPercent + "%";
        String titleText = activity.getResources().getString(StringRes.sub_holiday_title_with_discount);

        return String.format(titleText, percentStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the CountdownTask chain. Without this the task would keep reposting itself and
        // updating the view after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before refreshBanner, because it fills every field that method reads. The discounts
     * are read once here and later only through refreshDiscount. savedInstanceState is not read.
     */
    public void initFromBundle(Bundle arguments, Bundle savedInstanceState) {
        Object purchaseTypeObj = arguments.getSerializable("purchase_type");
        if (purchaseTypeObj instanceof PurchaseInfo.PurchaseFeature) {
            this.purchaseType = (PurchaseInfo.PurchaseFeature) purchaseTypeObj;
        }
        holiday = ProxyManager.getSeller().getInfo();
        discountPercent = getMaxDiscount();
        // init save discount percent
        saveDiscountPercent = getMaxSaveDiscount();
        handler = new Handler();
        saleEnabled = LuckyWheelManager.isLuckyWheelEnabled() && LuckyWheelManager
                .isLuckyWheelPending();
    }

    @Override
    public void onResume() {
        super.onResume();

        //页面恢复后，延迟检查折扣数据
        SingleThreadUtil.runOnMainThreadDelayed(this::refreshDiscount, 1000);
    }

    public void refreshDiscount() {
        // Zero is taken to mean the discounts were not yet available, and a nonzero value is never
        // read again. Only the price and the variant views are redrawn, not the body text or the
        // countdown.
        if (discountPercent == 0) {
            //重新设置折扣
            discountPercent = getMaxDiscount();

            //重新设置折扣
            saveDiscountPercent = getMaxSaveDiscount();

            getView().setPriceText(buildPercentText());

            setupHolidayViews();
        }
    }
}
