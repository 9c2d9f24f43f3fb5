package com.draderia.autoeditor.pixpay;

import android.app.Activity;
import android.content.Context;

import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.AppPremiumActivity;

/**
 * Quản lý hành vi show paywall popup
 */
public class PaywallManager {
    private boolean pendingPaywall = false;

    private static PaywallManager instance;

    private PaywallManager() {}

    public static synchronized PaywallManager getInstance() {
        if (instance == null) {
            instance = new PaywallManager();
        }
        return instance;
    }

    // Đánh dấu cần show paywall
    public void setPaywallPending(boolean pending) {
        this.pendingPaywall = pending;
    }

    public boolean showPaywallIfPending(Activity activity) {
        if (!CoreConfig.getInstance().isPremium() && pendingPaywall) {
            setPaywallPending(false);
            AppPremiumActivity.start((Context) activity);
            return true;
        }
        return false;
    }
}
