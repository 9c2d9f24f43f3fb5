/*
 * Describes the paid Eraser tool entry: its icon, names, route path, purchase state and free-use
 * count. Both purchase lookups use the same product id string rather than a PurchaseFeature enum.
 * routerTofunction opens the eraser route with animation and a back stack entry.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

/**
 * 橡皮擦路由
 */

public class EraserFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = 7353723177457302998L;
    public static final String NAME = "Eraser";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_eraser;
    }

    @Override
    public boolean isFreeFunction() {
        // Returning false marks this tool as paid; whether the user owns it comes from
        // isInAppPurchase.
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        // The same product key is passed to PurchaseUtils in getFreeCount, so the purchase check
        // and the free count refer to one product.
        return ProxyManager.getGate().isPurchased("com.draderia.autoeditor.unlock_eraser");
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_eraser");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_eraser);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/EraserFragment";
    }

    @Override
    public boolean routerTofunction() {
        // The link is a fixed non-empty string, so navigation runs and true is returned.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle params = getARouterBundle();
            EditARouter
                    .getInstance()
                    .createPageBuilder(getLink())
                    .withBundle(params)
                    .withAnimation(true)
                    .withBackStack(true)
                    .navigate();
            return true;
        }
        return false;
    }
}
