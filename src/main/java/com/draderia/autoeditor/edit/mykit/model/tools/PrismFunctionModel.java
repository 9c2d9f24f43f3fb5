/*
 * Describes the free Prism tool entry: its icon, localized and fixed names and route path.
 * routerTofunction opens that route with animation and a back stack entry. Free count and purchase
 * checks are left to the parent classes.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class PrismFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = -7363278212114325531L;
    public static final String NAME = "Prism";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_prism;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_prism);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        // Constant name reported by reportSavedToMykitManage, independent of the device language.
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/PrismFragment";
    }

    @Override
    public boolean routerTofunction() {
        // Always passes for this literal link, so the method navigates and returns true.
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
