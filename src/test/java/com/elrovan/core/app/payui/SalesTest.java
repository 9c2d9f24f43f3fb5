/*
 * Tests of the two sale paths: a configured sale that SaleConfigHelper stores as a JSON list of
 * percent and start/end dates, and the flash sale started from FlashSalePrefs' day of month and
 * daily count. Each path shows the offer screen first, then home with the sale popup and its
 * countdown. The sku gets a suffix built from the percent. AppPremiumActivity.showOfferIfNeeded
 * returns false once the offer has been shown. The flash sale also enqueues one reminder worker,
 * whose notification is checked by calling it directly.
 */
package com.elrovan.core.app.payui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.elrovan.core.app.AppPremiumActivity;
import com.elrovan.core.app.MainActivity;
import com.elrovan.core.app.payui.control.FlashDealWorker;
import com.elrovan.core.app.payui.control.FlashSaleManager;
import com.elrovan.core.app.payui.control.FlashSalePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Sales: a configured sale and the daily flash sale each show their popup with its countdown and open the offer once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SalesTest {
    /**
     * Its start lies in the past and its end far ahead, so the sale is active whatever the clock's
     * date.
     */
    private static final String SALE_30 = "[{\"salePercent\":30,\"start_date_string\":\"01-01-2020\",\"end_date_string\":\"31-12-2099\"}]";

    /** The countdown in the sale popup shown over home: the topmost window, with the popup's upgrade button. */
    private static String popupCountdown(Activity home) {
        List<View> windows = AppRunner.windows(home);
        // windows lists windows bottom first, so the last one is the topmost: the popup over home.
        View popup = windows.get(windows.size() - 1);
        assertNotNull("the sale popup over home", popup.findViewById(R.id.uu));
        return ((TextView) popup.findViewById(R.id.k_).findViewById(R.id.aq1)).getText().toString();
    }

    @Test
    public void configuredSaleShowsItsPopupAndTheOfferOnce() throws Exception {
        // Starting without steps leaves the splash on top, so the config can be stored before
        // leaving it.
        Activity splash = AppRunner.start();
        // The sale config as the remote config fetch stores it.
        SaleConfigHelper.saveSaleConfig(SALE_30);
        // With a sale stored, leaving the splash lands on the offer screen, not home.
        Activity offer = AppRunner.run(splash, "ge");
        assertEquals(AppPremiumActivity.class, offer.getClass());
        Activity home = AppRunner.run(offer, "uv");
        assertEquals(MainActivity.class, home.getClass());
        // Only the separator is checked, since the remaining time depends on the clock.
        assertTrue(popupCountdown(home).contains(" : "));
        // Percent 30 from the config becomes the sku suffix "_sale_30".
        assertEquals("sub_1_year_orginal_sale_30", SaleConfigHelper.getSaleSkuId());
        assertFalse(FlashSaleManager.isFlashSaleActive());
        // false here means the offer, already shown once on the way to home, is not shown again.
        assertFalse(AppPremiumActivity.showOfferIfNeeded(home));
        // The popup's upgrade opens the sale's premium screen.
        assertEquals(AppPremiumActivity.class, AppRunner.run(home, "uu").getClass());
    }

    @Test
    public void saleEndsWithItsDateOrItsConfig() {
        SaleConfigHelper.saveSaleConfig(SALE_30);
        assertTrue(SaleConfigHelper.isSaleActive());
        // An end already passed turns the sale off even though the percent is unchanged.
        SaleConfigHelper.saveSaleConfig("[{\"salePercent\":30,\"start_date_string\":\"01-01-2020\",\"end_date_string\":\"02-01-2020\"}]");
        assertFalse(SaleConfigHelper.isSaleActive());
        // Saving the open-ended config again turns it back on, so an ended sale is not remembered.
        SaleConfigHelper.saveSaleConfig(SALE_30);
        assertTrue(SaleConfigHelper.isSaleActive());
        SaleConfigHelper.saveSaleConfig("");
        assertFalse(SaleConfigHelper.isSaleActive());
        // With no sale, the sku falls back to the one without a suffix.
        assertEquals("sub_1_year_orginal", SaleConfigHelper.getSaleSkuId());
    }

    @Test
    public void secondDayStartsTheFlashSaleWithCountdownReminderAndOfferOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app was used yesterday for the first time.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.add rolls back across a month's start, so "yesterday" holds on the first day of
        // a month too.
        FlashSalePrefs.getInstance().setDayOfMonth(yesterday.get(Calendar.DAY_OF_MONTH));
        FlashSalePrefs.getInstance().setDailyCount(1);

        Activity offer = AppRunner.start("ge");
        assertEquals(AppPremiumActivity.class, offer.getClass());
        Activity home = AppRunner.run(offer, "uv");
        // The countdown reads just under three hours, so the flash sale began within the last
        // minute of clock.
        assertTrue(popupCountdown(home).startsWith("02 : 59 : "));
        assertEquals(20, FlashSaleManager.getDiscountPercent());
        assertEquals("sub_1_year_orginal_sale_20", FlashSaleManager.getSku());
        assertFalse(AppPremiumActivity.showOfferIfNeeded(home));

        // The worker is tagged with its class name; exactly one is enqueued, so the start does not
        // queue it twice.
        List<WorkInfo> reminders = WorkManager.getInstance(app).getWorkInfosByTag(FlashDealWorker.class.getName()).get();
        assertEquals(1, reminders.size());
        assertEquals(WorkInfo.State.ENQUEUED, reminders.get(0).getState());
        // What the reminder does when it runs.
        FlashDealWorker.showNotification(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is found only if showNotification posted it under this id.
        Notification reminder = shadowOf(notifications).getNotification(11206);
        assertEquals(app.getString(R.string.k1), reminder.extras.getString(Notification.EXTRA_TITLE));
    }
}
