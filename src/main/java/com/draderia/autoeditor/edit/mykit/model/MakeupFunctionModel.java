/*
 * Describes one makeup look as a function model for saving and usage reporting. Apart from
 * subscription, free and unlocked state come from purchase_status alone. getFreeCount asks
 * PurchaseUtils by name, using a fixed key for the special id. Equality and hashing use name and
 * id, matching FilterFunctionModel.
 */
package com.draderia.autoeditor.edit.mykit.model;

import android.content.Context;
import android.text.TextUtils;

import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;

import java.io.Serializable;

public class MakeupFunctionModel  extends BaseFunctionModel implements Serializable {

    private static final long serialVersionUID = 3154826780324905498L;

    public String id;
    public String name;
    private int purchase_status;
    public String image;

    public MakeupFunctionModel(String id, String name, int purchase_status, String image) {
        this.id = id;
        this.name = name;
        this.purchase_status = purchase_status;
        this.image = image;
    }

    @Override
    public String getFunctionName(Context context) {
        return name;
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return "makeup";
    }

    @Override
    public void reportSavedToMykitManage() {
        // Reports the makeup id as a string, which is either the numeric bean id or the special id
        // set by the factory.
        StringValidator.validateParams("mykit_saved_with_makeup", "makeup_id", id);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        }
        if (object instanceof MakeupFunctionModel) {
            MakeupFunctionModel makeupFunctionModel = (MakeupFunctionModel)object;
            if (TextUtils.equals(name, makeupFunctionModel.name) && TextUtils.equals(id, makeupFunctionModel.id)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns 0 when the status is 0 or the feature is unlocked. Otherwise the lookup key is the
     * fixed My Look label for the special id and the display name for any other id, so two makeups
     * with the same name share one count.
     */
    @Override
    public int getFreeCount() {
        int freeCount = 0;
        if (!isFreeFunction() && !isUnlock()) {
            String params = "";
            // "-100" is the id of the user's own "My Look" makeup
            if (TextUtils.equals(id, "-100")) {
                params = "My Look";
            } else {
                params = name;
            }

            freeCount = PurchaseUtils.getFreeCount(params);
        }

        return freeCount;
    }

    /**
     * Returns the same drawable whatever the id; callers decide when to use it.
     */
    public int getMyLookImageRes() {
        return DrawableRes.my_look;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);

        return result;
    }

    @Override
    public boolean isFreeFunction() {
        if (purchase_status == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        // Status 2 counts as unlocked directly, without the per-product purchase check that
        // FilterFunctionModel makes.
        if (purchase_status == 2) {
            return true;
        }
        return false;
    }
}
