/*
 * Reacts to the outcome of a purchase started from the subscription screen. On success it marks
 * the purchase in PhotoPrefs, shows a toast, logs an analytics event chosen by the selected
 * offer's SKU, posts EVENT_PURCHASE_SUCCESS on the default EventBus and shows the exit dialog; an
 * exception at any step skips the steps after it. On a failed purchase it may open a three-hour
 * flash sale through FlashSalePrefs and schedule its reminder. The offers list is the one
 * PricePresenter fills, so the selected offer's SKU reflects any sale SKU set there.
 */
package com.elrovan.core.app.payui.control;

import android.app.Activity;
import android.widget.Toast;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.analytics.AnalyticsManager;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.draderia.autoeditor.pixpay.billing.PurchaseCallback;
import com.android.billingclient.api.Purchase;
import com.elrovan.core.app.PhotoPrefs;
import com.elrovan.core.app.payui.PayUiHelper;
import com.elrovan.core.app.payui.purchase.ProductOffer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PurchaseResultHandler implements PurchaseCallback {
    private final Activity activity;
    private final List<ProductOffer> offers;

    public PurchaseResultHandler(Activity activity, List<ProductOffer> offers) {
        this.activity = activity;
        this.offers = offers;
    }


    @Override
    public void onBuySuccess(List<Purchase> purchases) {
        try {
            PhotoPrefs.getInstance().setPurchased(true);
            Toast.makeText(activity, activity.getString(R.string.vq), Toast.LENGTH_LONG).show();
            trackPurchaseSuccess();
            EventBus.getDefault().post("EVENT_PURCHASE_SUCCESS");
            PayUiHelper.showExitDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBuyAlreadyOwn() {
        Logger.logVerbose("onBuyAlreadyOwn");
    }

    /**
     * Every failure code leads to the same flash-sale attempt; the code is only logged.
     */
    @Override
    public void onBuyFailed(int code) {
        Logger.logVerbose("onBuyFail: " + code);
        activateFlashSale();
    }

    /**
     * Skipped when a configured sale is running, when the day counter is above 2, or when a
     * payment-failed window is already open, so repeated failures do not extend the window. The
     * flag set here makes FlashSalePrefs report the sale as enabled while the counter is below 2,
     * and during that time getDiscountPercent returns 20.
     */
    private void activateFlashSale() {
        if (SaleConfigHelper.isSaleActive()) {
            return;
        }
        FlashSalePrefs prefss = FlashSalePrefs.getInstance();
        int dailyCount = prefss.getDailyCount();
        if (dailyCount > 2) {
            return;
        }
        if (prefss.isPaymentFailedEnabled()) {
            return;
        }
        Logger.logInfo("--- Active Flash Sale ---");
        prefss.setPaymentFailedEnabled(true);

        prefss.setSaleEndTime(System.currentTimeMillis() +  3 * 60 * 60 * 1000L);
        // scheduleReminder reads the end time stored just above, so it must run after it. Three
        // hours ahead yields a 2.5-hour delay.
        FlashSaleManager.scheduleReminder();
        EventBus.getDefault().post("EVENT_PURCHASE_FAIL");
    }

    /**
     * Only the first selected offer is logged, and an unlisted SKU logs nothing. A null sku throws
     * in the string switch, and the catch absorbs it.
     */
    private void trackPurchaseSuccess() {
        try {
            if (offers.isEmpty()) {
                return;
            }

            for (ProductOffer offer : offers) {
                if (offer != null && offer.selected) {
                    switch (offer.sku) {
                        case "subs_1_month_orginal":
                            AnalyticsManager.getInstance().logEvent("purchase_success_monthly");
                            break;
                        case "sub_1_year_orginal":
                            AnalyticsManager.getInstance().logEvent("purchase_success_yearly");
                            break;
                        case "sub_1_year_orginal_sale_20":
                            AnalyticsManager.getInstance().logEvent("purchase_success_yearly_sale20");
                            break;
                        case "sub_1_year_orginal_sale_30":
                            AnalyticsManager.getInstance().logEvent("purchase_success_yearly_sale30");
                            break;
                        case "sub_1_year_orginal_sale_50":
                            AnalyticsManager.getInstance().logEvent("purchase_success_yearly_sale50");
                            break;
                        case "sub_1_year_orginal_sale_70":
                            AnalyticsManager.getInstance().logEvent("purchase_success_yearly_sale70");
                            break;
                        case "one_time_purchase":
                            AnalyticsManager.getInstance().logEvent("purchase_success_onetime");
                            break;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
