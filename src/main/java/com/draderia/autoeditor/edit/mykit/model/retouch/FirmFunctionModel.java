/*
 * Non-free retouch function named Firm that opens /RemoveWrinkleFragment through the inherited
 * navigation. It overrides isInAppPurchase to ask the purchase gate about the plain key firm. It
 * also reads its free allowance under that same key, rather than a full unlock product id.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class FirmFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 7827709173735536792L;
    public final static String NAME = "Firm";

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        // Purchase state is queried from ProxyManager's gate on each call.
        return ProxyManager.getGate().hasPurchased("firm");
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("firm");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.firm);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/RemoveWrinkleFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_firm;
    }
}
