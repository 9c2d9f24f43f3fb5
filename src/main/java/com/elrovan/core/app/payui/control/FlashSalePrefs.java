/*
 * Wraps the ConfigStore from MmkvConfigStore with typed accessors for the flash sale state: a day
 * counter, the last seen day of month, a payment-failed flag, a stored enabled flag, and the sale
 * end time in epoch milliseconds. getInstance returns null until init has run, and
 * FlashSaleManager's constructor is what calls init.
 */
package com.elrovan.core.app.payui.control;

import com.draderia.autoeditor.config.ConfigStore;
import com.draderia.autoeditor.config.MmkvConfigStore;

public class FlashSalePrefs {
   private static FlashSalePrefs instance;
   private final ConfigStore prefs;

   private FlashSalePrefs() {
       prefs = MmkvConfigStore.getInstance();
   }


   public static void init() {
       if (instance == null) {
           instance = new FlashSalePrefs();
       }
   }

   public static FlashSalePrefs getInstance() {
       return instance;
   }

   public int getDailyCount() {
       return prefs.getInt("DAILY_COUNT", 0);
   }

   public void setDailyCount(int count) {
       prefs.putInt("DAILY_COUNT", count);
   }

   /**
    * Starts at 0, which no real day of month equals, so the first daily check always counts as a
    * change.
    */
   public int getDayOfMonth() {
       return prefs.getInt("DAY_OF_MONTH", 0);
   }

   public void setDayOfMonth(int day) {
       prefs.putInt("DAY_OF_MONTH", day);
   }

   public boolean isPaymentFailedEnabled() {
       return prefs.getBoolean("FLASH_SALE_PAYMENT_FAILED_ENABLED", false);
   }

   public void setPaymentFailedEnabled(boolean enabled) {
       prefs.putBoolean("FLASH_SALE_PAYMENT_FAILED_ENABLED", enabled);
   }

   /**
    * A payment failure while the day counter is still below 2 counts as enabled whatever the
    * stored flag says. Otherwise the stored flag decides. For example, a failure with a counter of
    * 2 depends on the stored flag alone.
    */
   public boolean isFlashSaleEnabled() {
       final boolean saleActive = isPaymentFailedEnabled() && (getDailyCount() < 2);
       if (saleActive) {
            return true;
       }

       return prefs.getBoolean("IS_FLASH_SALE_ENABLE", false);
   }

   public void setFlashSaleEnabled(boolean enabled) {
       prefs.putBoolean("IS_FLASH_SALE_ENABLE", enabled);
   }

   /**
    * 0 means no window has been stored.
    */
   public long getSaleEndTime() {
       return prefs.getLong("KEY_END_TIME_SALE_OFF", 0L);
   }

   public void setSaleEndTime(long endTime) {
       prefs.putLong("KEY_END_TIME_SALE_OFF", endTime);
   }
}
