/*
 * Describes the free Crop tool entry: its icon, localized and fixed names and the route to
 * CutFragment. routerTofunction opens that route with animation and a back stack entry. Free count
 * and purchase checks are not overridden here.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

/**
 *裁剪
 */

public class CropFunctionModel extends ToolsFunctionModel {

    private static final long serialVersionUID = -54548199296016490L;
    public static final String NAME = "Crop";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_crop;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_crop);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        // The page path says Cut while NAME says Crop; only this path is used for navigation.
        return "/ToolsFragment/CutFragment";
    }

    @Override
    public boolean routerTofunction() {
        // A non-empty literal link, so the guard passes and the method returns true after
        // navigating.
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
