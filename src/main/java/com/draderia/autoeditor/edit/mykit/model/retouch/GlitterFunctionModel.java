/*
 * Non-free retouch function named Glitter that opens /GlitterFragment through the inherited
 * navigation, with no extra route arguments. It keeps the inherited purchase check and only
 * supplies its free allowance, read from PurchaseUtils by its unlock product id.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class GlitterFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 5894300094847082136L;
    public final static String NAME = "Glitter";

    @Override
    public boolean isFreeFunction() {
        return false;
    }

    @Override
    public int getFreeCount() {
        // Read from PurchaseUtils on each call.
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_glitter");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.glitter);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/GlitterFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_glitter;
    }
}
