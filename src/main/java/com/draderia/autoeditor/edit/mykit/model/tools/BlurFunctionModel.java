/*
 * Describes the free Blur tool entry: its icon, localized and fixed names and route path.
 * routerTofunction opens that route with animation and a back stack entry. It overrides neither
 * getFreeCount nor isInAppPurchase, so both come from the parent classes.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class BlurFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = 5346913787537173925L;
    public static final String NAME = "Blur";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_blur;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_blur);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        // This fixed name, not the localized one, is what reportSavedToMykitManage passes on, so
        // it stays the same in every language.
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/BlurFragment";
    }

    @Override
    public boolean routerTofunction() {
        // With the constant link this check passes, so the call navigates and returns true.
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
