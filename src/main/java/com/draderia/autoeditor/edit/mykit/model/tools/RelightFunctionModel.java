/*
 * Describes the paid Relight tool entry: its icon, localized and fixed names and route path. It
 * reads purchase state from the ProxyManager gate with PurchaseFeature.RELIGHT, and free uses from
 * PurchaseUtils with that constant's name "RELIGHT". routerTofunction opens the
 * EditRelightFragment route with animation and a back stack entry.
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

public class RelightFunctionModel extends ToolsFunctionModel {
    private static final long serialVersionUID = -2421076648075441165L;
    public static final String NAME = "Relight";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_relight;
    }

    @Override
    public boolean isFreeFunction() {
        // Marks the tool as paid, so purchase state comes from isInAppPurchase below.
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        return ProxyManager.getGate().isPurchased(PurchaseInfo.PurchaseFeature.RELIGHT);
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount(PurchaseInfo.PurchaseFeature.RELIGHT.name());
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_relight);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        // The page path carries an Edit prefix that the sibling tools' paths lack; navigation uses
        // it exactly as written.
        return "/ToolsFragment/EditRelightFragment";
    }

    @Override
    public boolean routerTofunction() {
        // The link is a non-empty literal, so the guard passes and true is returned.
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
