/*
 * Retouch function named Sculpt that opens /SculptFragment through the inherited navigation. It is
 * marked free, yet overrides isInAppPurchase to check the SCULPT feature type through the purchase
 * gate. It also reads its free allowance under that same enum constant's name, so both lookups
 * share one identifier.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class SculptFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 8191236040524143682L;
    public final static String NAME = "Sculpt";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    protected boolean isInAppPurchase() {
        return ProxyManager.getGate().hasPurchasedType(PurchaseInfo.PurchaseFeature.SCULPT);
    }

    @Override
    public int getFreeCount() {
        // The key is SCULPT.name(), the enum constant's declared name, not a product id string.
        return PurchaseUtils.getFreeCount(PurchaseInfo.PurchaseFeature.SCULPT.name());
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.sculpt);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/SculptFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_sculpt;
    }
}
