/*
 * Builds the fixed twelve-slot list of rows for the subscription screen and fills the offer rows
 * with prices from the billing service. subscribe stores the observer, fills the banner, slider,
 * policy, offer and feature slots, and prices the offers from the SKU details the billing service
 * already holds. After billing setup succeeds, subscription and in-app details are queried
 * separately. Each callback updates the offers, merges its details into the billing service's list
 * and calls publishIfComplete, which acts only once both queries have answered. The offers list is
 * shared with PurchaseResultHandler, which reads the selected offer's SKU after a purchase. Slots
 * 10 and 11 stay null, as does slot 4 when the lifetime offer is disabled.
 */
package com.elrovan.core.app.payui.control;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.draderia.autoeditor.pixpay.billing.BillingService;
import com.draderia.autoeditor.pixpay.billing.BillingSetupListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.elrovan.core.app.AsyncSource;
import com.elrovan.core.app.payui.PayUiHelper;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.payui.purchase.ProductOffer;
import com.elrovan.core.app.payui.view.BannerVH;
import com.elrovan.core.app.payui.view.ItemOfferVH;
import com.elrovan.core.app.payui.view.PolicyVH;
import com.elrovan.core.app.payui.view.PresentVH;
import com.elrovan.core.app.payui.view.SliderVH;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PricePresenter implements BillingSetupListener, AsyncSource<List<BaseItem>> {
    private final Activity activity;
    private final BillingService billing;
    /**
     * Slot layout: 0 banner, 1 slider, 2–4 offers, 5 policy, 6–9 feature rows. Arrays.asList wraps
     * this array, so a published list reflects later writes to it.
     */
    private final BaseItem<?>[] items = new BaseItem[12];
    /**
     * Pricing reads these by index: 0 monthly, 1 yearly, 2 lifetime. The lifetime entry exists
     * only when one-time purchase is enabled.
     */
    private final List<ProductOffer> offers = new ArrayList<>();
    /**
     * Each flag is true while its query is outstanding. publishIfComplete waits until both flags
     * are false.
     */
    private boolean loadingSubs;
    private boolean loadingInApp;
    private AsyncSource.Observer<List<BaseItem>> callback;

    public PricePresenter(Activity activity, BillingService billing) {
        this.activity = activity;
        this.billing = billing;

        // The handler shares this offers list, so it sees the SKU and price updates made here.
        billing.setPurchaseListener(new PurchaseResultHandler(activity, offers));

    }

    /**
     * Compares the yearly price spread over 12 months with the monthly base price. For example,
     * base 10,000,000 micros and yearly 60,000,000 give 60e6 / 12 = 5e6, which is 50 percent of
     * base, so the result is 100 - 50 = 50. A base of 0 gives a float infinity or NaN, which
     * Math.round turns into Integer.MAX_VALUE or 0.
     */
    private static int discountPercent(float base, float current) {
        return 100 - Math.round(current / 12f / base * 100f);
    }
    /**
     * Both flags are set before either query starts, so the first answer cannot publish before the
     * other query has answered.
     */
    private void subscribeBillingUpdates() {
        loadingSubs = true;
        loadingInApp = true;
        billing.querySkuDetails("subs", this::onSubsResult);
        billing.querySkuDetails("inapp", this::onInAppResult);

    }

    private void onSubsResult(BillingResult result, List<SkuDetails> list) {
        Logger.logInfo("billingResult: " + result.getResponseCode());
        loadingSubs = false;
        processSubscriptions(list);
        publishIfComplete();
    }

    private void onInAppResult(BillingResult result, List<SkuDetails> list) {
        loadingInApp = false;
        Logger.logInfo("billingResult: " + result.getResponseCode());
        processInAppPurchases(list);
        publishIfComplete();
    }

    /**
     * Only the one_time_purchase SKU is priced, and the observer is notified as soon as it is.
     * When the lifetime offer was not added, offers.get(2) throws and the catch skips the pricing.
     */
    private void processInAppPurchases(List<SkuDetails> list) {
        if (list == null || list.isEmpty()) {
            Logger.logInfo("SKU is empty");
            return;
        }

        try {
            for (SkuDetails skuDetails : list) {
                if (TextUtils.equals(skuDetails.getSku(),
                        "one_time_purchase")) {
                    final ProductOffer offer = offers.get(2);
                    if (offer != null) {
                        offer.priceText = skuDetails.getPrice();
                        offer.displayPrice = skuDetails.getPrice();
                        notifySuccess();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Merges the queried details into the list from billing.getPurchases. When that list is
        // non-empty, only entries not already present by equals are added; when it is empty,
        // everything is added.
        try {
            List<SkuDetails> oldSkuDetails = billing.getPurchases();
            if (!oldSkuDetails.isEmpty()) {
                for (SkuDetails skuDetails : list) {
                    final boolean contains = oldSkuDetails.contains(skuDetails);
                    if (!contains) {
                        oldSkuDetails.add(skuDetails);
                    }
                }
                return;
            }

            oldSkuDetails.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after both queries have answered. If any offer still lacks price text, the
     * observer receives the current items followed by an error, once per call. When every offer is
     * priced, nothing is sent from here.
     */
    private void publishIfComplete() {
        if (loadingSubs || loadingInApp) {
            return;
        }

        for (ProductOffer offer: offers) {
            if (TextUtils.isEmpty(offer.priceText)) {
                notifySuccess();
                notifyError();
                break;
            }
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(Arrays.asList(items));
        }
    }

    private void notifyError() {
        if (callback != null) {
            // The Throwable carries no message or cause.
            callback.onError(new Throwable());
        }
    }

    /**
     * Makes one pass over the details. The monthly SKU sets the monthly price and the base amount.
     * The regular yearly SKU sets the yearly offer and its amount. A sale SKU replaces the yearly
     * SKU, shown price and details only when it is the SKU chosen by the configured sale or by the
     * flash sale.
     */
    private void processSubscriptions(List<SkuDetails> list) {
        if (list == null || list.isEmpty()) {
            Logger.logInfo("SKU is empty");
            return;
        }

        // The yearly offer is fetched before the loop, so it must already exist; subscribe builds
        // the offers before calling this.
        final ProductOffer yearlyOffer = offers.get(1);
        long basePriceMicros = 0;
        long salePriceMicros = 0;
        long financialPlan = 0;

        try {
            for (SkuDetails skuDetails : list) {

                final String sku = skuDetails.getSku();
                final String price = skuDetails.getPrice();

                switch (sku) {
                    case "subs_1_month_orginal":
                        final ProductOffer monthlyOffer = offers.get(0);
                        monthlyOffer.priceText = price;
                        monthlyOffer.displayPrice = price;
                        basePriceMicros = skuDetails.getPriceAmountMicros();
                        break;
                    case "sub_1_year_orginal":
                        yearlyOffer.priceText = price;
                        yearlyOffer.displayPrice = price;
                        yearlyOffer.sku = sku;
                        yearlyOffer.details = skuDetails;
                        financialPlan = skuDetails.getPriceAmountMicros();
                        break;
                    case "sub_1_year_orginal_sale_20":
                    case "sub_1_year_orginal_sale_30":
                    case "sub_1_year_orginal_sale_50":
                    case "sub_1_year_orginal_sale_70":
                        // && binds tighter than ||, so this reads as (configured sale and its SKU)
                        // or (flash sale and its SKU).
                        if (SaleConfigHelper.isSaleActive() && SaleConfigHelper.getSaleSkuId().equals(sku) ||
                                FlashSaleManager.isFlashSaleActive() && FlashSaleManager.getSku().equals(sku)) {
                            yearlyOffer.sku = sku;
                            // Only displayPrice changes here; priceText keeps the regular yearly
                            // price. The introductory price is preferred when one is set.
                            yearlyOffer.displayPrice = TextUtils.isEmpty(skuDetails.getIntroductoryPrice()) ? skuDetails.getPrice() : skuDetails.getIntroductoryPrice();
                            yearlyOffer.details = skuDetails;
                            // An introductory amount of 0 means none is set, so the normal amount
                            // is used.
                            salePriceMicros = skuDetails.getIntroductoryPriceAmountMicros() == 0 ? skuDetails.getPriceAmountMicros() : skuDetails.getIntroductoryPriceAmountMicros();
                        }
                        break;
                    default:
                }
            }
            // With no sale, the regular yearly amount is compared; during a sale, the sale amount
            // is. If the chosen sale SKU was absent from this list, salePriceMicros stays 0 and
            // the label reads 100 percent.
            final float current = !SaleConfigHelper.isSaleActive() && !FlashSaleManager.isFlashSaleActive() ?
                    (float) financialPlan : (float) salePriceMicros;
            final String discountText = activity.getString(R.string.ww) + " " + discountPercent(basePriceMicros,
                    current) + "%";
            yearlyOffer.discountText = discountText;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<SkuDetails> oldSkuDetails = billing.getPurchases();
            if (!oldSkuDetails.isEmpty()) {
                for (SkuDetails skuDetails : list) {
                    final boolean contains = oldSkuDetails.contains(skuDetails);
                    if (!contains) {
                        oldSkuDetails.add(skuDetails);
                    }
                }
                return;
            }

            oldSkuDetails.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each factory pairs a numeric item type with a view holder class. The slider, offer and
     * feature rows also carry their data.
     */
    private BaseItem createBannerItem() {
        final BaseItem item = new BaseItem<>();
        item.setItemType(1);
        item.setViewHolder(BannerVH.class);
        return item;
    }

    private BaseItem createPolicyItem() {
        final BaseItem item = new BaseItem<>();
        item.setItemType(4);
        item.setViewHolder(PolicyVH.class);
        return item;
    }


    /**
     * Each pair is a caption and the drawable shown with it, in slide order.
     */
    private BaseItem createSliderItem() {
        final List<Pair<String, Integer>> fakeImages = new ArrayList<>();
        fakeImages.add(new Pair<>(activity.getString(R.string.a22), R.drawable.a5j));
        fakeImages.add(new Pair<>(activity.getString(R.string.a21), R.drawable.a5k));
        fakeImages.add(new Pair<>(activity.getString(R.string.a6o), R.drawable.a5l));
        fakeImages.add(new Pair<>(activity.getString(R.string.mo), R.drawable.a5m));
        fakeImages.add(new Pair<>(activity.getString(R.string.mn), R.drawable.a5n));
        final BaseItem item = new BaseItem<>(fakeImages);
        item.setItemType(2);
        item.setViewHolder(SliderVH.class);
        return item;
    }


    private BaseItem createOfferItem(ProductOffer productOffer) {
        final BaseItem item = new BaseItem<>(productOffer);
        item.setItemType(9);
        item.setViewHolder(ItemOfferVH.class);
        return item;
    }

    /**
     * Offers must be added in monthly, yearly, lifetime order because pricing reads them by index.
     * The yearly offer starts selected and highlighted, and its onSale flag is fixed when it is
     * built.
     */
    private void buildOffers() {
        final ProductOffer monthlyOffer = new ProductOffer("subs_1_month_orginal");
        monthlyOffer.title = activity.getString(R.string.q1);
        offers.add(monthlyOffer);

        final ProductOffer yearlyOffer = new ProductOffer("sub_1_year_orginal");
        yearlyOffer.title = activity.getString(R.string.a79);
        yearlyOffer.selected = true;
        yearlyOffer.onSale = SaleConfigHelper.isSaleActive() || FlashSaleManager.isFlashSaleActive();
        yearlyOffer.highlighted = true;
        offers.add(yearlyOffer);

        final ProductOffer lifetimeOffer = new ProductOffer("one_time_purchase");
        lifetimeOffer.title = activity.getString(R.string.a0m);

        if (!SaleConfigHelper.isOneTimeDisabled()) {
            offers.add(lifetimeOffer);
            items[4] = createOfferItem(offers.get(2));
        }
        items[2] = createOfferItem(offers.get(0));
        items[3] = createOfferItem(offers.get(1));
    }

    private void buildPresents() {
        final PayUiHelper.PromoInfo presenter1 = createPresent(R.string.ml,  R.string.a1t, Color.parseColor("#99E3D1"), R.drawable.a9k, R.drawable.a9l, R.drawable.a9m);
        items[6] = createPresentItem(presenter1);

        final PayUiHelper.PromoInfo presenter2 = createPresent(R.string.a20, R.string.a1u, Color.parseColor("#A6BFFF"), R.drawable.a9h, R.drawable.a9i, R.drawable.a9j);
        items[7] = createPresentItem(presenter2);

        final PayUiHelper.PromoInfo presenter3 = createPresent(R.string.a1z, R.string.a1v, Color.parseColor("#FFA6CB"), R.drawable.a9e, R.drawable.a9f, R.drawable.a9g);
        items[8] = createPresentItem(presenter3);

        final PayUiHelper.PromoInfo presenter4 = createPresent(R.string.a22,  R.string.a1w, Color.parseColor("#97E0FF"), R.drawable.a9n);
        items[9] = createPresentItem(presenter4);
    }

    private BaseItem<PayUiHelper.PromoInfo> createPresentItem(PayUiHelper.PromoInfo promoInfo) {
        final BaseItem<PayUiHelper.PromoInfo> item = new BaseItem<>(promoInfo);
        item.setItemType(5);
        item.setViewHolder(PresentVH.class);
        return item;
    }

    /**
     * The color is stored in the count field and the drawables in indices. The shown calls pass
     * either three drawables or one.
     */
    private PayUiHelper.PromoInfo createPresent(int titleResId, int descriptionResId, int color, int... drawableIds){
        final PayUiHelper.PromoInfo promoInfo = new PayUiHelper.PromoInfo();
        promoInfo.indices = drawableIds;
        promoInfo.count = color;
        promoInfo.title = activity.getString(titleResId);
        promoInfo.subtitle = activity.getString(descriptionResId);
        return promoInfo;
    }

    /**
     * Expects a single call per presenter. A second call would append three more offers, while
     * pricing still reads indices 0–2.
     */
    @Override
    public void subscribe(AsyncSource.Observer<List<BaseItem>> callback) {
        this.callback = callback;
        items[0] = createBannerItem();
        items[1] = createSliderItem();
        items[5] = createPolicyItem();

        buildOffers();
        buildPresents();

        // If the billing service already holds details, they price the offers immediately.
        // Otherwise the observer gets the unpriced items followed by an error, and a later
        // onSetupSuccess can fill the prices in.
        List<SkuDetails> list = billing.getPurchases();
        if (list != null && !list.isEmpty()) {
            Logger.logInfo("add price");
            processSubscriptions(list);
            processInAppPurchases(list);
        } else {
            Logger.logInfo("SKU is empty");
            notifySuccess();
            notifyError();
        }
    }

    @Override
    public void onSetupSuccess() {
        subscribeBillingUpdates();

    }

    /**
     * A setup failure publishes nothing more, so whatever subscribe sent remains the last result.
     */
    @Override
    public void onSetupFailed() {

    }

}
