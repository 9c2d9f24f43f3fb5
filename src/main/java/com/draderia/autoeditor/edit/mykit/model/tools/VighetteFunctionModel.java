/*
 * Describes the free Vignette tool entry: its icon, localized and fixed names and route path.
 * routerTofunction opens that route with animation and a back stack entry. Free count and purchase
 * state are left to the parent classes.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class VighetteFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = -4535125937217060140L;
    /**
     * The reported name is "Vignette", spelled as in the drawable, string and route names, not as
     * in the class name.
     */
    public static final String NAME = "Vignette";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_vignette;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_vignette);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ToolsFragment/VignetteFragment";
    }

    @Override
    public boolean routerTofunction() {
        // With the constant link the guard passes, so navigation runs and true is returned.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle dm = getARouterBundle();
            EditARouter.getInstance().createPageBuilder(getLink()).withBundle(dm)
                    .withAnimation(true)
                    .withBackStack(true)
                    .navigate();
            return true;
        }
        return false;
    }

}
