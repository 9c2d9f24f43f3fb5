/*
 * Free retouch function named Hair Dye that opens /HairDyeFragment through the inherited
 * navigation. Unlike most siblings it keeps getLink protected, matching the abstract declaration.
 * The parent's image-based equality makes the hair dye icon its identity.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class HairDyeFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 6674383886265483578L;
    public final static String NAME = "Hair Dye";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.hair_dye);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    protected String getLink() {
        return "/HairDyeFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_hair_dye;
    }
}
