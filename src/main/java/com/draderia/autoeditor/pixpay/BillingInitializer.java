package com.draderia.autoeditor.pixpay;

import android.content.Context;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.pixpay.billing.BillingManager;
import com.draderia.autoeditor.pixpay.billing.BillingSetupListener;
import com.elrovan.core.app.PhotoPrefs;

public class BillingInitializer {
    public static void init(Context context) {
        BillingManager.instance.startConnection(context);
        BillingManager.instance.startBillingSetup(new BillingSetupListener() {
            @Override
            public void onSetupSuccess() {
                try {
                    if (!BillingManager.instance.restorePurchases()) {
                        Logger.logVerbose("is not on or sub");
                        PhotoPrefs.getInstance().setPurchased(false);
                        BillingManager.instance.refreshProducts();
                    } else {
                        Logger.logVerbose("User is pro");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onSetupFailed() {
            }
        });
    }
}
