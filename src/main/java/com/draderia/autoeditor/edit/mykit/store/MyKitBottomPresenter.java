/*
 * Works on the user's custom kit through the MyKitManager singleton. The shown models are the
 * saved ones, minus filter models marked deleted. Edits go into the manager's editing models.
 * hasLockedModel and filterAccessible use the same usable test, free, unlocked or weekly taster,
 * so the first can decide whether to offer dropping locked items and the second then keeps only
 * usable ones. saveModels writes the final list back with replaceModels.
 */
package com.draderia.autoeditor.edit.mykit.store;

import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.view.MyKitBottomView;
import com.android.component.mvp.e.b.MvpPresenter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

public final class MyKitBottomPresenter extends MvpPresenter<MyKitBottomView> {

    public final ArrayList<BaseFunctionModel> saveCustomerModels(
            ArrayList<BaseFunctionModel> customerData) {
        Intrinsics.checkParameterIsNotNull(
                customerData, "customerData");
        // The copy means later changes to the caller's list do not alter the manager's editing
        // models, and the caller gets back the same list the manager holds.
        ArrayList<BaseFunctionModel> models = new ArrayList<>(customerData);
        MyKitManager.getInstance().setEditingModels(models);
        return models;
    }

    public final ArrayList<BaseFunctionModel> getVisibleModels() {
        ArrayList<BaseFunctionModel> visible = new ArrayList<>();
        MyKitManager instance = MyKitManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(
                instance, "MyKitManager.getInstance()");

        // A null saved list yields an empty result.
        Iterable<BaseFunctionModel> models = instance.getModels();
        if (models != null) {
            for (BaseFunctionModel model : models) {
                // Only a FilterFunctionModel with isDeleted set is dropped; every other model type
                // is kept whatever its state.
                if (!(model instanceof FilterFunctionModel && ((FilterFunctionModel) model).isDeleted)) {
                    visible.add(model);
                }
            }
        }

        return visible;
    }

    public final boolean hasLockedModel(ArrayList<BaseFunctionModel> models) {
        Intrinsics.checkParameterIsNotNull(
                models, "models");
        // An empty list has no locked model.
        if (models instanceof Collection && models.isEmpty()) {
            return false;
        }

        for (BaseFunctionModel model : models) {
            // A model counts as usable if it is free, unlocked or in the weekly taster; any other
            // is locked, and the save dialog offers to subscribe or drop it (filterAccessible).
            if (!(model.isFreeFunction() || model.isUnlock() || model.isWeeklyTaster())) {
                return true;
            }
        }

        return false;
    }

    public final void saveModels(ArrayList<BaseFunctionModel> models) {
        Intrinsics.checkParameterIsNotNull(
                models, "models");
        MyKitManager.getInstance().replaceModels(models);
    }

    /**
     * Keeps the models that hasLockedModel treats as usable, in order, and makes them the editing
     * models; for example, [free, locked, taster] becomes [free, taster].
     */
    public final ArrayList<BaseFunctionModel> filterAccessible(ArrayList<BaseFunctionModel> models) {
        Intrinsics.checkParameterIsNotNull(
                models, "models");
        ArrayList<BaseFunctionModel> accessible = new ArrayList<>();

        for (BaseFunctionModel model : models) {
            if (model.isFreeFunction() || model.isUnlock() || model.isWeeklyTaster()) {
                accessible.add(model);
            }
        }

        MyKitManager.getInstance().setEditingModels(accessible);
        return accessible;
    }

}
