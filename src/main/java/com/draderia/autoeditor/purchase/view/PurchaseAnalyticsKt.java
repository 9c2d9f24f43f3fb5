/*
 * Static helpers that turn moments in the purchase flow into analytics event names and pass them
 * to StringValidator. The moments covered are a filter shown, subscription cards or details shown,
 * a subscription bought, and a feature unlocked by ad or share; some events also carry a Bundle or
 * a single key/value pair. Each name is built either from a PurchaseFeature suffix or from a
 * billing SKU prefix. A purchase success goes through logSubSuccess, one of three per-period
 * methods, one of three price/currency helpers and then logFeatureEvent. No state is held here:
 * the selected filter id, the makeup index and the Product are read from their singletons at call
 * time.
 */
package com.draderia.autoeditor.purchase.view;

import android.app.Activity;
import android.os.Bundle;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.pricing.PricingUtilsKt;
import app.billing.client.core.BillingManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;

import kotlin.text.StringsKt;

import org.dallator.global.billing.product.data.Product;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurchaseAnalyticsKt {
    @NotNull
    private static final Bundle buildFilterBundle(@NotNull FilterBean filter) {
        Bundle bundle = new Bundle();
        bundle.putString("filter_id", FilterTracker.getInstance().getFilterId(filter));
        bundle.putString("filter_pack_id", FilterTracker.getInstance().getPackId(filter));
        return bundle;
    }

    public static final void logFilterOpen(@NotNull Activity activity, @NotNull FilterBean filter) {
        // Nothing is logged when a filter is opened.
    }

    /**
     * Picks the event name from the concrete screen type. A CameraActivity gives
     * "camera_filter_show" and an EditActivity gives "editor_filter_show".
     */
    public static final void logFilterShow(@NotNull Activity activity, @NotNull FilterBean filter) {
        Bundle bundle = buildFilterBundle(filter);
        String uiid;
        if (activity instanceof CameraActivity) {
            uiid = "camera_filter_show";
        } else {
            // Any other activity returns here, so the bundle built above is dropped and nothing
            // reaches StringValidator.
            if (!(activity instanceof EditActivity)) {
                return;
            }

            uiid = "editor_filter_show";
        }

        StringValidator.validateWithExtras(uiid, bundle);
    }

    /**
     * The event argument is a prefix, and the final name is that prefix plus a suffix chosen by
     * feature. A null feature, or one not listed, passes nothing on. Example: prefix
     * "sub_success_annual_from_" with MAKEUP gives "sub_success_annual_from_makeup", sent with
     * "makeup_id" set to the current makeup index as a string. FILTER, AFTERGLOW, SPLENDOR,
     * SHADOWS and FADE all share the suffix "filter". They, and FILTER_STORE with "filterlist",
     * attach "filter_pack_id" set to FilterManager's selected filter id.
     */
    public static final void logFeatureEvent(@Nullable PurchaseInfo.PurchaseFeature feature, @NotNull String event) {
        if (feature != null) {
            String eventName;
            switch(feature) {
                case FILTER:
                    eventName = event.concat("filter");
                    // The selected filter id is read at call time, so it reflects whatever
                    // FilterManager holds when the event fires, not when the purchase flow began.
                    StringValidator.validateParams(eventName, "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                    return;
                case MAKEUP:
                    eventName = event + "makeup";
                    // currentIndex is a field read on the MakeUpManager singleton and turned into
                    // text with String.valueOf. For example, index 3 is sent as "3".
                    StringValidator.validateParams(eventName, "makeup_id", String.valueOf(MakeUpManager.getInstance().currentIndex));
                    return;
                case PROMOS:
                    eventName = event.concat("promos");
                    StringValidator.validate(eventName);
                    return;
                case BACKGROUND:
                    eventName = event.concat("background");
                    StringValidator.validate(eventName);
                    return;
                case FILTER_STORE:
                    eventName = event.concat("filterlist");
                    StringValidator.validateParams(eventName, "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                    return;
                case HAIR_DYE:
                    eventName = event.concat("hairdye");
                    StringValidator.validate(eventName);
                    return;
                case EDIT_HINT:
                    eventName = event.concat("hint");
                    StringValidator.validate(eventName);
                    return;
                case FOUNDATION:
                    eventName = event.concat("foundation");
                    StringValidator.validate(eventName);
                    return;
                case PICTURE_QUALITY_PRO:
                    eventName = event.concat("high_res");
                    StringValidator.validate(eventName);
                    return;
                case CELESTIAL:
                    eventName = event.concat("celestial");
                    StringValidator.validate(eventName);
                    return;
                case MYLOOK:
                    eventName = event.concat("mylook");
                    StringValidator.validate(eventName);
                    return;
                case SKIN:
                    eventName = event.concat("skin_tone");
                    StringValidator.validate(eventName);
                    return;
                case BOKEH:
                    eventName = event.concat("bokeh");
                    StringValidator.validate(eventName);
                    return;
                case GLITTER:
                    eventName = event.concat("glitter");
                    StringValidator.validate(eventName);
                    return;
                case AFTERGLOW:
                    eventName = event.concat("filter");
                    StringValidator.validateParams(eventName, "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                    return;
                case HOME_VIP_ICON:
                    eventName = event.concat("switch_icon");
                    StringValidator.validate(eventName);
                    return;
                case TEETH:
                    eventName = event.concat("teeth");
                    StringValidator.validate(eventName);
                    return;
                case SETTINGS_BANNER:
                    eventName = event.concat("settings_banner");
                    StringValidator.validate(eventName);
                    return;
                case BEAUTY_MAGIC:
                    // Several suffixes differ from the enum names: BEAUTY_MAGIC gives "bm", MATTER
                    // gives "matte", SKIN gives "skin_tone" and HIGHLIGHT gives "highlighter". A
                    // new constant needs its own case here, or it falls to default and produces no
                    // event.
                    eventName = event.concat("bm");
                    StringValidator.validate(eventName);
                    return;
                case MATTER:
                    eventName = event.concat("matte");
                    StringValidator.validate(eventName);
                    return;
                case SS_REMOVE_AD:
                    eventName = event.concat("remove_ss");
                    StringValidator.validate(eventName);
                    return;
                case COLORS:
                    eventName = event.concat("colors");
                    StringValidator.validate(eventName);
                    return;
                case ONBOARDING:
                    eventName = event.concat("onboarding");
                    StringValidator.validate(eventName);
                    return;
                case SMOOTH:
                    eventName = event.concat("smooth_presets");
                    StringValidator.validate(eventName);
                    return;
                case SPLENDOR:
                    eventName = event.concat("filter");
                    StringValidator.validateParams(eventName, "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                    return;
                case POPUP:
                    eventName = event.concat("popup");
                    StringValidator.validate(eventName);
                    return;
                case MY_KIT:
                    eventName = event.concat("mykit");
                    StringValidator.validate(eventName);
                    return;
                case RENEWAL_EXP:
                    eventName = event.concat("renewal_exp");
                    StringValidator.validate(eventName);
                    return;
                case FIRM:
                    eventName = event.concat("firm");
                    StringValidator.validate(eventName);
                    return;
                case DETAILS:
                    eventName = event.concat("details");
                    StringValidator.validate(eventName);
                    return;
                case ERASER:
                    eventName = event.concat("eraser");
                    StringValidator.validate(eventName);
                    return;
                case FEED:
                    eventName = event.concat("feed");
                    StringValidator.validate(eventName);
                    return;
                case HIGHLIGHT:
                    eventName = event.concat("highlighter");
                    StringValidator.validate(eventName);
                    return;
                case HOME:
                    eventName = event.concat("homepage");
                    StringValidator.validate(eventName);
                    return;
                case SHADOWS:
                    eventName = event.concat("filter");
                    StringValidator.validateParams(eventName, "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                    return;
                case FEATURE_CARDS:
                    eventName = event.concat("clickcards");
                    StringValidator.validate(eventName);
                    return;
                case SETTING_REMOVE_AD:
                    eventName = event.concat("remove_settings");
                    StringValidator.validate(eventName);
                    return;
                case ALBUM_REMOVE_AD:
                    eventName = event.concat("remove_album");
                    StringValidator.validate(eventName);
                    return;
                case FADE:
                    eventName = event.concat("filter");
                    StringValidator.validateParams(eventName, "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                    return;
                case SCULPT:
                    eventName = event.concat("sculpt");
                    StringValidator.validate(eventName);
                    return;
                case RELIGHT:
                    eventName = event.concat("relight");
                    StringValidator.validate(eventName);
                default:
            }
        }

    }

    /**
     * Always passes the generic "sub_cards_show" first. It then adds one period-specific name: 1
     * for monthly, 2 for 3-month, 3 for annual. A null subType or any other value stops after the
     * generic event. Example: subType 2 gives "sub_cards_show" followed by
     * "sub_cards_3month_show". The from argument is not read.
     */
    public static final void logSubCardsShow(@Nullable Integer subType, @NotNull String from) {
        StringValidator.validate("sub_cards_show");
        String uuid;
        // The null check must come before the comparison, because comparing an Integer with an int
        // unboxes it and a null would throw.
        if (subType != null && subType == 1) {
            uuid = "sub_cards_monthly_show";
        } else if (subType != null && subType == 2) {
            uuid = "sub_cards_3month_show";
        } else if (subType != null && subType == 3) {
            uuid = "sub_cards_annual_show";
        } else {
            return;
        }

        StringValidator.validate(uuid);
    }

    /**
     * Writes a warning-level log line and passes "sub_detail" before looking at the SKU. A SKU
     * matching none of the three prefixes therefore still yields the generic event.
     */
    public static final void logSubDetail(@NotNull String billingSku) {
        Logger.logWarning("Analytics", "sub_detail");
        StringValidator.validate("sub_detail");
        String uuid;
        // The prefix test is case-sensitive because ignoreCase is false. "purchase.pack.subs_1mo"
        // is not a prefix of "purchase.pack.subs_12mo…", so the order of these tests does not
        // change the result.
        if (StringsKt.startsWith(billingSku, "purchase.pack.subs_12mo", false)) {
            uuid = "sub_detail_annual";
        } else if (StringsKt.startsWith(billingSku, "purchase.pack.subs_3mo", false)) {
            uuid = "sub_detail_3month";
        } else {
            if (!StringsKt.startsWith(billingSku, "purchase.pack.subs_1mo", false)) {
                return;
            }

            uuid = "sub_detail_monthly";
        }

        StringValidator.validate(uuid);
    }

    /**
     * Routes a finished subscription by its SKU prefix to the matching per-period method, then
     * passes that period's name itself. For a feature other than FEATURE_CARDS, the per-period
     * method has already passed the same name, so it reaches StringValidator twice; for
     * FEATURE_CARDS it arrives once. A SKU with no known prefix returns before any event.
     */
    public static final void logSubSuccess(@NotNull PurchaseInfo.PurchaseFeature type, @NotNull String billingSku) {
        String name;
        if (StringsKt.startsWith(billingSku, "purchase.pack.subs_12mo", false)) {
            logSubSuccessAnnual(type, billingSku);
            name = "sub_success_annual";
        } else if (StringsKt.startsWith(billingSku, "purchase.pack.subs_3mo", false)) {
            logSubSuccess3Month(type, billingSku);
            name = "sub_success_3month";
        } else {
            // Unlike logSubDetail, no generic event is sent before this check, so an unrecognised
            // SKU leaves no trace at all.
            if (!StringsKt.startsWith(billingSku, "purchase.pack.subs_1mo", false)) {
                return;
            }

            logSubSuccessMonthly(type, billingSku);
            name = "sub_success_monthly";
        }

        StringValidator.validate(name);
    }

    /**
     * Handles 3-month success. It skips the plain name for FEATURE_CARDS, then sends the
     * price/currency bundle through the "Initiate Checkout" helper. Last, it adds a feature-tagged
     * name: for example, TEETH gives "sub_success_3month_from_teeth".
     */
    public static final void logSubSuccess3Month(@NotNull PurchaseInfo.PurchaseFeature type, @NotNull String billingSku) {
        if (PurchaseInfo.PurchaseFeature.FEATURE_CARDS != type) {
            StringValidator.validate("sub_success_3month");
        }

        logInitiateCheckoutFacebook(billingSku);
        logFeatureEvent(type, "sub_success_3month_from_");
    }

    /**
     * Handles annual success and pairs it with the "Purchase" helper. A null feature is not
     * FEATURE_CARDS, so the plain name is still passed, but logFeatureEvent then does nothing for
     * null.
     */
    public static final void logSubSuccessAnnual(@Nullable PurchaseInfo.PurchaseFeature feature, @NotNull String sku) {
        if (PurchaseInfo.PurchaseFeature.FEATURE_CARDS != feature) {
            StringValidator.validate("sub_success_annual");
        }

        logPurchaseFacebook(sku);
        logFeatureEvent(feature, "sub_success_annual_from_");
    }

    /**
     * Handles monthly success and pairs it with the "Subscribe" helper. Otherwise it matches the
     * annual and 3-month methods step for step.
     */
    public static final void logSubSuccessMonthly(@Nullable PurchaseInfo.PurchaseFeature feature, @NotNull String sku) {
        if (PurchaseInfo.PurchaseFeature.FEATURE_CARDS != feature) {
            StringValidator.validate("sub_success_monthly");
        }

        logSubscribeFacebook(sku);
        logFeatureEvent(feature, "sub_success_monthly_from_");
    }

    /**
     * Features listed below get the prefix "enter_sub_detail_from_". All others get
     * "enter_sub_detail_from_prompt_". Example: SKIN gives "enter_sub_detail_from_skin_tone",
     * while FILTER gives "enter_sub_detail_from_prompt_filter" with filter_pack_id attached.
     */
    public static final void logEnterSubDetail(@Nullable PurchaseInfo.PurchaseFeature feature) {
        String eventName;
        if (feature != null) {
            switch(feature) {
                case SCULPT:
                case SMOOTH:
                case SKIN:
                case EDIT_HINT:
                case TEETH:
                case FOUNDATION:
                case HOME:
                case POPUP:
                case SETTINGS_BANNER:
                case FEED:
                case HAIR_DYE:
                case DETAILS:
                case RENEWAL_EXP:
                case HOME_VIP_ICON:
                case MY_KIT:
                case PICTURE_QUALITY_PRO:
                case ALBUM_REMOVE_AD:
                case SS_REMOVE_AD:
                case SETTING_REMOVE_AD:
                    eventName = "enter_sub_detail_from_";
                    break;
                default:
                    eventName = "enter_sub_detail_from_prompt_";
            }
        } else {
            // The prefix chosen for null is never used, because logFeatureEvent returns at once
            // for a null feature.
            eventName = "enter_sub_detail_from_prompt_";
        }

        logFeatureEvent(feature, eventName);
    }

    /**
     * Looks up the Product for the SKU in the BillingManager singleton; an unknown SKU returns
     * null and sends nothing. The bundle carries the currency code and the price string from
     * PricingUtilsKt.getFilteredPrice under "currency" and "value". The two warning lines echo
     * both values under the "FacebookAnalytics" tag. The three helpers in this group differ only
     * in the event id.
     */
    public static final void logSubscribeFacebook(@NotNull String sku) {
        Product product = BillingManager.getInstance().getProduct(sku);
        if (product != null) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", product.getPrice_currency_code());
            bundle.putString("value", PricingUtilsKt.getFilteredPrice(product));
            StringValidator.validateWithExtras("Subscribe", bundle);
            Logger.logWarning("FacebookAnalytics", "logEvent eventId Subscribe param currency paramValue " + product.getPrice_currency_code());
            Logger.logWarning("FacebookAnalytics", "logEvent eventId Subscribe param value paramValue " + PricingUtilsKt.getFilteredPrice(product));
        }
    }

    /**
     * Same steps as logSubscribeFacebook but under the event id "Purchase". It is reached from
     * annual success.
     */
    public static final void logPurchaseFacebook(@NotNull String sku) {
        Product product = BillingManager.getInstance().getProduct(sku);
        if (product != null) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", product.getPrice_currency_code());
            bundle.putString("value", PricingUtilsKt.getFilteredPrice(product));
            StringValidator.validateWithExtras("Purchase", bundle);
            Logger.logWarning("FacebookAnalytics", "logEvent eventId Purchase param currency paramValue " + product.getPrice_currency_code());
            Logger.logWarning("FacebookAnalytics", "logEvent eventId Purchase param value paramValue " + PricingUtilsKt.getFilteredPrice(product));
        }
    }

    /**
     * Same steps under the event id "Initiate Checkout". It is reached from 3-month success.
     */
    public static final void logInitiateCheckoutFacebook(@NotNull String sku) {
        Product product = BillingManager.getInstance().getProduct(sku);
        if (product != null) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", product.getPrice_currency_code());
            bundle.putString("value", PricingUtilsKt.getFilteredPrice(product));
            StringValidator.validateWithExtras("Initiate Checkout", bundle);
            Logger.logWarning("FacebookAnalytics", "logEvent eventId Initiate Checkout param currency paramValue " + product.getPrice_currency_code());
            Logger.logWarning("FacebookAnalytics", "logEvent eventId Initiate Checkout param value paramValue " + PricingUtilsKt.getFilteredPrice(product));
        }
    }

    /**
     * Always passes the generic "retouch_unlock_ad" first, even for types not handled below. The
     * five filter-family types send "filter_unlock_ad" with filter_pack_id and return without a
     * second plain name. Other handled types build a group prefix (filter_, retouch_, tools_ or
     * makeup_) plus a feature word plus "_unlock_ad". For example, MATTER gives
     * "retouch_matte_unlock_ad", and HIGHLIGHT gives "retouch_highlighter_unlock_ad".
     */
    public static final void logUnlockAd(@NotNull PurchaseInfo.PurchaseFeature type) {
        StringValidator.validate("retouch_unlock_ad");
        String uuid;
        switch(type) {
            case FILTER:
            case SPLENDOR:
            case AFTERGLOW:
            case SHADOWS:
            case FADE:
                StringValidator.validateParams("filter_unlock_ad", "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                return;
            case CELESTIAL:
                uuid = "filter_celestial_unlock_ad";
                break;
            case SCULPT:
                uuid = "retouch_sculpt_unlock_ad";
                break;
            case GLITTER:
                uuid = "retouch_glitter_unlock_ad";
                break;
            case HIGHLIGHT:
                uuid = "retouch_highlighter_unlock_ad";
                break;
            case MATTER:
                uuid = "retouch_matte_unlock_ad";
                break;
            case FIRM:
                uuid = "retouch_firm_unlock_ad";
                break;
            case DETAILS:
                uuid = "retouch_details_unlock_ad";
                break;
            case HAIR_DYE:
                uuid = "retouch_hairdye_unlock_ad";
                break;
            case BOKEH:
                uuid = "tools_bokeh_unlock_ad";
                break;
            case RELIGHT:
                uuid = "tools_relight_unlock_ad";
                break;
            case ERASER:
                uuid = "tools_eraser_unlock_ad";
                break;
            case COLORS:
                uuid = "tools_colors_unlock_ad";
                break;
            case MAKEUP:
                uuid = "makeup_unlock_ad";
                break;
            // Types not listed, such as PROMOS or HOME, end with only the generic event.
            default:
                return;
        }

        StringValidator.validate(uuid);
    }

    /**
     * Uses the same type-to-name table as logUnlockAd with the ending "_unlock_share". For
     * example, BOKEH gives "tools_bokeh_unlock_share" after the generic "retouch_unlock_share".
     * The three unlock methods must be kept in step when a type is added.
     */
    public static final void logUnlockShare(@NotNull PurchaseInfo.PurchaseFeature type) {
        StringValidator.validate("retouch_unlock_share");
        String uuid;
        switch(type) {
            case FILTER:
            case SPLENDOR:
            case AFTERGLOW:
            case SHADOWS:
            case FADE:
                StringValidator.validateParams("filter_unlock_share", "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                return;
            case CELESTIAL:
                uuid = "filter_celestial_unlock_share";
                break;
            case SCULPT:
                uuid = "retouch_sculpt_unlock_share";
                break;
            case GLITTER:
                uuid = "retouch_glitter_unlock_share";
                break;
            case HIGHLIGHT:
                uuid = "retouch_highlighter_unlock_share";
                break;
            case MATTER:
                uuid = "retouch_matte_unlock_share";
                break;
            case FIRM:
                uuid = "retouch_firm_unlock_share";
                break;
            case DETAILS:
                uuid = "retouch_details_unlock_share";
                break;
            case HAIR_DYE:
                uuid = "retouch_hairdye_unlock_share";
                break;
            case BOKEH:
                uuid = "tools_bokeh_unlock_share";
                break;
            case RELIGHT:
                uuid = "tools_relight_unlock_share";
                break;
            case ERASER:
                uuid = "tools_eraser_unlock_share";
                break;
            case COLORS:
                uuid = "tools_colors_unlock_share";
                break;
            case MAKEUP:
                uuid = "makeup_unlock_share";
                break;
            default:
                return;
        }

        StringValidator.validate(uuid);
    }

    /**
     * Same table again with the ending "_unlock_share_show", sent after the generic
     * "retouch_unlock_share_show". FILTER gives "filter_unlock_share_show" tagged with the
     * selected filter id.
     */
    public static final void logUnlockShareShow(@NotNull PurchaseInfo.PurchaseFeature type) {
        StringValidator.validate("retouch_unlock_share_show");
        String uuid;
        switch(type) {
            case FILTER:
            case SPLENDOR:
            case AFTERGLOW:
            case SHADOWS:
            case FADE:
                StringValidator.validateParams("filter_unlock_share_show", "filter_pack_id", String.valueOf(FilterManager.instance.getSelectedFilterId()));
                return;
            case CELESTIAL:
                uuid = "filter_celestial_unlock_share_show";
                break;
            case SCULPT:
                uuid = "retouch_sculpt_unlock_share_show";
                break;
            case GLITTER:
                uuid = "retouch_glitter_unlock_share_show";
                break;
            case HIGHLIGHT:
                uuid = "retouch_highlighter_unlock_share_show";
                break;
            case MATTER:
                uuid = "retouch_matte_unlock_share_show";
                break;
            case FIRM:
                uuid = "retouch_firm_unlock_share_show";
                break;
            case DETAILS:
                uuid = "retouch_details_unlock_share_show";
                break;
            case HAIR_DYE:
                uuid = "retouch_hairdye_unlock_share_show";
                break;
            case BOKEH:
                uuid = "tools_bokeh_unlock_share_show";
                break;
            case RELIGHT:
                uuid = "tools_relight_unlock_share_show";
                break;
            case ERASER:
                uuid = "tools_eraser_unlock_share_show";
                break;
            case COLORS:
                uuid = "tools_colors_unlock_share_show";
                break;
            case MAKEUP:
                uuid = "makeup_unlock_share_show";
                break;
            default:
                return;
        }

        StringValidator.validate(uuid);
    }
}
