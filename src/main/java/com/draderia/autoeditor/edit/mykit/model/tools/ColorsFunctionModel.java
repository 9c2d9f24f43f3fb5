/*
 * Describes the paid Colors tool entry: its icon, localized and fixed names and route path. It
 * checks purchase state through ProxyManager's gate and reads remaining free uses from
 * PurchaseUtils, both keyed by PurchaseFeature.COLORS. routerTofunction then opens the route with
 * animation and a back stack entry.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class ColorsFunctionModel extends ToolsFunctionModel {
    public static final String NAME = "Colors";
    private static final long serialVersionUID = 6441022815371570353L;

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_colors;
    }

    @Override
    protected boolean isInAppPurchase() {
        // Passes the enum constant, while getFreeCount passes its name string.
        return ProxyManager.getGate().isPurchased(PurchaseInfo.PurchaseFeature.COLORS);
    }

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    public int getFreeCount() {
        // name() of COLORS yields "COLORS", which is the key handed to PurchaseUtils.
        return PurchaseUtils.getFreeCount(PurchaseInfo.PurchaseFeature.COLORS.name());
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_colors);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/ColorsFragment";
    }

    @Override
    public boolean routerTofunction() {
        // The link is a non-empty constant, so this branch is taken and the method returns true.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle params = getARouterBundle();
            EditARouter.getInstance().createPageBuilder(getLink()).withBundle(params)
                    .withAnimation(true)
                    .withBackStack(true)
                    .navigate();
            return true;
        }

        return false;
    }
}
