/*
 * Describes the free Rotate tool entry: its icon, localized and fixed names and the route to
 * RotationFragment. routerTofunction opens that route with animation and a back stack entry. No
 * purchase or free-count overrides are made.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class RotateFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = 6754431993045022859L;
    public static final String NAME = "Rotate";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_rotate;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }
    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_rotate);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        // The page path says Rotation while NAME says Rotate; only this path drives navigation.
        return "/ToolsFragment/RotationFragment";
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
