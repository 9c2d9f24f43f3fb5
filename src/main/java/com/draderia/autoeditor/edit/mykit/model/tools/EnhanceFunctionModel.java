/*
 * Describes the free Enhance tool entry: its icon, localized and fixed names and route path.
 * routerTofunction opens that route with animation and a back stack entry instead of the base
 * class's plain navigation. It has no purchase or free-count overrides.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class EnhanceFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = -4620694407034110454L;
    public static final String NAME = "Enhance";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_enhance;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_enhance);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        // Fixed English name, used where a locale-independent value is needed, such as the
        // saved-feature report in ToolsFunctionModel.
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/EnhanceFragment";
    }

    @Override
    public boolean routerTofunction() {

        // Passes for the literal link, so the method navigates and returns true.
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
