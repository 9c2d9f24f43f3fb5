/*
 * Decides whether the app is in lucky wheel mode and keeps the seller's holiday mode in step with
 * it, storing both the entry and won flags in LuckyWheelConfig. checkLuckyWheelEntry recomputes
 * entry from membership, the A/B group and seller info, and posts a LuckyWheelEvent when the state
 * changes.
 */
package com.draderia.autoeditor.luckywheel.controller;

import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.common.config.LuckyWheelConfig;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.Logger;

import org.dallator.library.application.BaseApplication;
import org.greenrobot.eventbus.EventBus;

public class LuckyWheelManager {
    // 0: not in lucky wheel mode, 1: in lucky wheel mode, 2: in lucky wheel mode with a won purchase product
    public static int getLuckyWheelMode() {
        // The won flag counts only when the mode is entered; a won flag without entry gives 0.
        boolean isEnter = isLuckyWheelEnabled();
        boolean isPending = isLuckyWheelPending();
        int mode = 0;
        if (isEnter) {
            if (isPending) {
                mode = 2;
            } else {
                mode = 1;
            }
        }
        return mode;
    }

    /**
     * Stores the argument as the won-purchase flag, then turns holiday mode on only when wheel
     * mode is entered and the flag is being cleared.
     */
    public static void setLuckyWheelEnabled(boolean enabled) {
        LuckyWheelConfig.setWonPurchaseProduct(BaseApplication.getApplication(), enabled);
        boolean holiday = false;
        if (isLuckyWheelEnabled() && !enabled) {
            holiday = true;
        }

        ProxyManager.getSeller().setHolidayMode(holiday);
    }

    public static boolean isLuckyWheelEnabled() {
        return LuckyWheelConfig.isEnterLuckyWheelMode(BaseApplication.getApplication());
    }

    /**
     * Entry needs an unpaid membership, the group exactly "variant_a" (a missing group falls back
     * to "" and fails) and non-null seller info.
     */
    public static void checkLuckyWheelEntry(boolean iSAnimated) {
        boolean isEnter;
        String remoteType = AbTestConfig.getGroupOrDefault("subs_luckywheel_15Poff", "");

        boolean isMemberPaid = ProxyManager.getGate().isMembershipPaid();
        boolean hasActivityInfo = ProxyManager.getSeller().getInfo() != null;
        boolean isTestEnabled = remoteType.equals("variant_a");
        isEnter = !isMemberPaid && isTestEnabled && hasActivityInfo;
        Logger.logWarning("LuckyWheelController", "isEnterLuckyWheelMode remoteType = " + remoteType + ", isMembershipPaid :" + isMemberPaid + ", hasActivityInfo :" + hasActivityInfo);

        // The old flag is read before the write so that a change can be detected.
        boolean isOldeEnter = isLuckyWheelEnabled();
        LuckyWheelConfig.setEnterLuckyWheelMode(BaseApplication.getApplication(), isEnter);

        Logger.logWarning("LuckyWheelController", "isEnter :" + isEnter + ", isOldeEnter :" + isOldeEnter);
        // A change is announced only when iSAnimated is true; otherwise, leaving the mode with a
        // won product clears the won flag and still posts an event.
        if (isOldeEnter != isEnter && iSAnimated) {
            EventBus.getDefault().post(new LuckyWheelEvent());
        } else if (!isEnter && LuckyWheelConfig.isWonPurchaseProduct(BaseApplication.getApplication())) {
            setLuckyWheelEnabled(false);
            EventBus.getDefault().post(new LuckyWheelEvent());
        }

        // Holiday mode ends up on only when the mode is entered and nothing is won, overriding
        // what setLuckyWheelEnabled set above.
        if (isEnter && !LuckyWheelManager.isLuckyWheelPending()) {
            ProxyManager.getSeller().setHolidayMode(true);
        } else {
            ProxyManager.getSeller().setHolidayMode(false);
        }
    }

    public static boolean isLuckyWheelPending() {
        return LuckyWheelConfig.isWonPurchaseProduct(BaseApplication.getApplication());
    }
}
