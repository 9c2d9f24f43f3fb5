/*
 * Defines the shared contract for an editing feature that can be saved as a function model.
 * Subclasses supply names and whether the feature is free. The base class combines those answers
 * with subscription, purchase and weekly-taster state. isInMykit, isUnlock and isWeeklyTaster
 * query process-wide managers on every call, so their results follow those managers' current
 * state.
 */
package com.draderia.autoeditor.edit.mykit.model;

import android.content.Context;
import android.os.Bundle;

import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.WeeklyTasterManager;

import java.io.Serializable;

public abstract class BaseFunctionModel implements Serializable {
    private static final long serialVersionUID = -6372841897457932438L;

    public boolean isInMykit() {
        return MyKitManager.getInstance().isEditingModel(this);
    }

    public abstract boolean isFreeFunction();

    public boolean isNew() {
        return false;
    }

    public boolean routerTofunction() {
        return false;
    }

    protected Bundle getARouterBundle() {
        return new Bundle();
    }

    protected boolean isInAppPurchase() {
        return false;
    }

    /**
     * A subscription unlocks every feature; otherwise the subclass's isInAppPurchase decides,
     * which is false unless overridden.
     */
    public boolean isUnlock() {
        boolean isSubscribe =  ProxyManager.getGate().isSubscribed();
        if (isSubscribe) {
            return true;
        } else {
            return isInAppPurchase();
        }
    }

    public boolean isWeeklyTaster() {
        return WeeklyTasterManager.getInstance().isTasterFeatureName(getFunctionNameNoTranslate());
    }

    public int getFreeCount() {
        return 0;
    }

    public abstract String getFunctionName(Context context);

    public abstract String getFunctionNameNoTranslate();

    public void reportSavedToMykitManage() {

    }

}
