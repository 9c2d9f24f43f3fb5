/*
 * Static helpers for per-sku free-use counters, kept in AppConfig preferences under
 * "purchase_free_" plus the sku, and for choosing skus through the seller proxy and the premium
 * gate. isMembershipType and getBillingSku test PurchaseFeature ordinals rather than names.
 * Reordering that enum therefore changes their results.
 */
package com.draderia.autoeditor.purchase.presenter;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.pixpay.billing.BillingManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.WeeklyTasterPremiumManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.CoreConfig;

public final class PurchaseUtils {
    public static final String freeKey(String sku) {
        return "purchase_free_"+sku;
    }

    public static final boolean isMembershipType(
            PurchaseInfo.PurchaseFeature type
    ) {
        // 按枚举序号判断
        int ordinal = type.ordinal();
        return ordinal == 1 || ordinal == 2 || ordinal == 3 || ordinal == 4;
    }

    /**
     * Uses the seller's product id for the feature's enum name only when it is non-empty and
     * BillingManager already has sku details for it. Otherwise it returns the caller's default.
     */
    public static final String getSkuOrDefault(
            PurchaseInfo.PurchaseFeature purchaseType,
            String defaultSkuID
    ) {
        String productId = ProxyManager.getSeller().getProductId(purchaseType.name());
        if (productId != null && productId.length() != 0 && !(BillingManager.instance.findSkuDetails(productId) == null)) {
            return productId;
        }
        return defaultSkuID;
    }

    public static final String getBillingSku(PurchaseInfo info) {
        String str = "";
        if (info == null) {
            return "";
        }
        PurchaseInfo.PurchaseFeature feature = info.feature;
        if (feature != null) {
            // 按枚举序号判断
            int ordinal = feature.ordinal();
            // Same ordinal dependence as isMembershipType, but ordinal 1 is left out here. For
            // ordinals 2 to 4 the enum name replaces the source sku, and a null source gives "".
            if (ordinal == 2 || ordinal == 3 || ordinal == 4) {
                return info.feature.name();
            }
        }
        String billingSku = info.source;
        if (billingSku != null) {
            str = billingSku;
        }
        return str;
    }

    public static final int getNoFreeCount(
            boolean isPackage,
            String skuID
    ) {
        return 0;
    }

    /**
     * 判断是否有限量次数
     */
    public static final boolean hasFreeCount(String sku){
        return AppConfig.getPreferences().getInt(freeKey(sku),0) > 0;
    }

    /**
     * 检查是否能使用某个功能.(付费/或者有免费使用次数)
     */
    public static final boolean canUseSku(String sku){
        return ProxyManager.getGate().hasFeature(sku)  || hasFreeCount(sku);
    }

    /**
     * 消耗一个有限量次数
     */
    public static final void consumeFree(String sku) {
        // Counts above getMaxFreeCount are clamped before the decrement, so a stored 5 becomes 1
        // and is written back as 0. A count of 0 or below is left unchanged.
        String key = freeKey(sku);
        int count = AppConfig.getPreferences().getInt(key,0);
        if (count > 0) {
            if (count > getMaxFreeCount()) {
                count = getMaxFreeCount();
            }
            AppConfig.getPreferences().putInt(key,count-1);
        }
    }

    public static final void consumeFreeCount(String sku) {
        consumeFree(sku);
    }

    public static final int getMaxFreeCount() {
        return 1;
    }

    public static final int getFreeCount(String sku){
        return AppConfig.getPreferences().getInt(freeKey(sku),0);
    }


    public static final boolean isPotentialUser() {
        return AppConfig.getPreferences().getBoolean("is_potential_user",false);
    }

    public static final boolean wasMembership(){
        return AppConfig.getPreferences().getBoolean("is_used_to_be_membership",false);
    }

    public static final void setFreeCount(String sku,int count){
        AppConfig.getPreferences().putInt(freeKey(sku),count);
    }

    public static final int getDefaultFreeCount(PurchaseInfo.PurchaseFeature feature,String skuName) {

        Logger.logInfo("AppDefaultConfig: " + skuName);

        int count;
        // Features that are neither all-unlocked nor purchased read their stored free count. The
        // key uses the enum name for membership types and skuName otherwise; unlocked or purchased
        // features get 100.
        if (!CoreConfig.getInstance().isAllUnlocked() && !ProxyManager.getGate().isPurchased(feature)) {
            if (isMembershipType(feature)) {
                skuName = feature.name();
            }
            Logger.logInfo("AppDefaultConfig: name " + skuName);
            count = AppConfig.getPreferences().getInt(freeKey(skuName),0);
        } else {
            count = 100;
        }

        // Checked last, so a taster feature reports 99 even when it is purchased or its stored
        // count is 0.
        if (WeeklyTasterPremiumManager.getInstance().isTasterFeature(feature)) {
            return 99;
        }

        Logger.logInfo("AppDefaultConfig: " + count);
        return count;
    }
}
