/*
 * Non-free retouch function named Highlighter that shares the /MatteFragment route with
 * MatteFunctionModel. Its routerTofunction mirrors the inherited one but writes true under
 * args_high_light_key. Matte writes false under the same key, so that flag alone separates the two
 * launches.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class HighlighterFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -5527850908199817941L;
    public final static String NAME = "Highlighter";

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    public int getFreeCount() {
        // The allowance is read by unlock product id on each call.
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_highlight");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.highlighter);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/MatteFragment";
    }

    @Override
    public boolean routerTofunction() {
        final String link = getLink();

        if (!TextUtils.isEmpty(link)) {
            Bundle arouterArgs = getARouterBundle();
            // The key is a literal here rather than a fragment constant, so it must stay identical
            // to the one in MatteFunctionModel.
            arouterArgs.putBoolean("args_high_light_key", true);
            EditARouter editARouter = EditARouter.getInstance();
            editARouter.createPageBuilder(link).withBundle(arouterArgs)
                    .setPrimaryFlag(false).setSecondaryFlag(false)
                    .navigate();
            return true;
        }
        return false;
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_highlighter;
    }
}
