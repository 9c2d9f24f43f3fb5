package com.draderia.autoeditor.premium;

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
        return isFreeTrial() || isPurchased(feature);
    }

    @Override public boolean isPremium() {
        return CoreConfig.getInstance().isPremium();
    }

    @Override public boolean isPremiumUser() {
        return isPremium();
    }

    @Override public boolean isPro() {
        return isPremium();
    }

    @Override public boolean isVip() {
        return isPremium();
    }

    @Override public boolean isVipMaterial(String name) {
        return isPremium();
    }

    @Override public boolean isPotentialUser() {
        return isPremium();
    }

    @Override public boolean isMembership() {
        return isSubscribed();
    }

    @Override public boolean isMembershipActive() {
        return isSubscribed();
    }

    @Override public boolean isMembershipPaid() {
        return isSubscribed();
    }

    @Override public boolean isMembershipType(PurchaseInfo.PurchaseFeature type) {
        return isPurchased(type);
    }

    @Override public boolean isPurchased() {
        return isPremium();
    }

    @Override public boolean isPurchased(String sku) {
        return isPremium();
    }

    @Override public boolean isSkuPurchased(String sku) {
        return isPurchased(sku);
    }

    @Override public boolean isProductUnlocked(String productId) {
        return isPurchased(productId);
    }

    @Override public boolean isFeaturePurchased(PurchaseInfo.PurchaseFeature type) {
        return isPurchased(type);
    }

    @Override public boolean isUnlocked(String sku) {
        return isPurchased(sku);
    }

    @Override public boolean isUnlocked(PurchaseInfo.PurchaseFeature type) {
        return isPurchased(type);
    }

    @Override public boolean hasPurchased() {
        return isPremium();
    }

    @Override public boolean hasPurchased(String sku) {
        return isPurchased(sku);
    }

    @Override public boolean hasPurchasedType(PurchaseInfo.PurchaseFeature type) {
        return isPurchased(type);
    }

    @Override public boolean hasPrivilege(String sku) {
        return isPurchased(sku);
    }

    @Override public boolean getFreeCount(String sku) {
        return isPurchased(sku);
    }

    public void initialize() { }

    public @Override void onUpdateOrders(List<MTGPurchase> orders) { }

}
