/*
 * Non-free retouch function named Foundation that opens /FoundationFragment through the inherited
 * navigation. Ownership is checked by purchase feature type through the gate. The free allowance
 * is read by a separate unlock product id string, so the two checks use different keys for the
 * same function.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class FoundationModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 8191236040524143682L;
    public final static String NAME = "Foundation";

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        // Checks the FOUNDATION feature type rather than a string key, unlike getFreeCount below.
        return ProxyManager.getGate().hasPurchasedType(PurchaseInfo.PurchaseFeature.FOUNDATION);
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_foundation");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.foundation);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/FoundationFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_foundation;
    }
}
