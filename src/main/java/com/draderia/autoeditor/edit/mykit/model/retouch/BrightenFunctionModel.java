/*
 * Free retouch function named Brighten that shares the /BrightenFragment route with
 * DetailsFunctionModel. Its routerTofunction repeats the inherited navigation but puts false under
 * the fragment's detail key in the argument bundle. That flag is the only thing that separates
 * this launch from the Details launch of the same page.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.BrightenFragment;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class BrightenFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -504361288150164839L;
    public final static String NAME = "Brighten";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.brighten);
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

        // Navigation only happens for a non-empty link; otherwise the method returns false so
        // callers know nothing opened.
        if (!TextUtils.isEmpty(link)) {
            Bundle arouterArgs = getARouterBundle();
            // False here, while DetailsFunctionModel puts true under the same key for the same
            // page.
            arouterArgs.putBoolean(BrightenFragment.ARGS_DETAIL_KEY, false);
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
        return DrawableRes.ic_brighten;
    }
}
