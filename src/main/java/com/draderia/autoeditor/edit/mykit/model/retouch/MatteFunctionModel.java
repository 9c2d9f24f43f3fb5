/*
 * Non-free retouch function named Matte that opens /MatteFragment, the same route as
 * HighlighterFunctionModel. Its navigation override adds args_high_light_key set to false to the
 * base bundle, the counterpart of Highlighter's true. Otherwise it matches the inherited
 * routerTofunction, with both flags false.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class MatteFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -7348859710327177436L;
    public final static String NAME = "Matte";

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    public int getFreeCount() {
        // The unlock id is looked up in PurchaseUtils each time getFreeCount is called.
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_matter");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.matte);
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

        // With an empty link there is no navigation, and the method returns false.
        if (!TextUtils.isEmpty(link)) {
            Bundle arouterArgs = getARouterBundle();
            // Same literal key as Highlighter, so the two must stay in step.
            arouterArgs.putBoolean("args_high_light_key", false);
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
        return DrawableRes.ic_matte;
    }
}
