/*
 * Free retouch function named Whiten that opens /WhitenFragment through the inherited navigation
 * with the base bundle. Its free allowance is read from PurchaseUtils under its unlock product id
 * on each call. The parent's equality and hashing use the whiten icon returned by getImageRes.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class WhitenFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = -6008722851299115683L;
    public final static String NAME = "Whiten";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_teeth");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.whiten);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/WhitenFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_whiten;
    }
}
