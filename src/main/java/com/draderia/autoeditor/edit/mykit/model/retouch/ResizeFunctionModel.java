/*
 * Free retouch function named Resize whose route is /ScaleFragment, reached through the inherited
 * navigation with the base bundle. The parent compares and hashes models by the resize icon
 * returned from getImageRes.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class ResizeFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -3852983528615697653L;
    public final static String NAME = "Resize";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.resize);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/ScaleFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_resize;
    }
}
