/*
 * Free retouch function named Skin Tone that opens /SkinFragment through the inherited navigation
 * with the base bundle. It still reports a free allowance, read from PurchaseUtils by its unlock
 * product id, and its skin tone icon is its identity for equality.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.content.Context;

import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class SkinToneFunctionModel extends RetouchFunctionModel {
    private static final long serialVersionUID = 1505600427150418452L;
    public final static String NAME = "Skin Tone";

    @Override
    public boolean isFreeFunction() {
        return true;
    }

    @Override
    public int getFreeCount() {
        return PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_skin");
    }

    @Override
    public String getFunctionName(Context context) {
        return context.getString(StringRes.skin_tone);
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return NAME;
    }

    @Override
    public String getLink() {
        return "/SkinFragment";
    }

    @Override
    public int getImageRes() {
        return DrawableRes.ic_skin_tone;
    }
}
