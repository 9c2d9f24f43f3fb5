/*
 * Free retouch function named Smooth that opens /SmoothFragment through the inherited navigation,
 * adding nothing to the base bundle. It also exposes a free allowance, read from PurchaseUtils by
 * its unlock product id on each call, and equality follows the smooth icon.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class SmoothFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 2577258774519226243L;
    public final static String NAME = "Smooth";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_smooth");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.smooth);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/SmoothFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_smooth;
    }
}
