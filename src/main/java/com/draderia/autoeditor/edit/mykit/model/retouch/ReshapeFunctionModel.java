/*
 * Free retouch function named Reshape that opens /ReshapeFragment through the inherited navigation
 * with the base bundle and both flags false. It adds no purchase logic, and the parent's equality
 * and hashing both use its reshape icon resource.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class ReshapeFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 3011418246002457311L;
    public final static String NAME = "Reshape";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.reshape);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ReshapeFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_reshape;
    }
}
