/*
 * Retouch function named Magic that is marked free yet also reports a free allowance under its
 * unlock product id. It routes to /BeautyMagicFragment with the base bundle. Unlike the inherited
 * navigation and every other override shown, it sets the primary flag to true, while the secondary
 * flag stays false.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class MagicFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -7237815225232381171L;
    public final static String NAME = "Magic";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_beautymagic");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.magic);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    protected String getLink() {
        return "/BeautyMagicFragment";
    }

    @Override
    public boolean routerTofunction() {
        final String link = getLink();

        if (!TextUtils.isEmpty(link)) {
            Bundle arouterArgs = getARouterBundle();
            EditARouter editARouter = EditARouter.getInstance();
            // Only this page build passes true to setPrimaryFlag; changing it would make Magic
            // navigate like the other retouch models.
            editARouter.createPageBuilder(link).withBundle(arouterArgs)
                    .setPrimaryFlag(true).setSecondaryFlag(false)
                    .navigate();
            return true;
        }
        return false;
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_magic;
    }
}
