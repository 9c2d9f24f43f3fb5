package com.draderia.autoeditor.premium;

import core.feature.billing.access.base.FeatureAccessManager;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.CoreConfig;

import java.util.List;

import org.dallator.global.billing.purchase.data.MTGPurchase;

public class DefaultPremiumChecker implements PremiumChecker {

    public DefaultPremiumChecker() {
        initialize();
    }

    public @Override boolean isSubscribed() {
        return checkProStatus(2);
    }

    public @Override boolean isFreeTrial() {
        return false;
    }

    @Override public boolean isOneTimePurchased() {
        return checkProStatus(1);
    }

    @Override
    public boolean isPurchased(PurchaseInfo.PurchaseFeature type) {
        Logger.logInfo("PurchaseType: " + type.name());
        return CoreConfig.getInstance().isPremium();
    }

    private boolean checkProStatus(int sub) {
        return CoreConfig.getInstance().isPremium();
    }

    public @Override boolean hasFeature(String feature) {
        return isFreeTrial() || FeatureAccessManager.getInstance().isUnlocked(feature);
    }

    public void initialize() { }

    public @Override void onUpdateOrders(List<MTGPurchase> orders) { }

}
