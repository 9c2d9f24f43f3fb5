/*
 * Describes the Background tool entry of the editor toolbar: its icon, localized and fixed names,
 * route path and free-use count. routerTofunction opens that route. isFreeFunction returns true,
 * and the free count is looked up by a product id string rather than by a PurchaseFeature enum
 * name.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

/**
 * 背景路由
 */

public class BackgroundFunctionModel extends ToolsFunctionModel {
    private static final long serialVersionUID = 8330333109268022144L;
    public static final String NAME = "Background";

    @Override
    public int getImageRes() {
        return DrawableRes.ic_tool_background;
    }

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_background");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.tool_background);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    protected String getLink() {
        // Kept protected, as declared in ToolsFunctionModel, while most sibling tools widen it to
        // public.
        return "/ToolsFragment/BackgroundFragment";
    }


    @Override
    public boolean routerTofunction() {
        // The link is a non-empty literal, so unless a subclass overrides getLink this guard
        // passes and the method navigates and returns true.
        if (!TextUtils.isEmpty(getLink())) {
            Bundle params = getARouterBundle();
            // Unlike the base version, which turns animation and back stack off, this turns both
            // on and also passes withKeepState(true), which no sibling tool does.
            EditARouter
                    .getInstance()
                    .createPageBuilder(getLink())
                    .withBundle(params)
                    .withAnimation(true)
                    .withBackStack(true)
                    .withKeepState(true)
                    .navigate();
            return true;
        }
        return false;
    }

}
