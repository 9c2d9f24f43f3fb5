/*
 * Free retouch function named Acne that routes to /AcneFragment through the inherited
 * routerTofunction with the base bundle unchanged. The parent compares and hashes models by
 * getImageRes, so its icon resource doubles as its identity.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class AcneFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 9078669168914631797L;
    public final static String NAME = "Acne";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.acne);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/AcneFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_acne;
    }
}
