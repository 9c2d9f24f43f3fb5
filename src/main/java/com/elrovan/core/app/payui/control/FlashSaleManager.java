/*
 * Decides whether a time-limited discount on the yearly subscription is offered, at what percent,
 * and for how long, using state kept in FlashSalePrefs. On the shared instance, onDailyCheck
 * advances a day counter whenever the day of month changes, and from a count of 2 it opens a
 * three-hour sale window. A failed payment in PurchaseResultHandler can also open one. Static
 * readers such as isFlashSaleActive, getDiscountPercent and getSku turn that state into a yes/no,
 * a percent and a SKU. showSaleDialogIfActive shows a full-screen countdown dialog and schedules
 * the reminder. FlashSalePrefs is initialized only in the private constructor, so getInstance must
 * run before any static reader touches the prefs.
 */
package com.elrovan.core.app.payui.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.callerix.editor.binding.CountdownSaleBinding;
import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.bumptech.glide.Glide;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.AppPremiumActivity;
import com.elrovan.core.app.AppUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FlashSaleManager {
    /**
     * Created on the first getInstance call. It holds no state besides the prefs reference.
     */
    static FlashSaleManager instance;
    private final FlashSalePrefs prefs;

    private FlashSaleManager() {
        FlashSalePrefs.init();
        prefs = FlashSalePrefs.getInstance();
    }

    /**
     * Returns the time left before the stored end time, capped at three hours (10,800,000 ms). The
     * result is negative once the window has passed or when no end time is stored: an end time of
     * 0 gives a large negative value. If reading the prefs throws, the full three hours is
     * returned.
     */
    public static long getRemainingSaleMillis() {
        try {
            return Math.min(FlashSalePrefs.getInstance().getSaleEndTime() - System.currentTimeMillis(),
                    3 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 3 * 60 * 60 * 1000;
    }

    public static FlashSaleManager getInstance() {
        if (instance == null) instance = new FlashSaleManager();
        return instance;
    }

    /**
     * A sale configured elsewhere takes precedence, so it turns this one off. The flash sale is
     * active only for non-premium users with time left and with FlashSalePrefs reporting it
     * enabled. Any exception yields false.
     */
    public static boolean isFlashSaleActive() {
        try {
            if (SaleConfigHelper.isSaleActive()) {
                return false;
            }

            if (CoreConfig.getInstance().isPremium()) {
                return false;
            }

            boolean isActive = getRemainingSaleMillis() > 0;
            if (!isActive) {
                return false;
            }

            return FlashSalePrefs.getInstance().isFlashSaleEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the flash sale dialog when a flash sale is active.
     */
    public static void showSaleDialogIfActive(Activity activity) {
        if (!isFlashSaleActive()) return;
        showDialog(activity);

    }

    /**
     * The discount selects the top image. Any percent other than 20, 30, 50 or 70 leaves mImageId
     * at 0, and the method then returns before creating the timer, showing the dialog or
     * scheduling the reminder.
     */
    private static void showDialog(Activity activity) {
        CountdownSaleBinding binding = CountdownSaleBinding.inflate(LayoutInflater.from(activity));
        Dialog saleDialog = AppUtils.createDialog(activity);
        int mImageId = 0;
        final int saleDiscount = getDiscountPercent();
        switch (saleDiscount) {
            case 20:
                mImageId = R.drawable.iw;
                break;
            case 30:
                mImageId = R.drawable.ix;
                break;
            case 50:
                mImageId = R.drawable.iy;
                break;
            case 70:
                mImageId = R.drawable.iz;
                break;
        }

        if (mImageId == 0) return;

        // The timer only closes the dialog when the remaining sale time runs out, and onTick does
        // nothing. It is cancelled only on the upgrade path.
        CountDownTimer countDownTimer = new CountDownTimer(getRemainingSaleMillis(), 1000) {
            @Override
            public void onTick(long millis) {

            }
            @Override
            public void onFinish() {
                if (saleDialog != null) {
                    saleDialog.dismiss();
                }
            }
        };
        countDownTimer.start();
        Glide.with(activity).load(Integer.valueOf(mImageId)).into(binding.imageTop);

        binding.title.setOnClickListener(v -> dismissDialog(saleDialog, v));
        binding.imageBottom.setOnClickListener(v -> upgradeFromDialog(saleDialog, activity, countDownTimer, v));
        saleDialog.setContentView(binding.getRoot());
        AppUtils.showFullScreen(saleDialog);

        // The reminder is enqueued each time the dialog is shown, so repeated displays enqueue
        // separate work requests.
        scheduleReminder();
    }

    private static void dismissDialog(Dialog saleDialog, View v) {
        saleDialog.dismiss();
    }

    private static void upgradeFromDialog(Dialog saleDialog, Activity activity, CountDownTimer countDownTimer, View v) {
        saleDialog.dismiss();
        AppPremiumActivity.start((Context) activity);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * @return the yearly product SKU for the current discount
     */
    public static String getSku() {
        // Uses the same discount tiers as the dialog image. A discount of 0 or any unlisted value
        // falls back to the regular yearly SKU.
        switch (getDiscountPercent()) {
            case 20:
                return "sub_1_year_orginal_sale_20";
            case 30:
                return "sub_1_year_orginal_sale_30";
            case 50:
                return "sub_1_year_orginal_sale_50";
            case 70:
                return "sub_1_year_orginal_sale_70";
            default:
                return "sub_1_year_orginal";
        }
    }

    /**
     * Returns 0 for premium users or when no sale is enabled. A failed payment gives a flat 20 and
     * also stores the enabled flag. Otherwise the day counter, clamped to 4 and written back,
     * picks the tier: 2 or 3 gives 20, 4 gives 30, and anything else gives 0. For example, a
     * counter of 7 is stored as 4 and returns 30. The 50 and 70 tiers are never returned here.
     */
    public static int getDiscountPercent() {
        if (CoreConfig.getInstance().isPremium()) {
            return 0;
        }

        if (!FlashSalePrefs.getInstance().isFlashSaleEnabled()) {
            return 0;
        }

        final boolean saleActivated = FlashSalePrefs.getInstance().isPaymentFailedEnabled();
        if (saleActivated) {
            FlashSalePrefs.getInstance().setFlashSaleEnabled(true);
            return 20;
        }

        int dailyCount = FlashSalePrefs.getInstance().getDailyCount();
        if (dailyCount >= 4) {
            dailyCount = 4;
            FlashSalePrefs.getInstance().setDailyCount(dailyCount);
        }

        switch (dailyCount) {
            case 2:
            case 3:
                return 20;
            case 4:
                return 30;
            default:
                return 0;
        }
    }

    /**
     * Delays the reminder until 30 minutes before the stored end time. For example, an end three
     * hours away gives a delay of 9,000,000 ms (2.5 hours). If less than a second would remain
     * before that point, including when no end time is stored, nothing is enqueued.
     */
    public static void scheduleReminder() {
        long current = System.currentTimeMillis();
        long endTime = FlashSalePrefs.getInstance().getSaleEndTime();
        long reminderDelay = endTime - current - 30 * 60 * 1000L;
        if (reminderDelay < 1000L) {
            return;
        }

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FlashDealWorker.class)
                .setInitialDelay(reminderDelay, TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(AIApplication.getInstance()).enqueue(request);
    }

    /**
     * Only the day of month is compared, so a move from the 31st to the 1st counts as |1 - 31| =
     * 30 days. The first change moves the counter from 0 to 1, and later changes add the day
     * difference. For example, last day 5, today 7, and a count of 1 becomes 3.
     */
    public void onDailyCheck() {
        if (CoreConfig.getInstance().isPremium()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int lastCount = prefs.getDailyCount();
        int lastDay = prefs.getDayOfMonth();
        if (currentDay != lastDay) {
            int updatedCount = lastCount == 0 ? ++lastCount : lastCount + Math.abs(currentDay - lastDay);
            prefs.setDailyCount(updatedCount);
            prefs.setDayOfMonth(currentDay);
            // Every day change clears the previous window and the payment-failed flag before
            // deciding whether to open a new window.
            resetState();
            // A new three-hour window needs a counter of at least 2 and no configured sale.
            if (updatedCount < 2) return;
            final boolean saleActivated = SaleConfigHelper.isSaleActive();
            if (saleActivated) {
                return;
            }

            Logger.logInfo("--- Active SaleOff ---");
            prefs.setFlashSaleEnabled(true);
            prefs.setSaleEndTime(System.currentTimeMillis() +  3 * 60 * 60 * 1000L);
        }
    }

    private void resetState() {
        prefs.setFlashSaleEnabled(false);
        prefs.setPaymentFailedEnabled(false);
        prefs.setSaleEndTime(0L);
    }
}
