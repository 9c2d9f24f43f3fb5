/*
 * Describes the paid Bokeh tool entry: its icon, names and route path, its purchase state and its
 * remaining free uses. routerTofunction opens the route with animation and a back stack entry.
 * isFreeFunction returns false, and both purchase lookups are keyed by
 * PurchaseInfo.PurchaseFeature.BOKEH.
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

public class BokehFunctionModel extends ToolsFunctionModel {
    public static final String NAME = "Bokeh";
    private static final long serialVersionUID = -2764278840846099157L;

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_bokeh;
    }

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        // The purchase gate is asked with the enum constant itself.
        return ProxyManager.getGate().isPurchased(PurchaseInfo.PurchaseFeature.BOKEH);
    }

    @Override
    public int getFreeCount() {
        // The free count is keyed by the enum's name() string, which is "BOKEH", not by the enum
        // value used in isInAppPurchase.
        return PurchaseUtils.getFreeCount(PurchaseInfo.PurchaseFeature.BOKEH.name());
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_bokeh);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/BokehFragment";
    }

    @Override
    public boolean routerTofunction() {
        // Always true for this literal link, so navigation runs and true is returned.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle bundle = getARouterBundle();
            EditARouter.getInstance().createPageBuilder(getLink()).withBundle(bundle)
                    .withAnimation(true)
                    .withBackStack(true)
                    .navigate();

            return true;
        }

        return false;
    }
}
