/*
 * Free retouch function named Concealer that routes to /BlackEyeFragment through the inherited
 * routerTofunction with the base bundle unchanged. The parent compares and hashes models by
 * getImageRes, so the concealer icon identifies it.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class ConvralerFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -2996888390732983792L;
    public final static String NAME = "Concealer";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.concealer);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/BlackEyeFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_concealer;
    }
}
