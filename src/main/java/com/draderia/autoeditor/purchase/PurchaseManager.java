package com.draderia.autoeditor.purchase;

import com.draderia.autoeditor.premium.PremiumChecker;

/**
 * The purchase state under the name some screens use: the same gate that ProxyManager hands out.
 */
public class PurchaseManager {

    public static PremiumChecker getInstance() {
        return ProxyManager.getGate();
    }
}
