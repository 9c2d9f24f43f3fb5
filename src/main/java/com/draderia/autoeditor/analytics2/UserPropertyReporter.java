/*
 * Sets three Firebase Analytics user properties at app start: whether the user is new or old, the
 * payment status, and the gid when one is available. Each one goes through setUserProperty.
 */
package com.draderia.autoeditor.analytics2;

import android.content.Context;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.premium.PremiumChecker;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class UserPropertyReporter {
    public final static void reportStartupProperties(Context context) {
        reportNewOrOldUser(context);
        reportPaymentStatus(context);
        reportGoogleId(context);
    }

    public static final void setUserProperty(Context context, String userPropertyName, String userPropertyValue) {
        FirebaseAnalytics.getInstance(context).setUserProperty(userPropertyName, userPropertyValue);
    }

    public static final void reportGoogleId(Context context) {
        String currentGid = AppTools.getGid();
        // No property is set when the gid is null or empty.
        if (!(currentGid == null || currentGid.length() == 0)) {
            String gid = AppTools.getGid();
            setUserProperty(context, "hwgid", gid);
        }
    }

    // 首次启动超过30天为老用户
    public static final void reportNewOrOldUser(Context context) {
        long firstRunTime = AppConfig.getFirstRunTime(context);
        // 2592000000 ms is 30 × 86400000, i.e. 30 days; the comparison is strict, so exactly 30
        // days since first run still reports New.
        setUserProperty(context, "NewOrOldUser",
                System.currentTimeMillis() - firstRunTime > 2592000000L ? "Old" : "New");
    }

    public static final void reportPaymentStatus(Context context) {
        PremiumChecker gate = ProxyManager.getGate();
        // The checks run in order, so a free-trial user is reported as Paying before membership
        // history is looked at; e.g. not on trial but wasMembership true gives Past.
        setUserProperty(context, "UserPaymentStatus",
                gate.isFreeTrial() ? "Paying" : PurchaseUtils.wasMembership() ? "Past" : PurchaseUtils.isPotentialUser() ? "Potential" : "Non-potential");
    }
}
