/*
 * Non-free retouch function named Details whose free allowance comes from PurchaseUtils under its
 * unlock product id. It reuses the /BrightenFragment route of BrightenFunctionModel. At navigation
 * it differs only by putting true under BrightenFragment.ARGS_DETAIL_KEY, so both models open the
 * same page with a different flag.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.BrightenFragment;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class DetailsFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -8695123391157784243L;
    public final static String NAME = "Details";

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    public int getFreeCount() {
        // The allowance is looked up by the product id string on every call and is not cached
        // here.
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_details");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.details);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/BrightenFragment";
    }

    @Override
    public boolean routerTofunction() {
        final String link = getLink();

        if (!TextUtils.isEmpty(link)) {
            Bundle arouterArgs = getARouterBundle();
            // True is the only argument that distinguishes this page launch from Brighten's.
            arouterArgs.putBoolean(BrightenFragment.ARGS_DETAIL_KEY, true);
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
        return DrawableRes.ic_details;
    }
}
