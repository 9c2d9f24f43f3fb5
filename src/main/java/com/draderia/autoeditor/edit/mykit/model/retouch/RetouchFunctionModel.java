/*
 * Abstract base for retouch function models that supplies identity, default navigation and a save
 * hook. Subclasses provide a route link, an icon resource and an untranslated name. The icon
 * drives equality and hashing, the link drives navigation, and reportSavedToMykitManage passes the
 * name to StringValidator.
 */
package com.draderia.autoeditor.edit.mykit.model.retouch;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.library.validation.StringValidator;

public abstract class RetouchFunctionModel extends BaseFunctionModel {
    private static final long serialVersionUID = 2466859539850250227L;

    /**
     * 根据图片id区分两个模型是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof RetouchFunctionModel) {
            RetouchFunctionModel retouchFunctionModel = (RetouchFunctionModel) obj;
            // Only the icon resource is compared and the concrete class is not checked, so two
            // subclasses returning the same icon are equal.
            return this.getImageRes() == retouchFunctionModel.getImageRes();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal icons give equal hashes.
        return this.getImageRes();
    }

    @Override
    public boolean routerTofunction() {
        final String link = getLink();

        // TextUtils.isEmpty treats both null and empty links as empty; either skips navigation and
        // returns false.
        if (!TextUtils.isEmpty(link)) {
            Bundle arouterArgs = getARouterBundle();
            EditARouter editARouter = EditARouter.getInstance();
            editARouter.createPageBuilder(link).withBundle(arouterArgs)
                    .setPrimaryFlag(false).setSecondaryFlag(false)
                    .navigate();
            return true;
        }
        return false;
    }

    protected abstract String getLink();

    public abstract int getImageRes();

    @Override
    public abstract String getFunctionNameNoTranslate();

    @Override
    public void reportSavedToMykitManage() {
        StringValidator.validateParams("mykit_saved_with_feature", "feature_name", getFunctionNameNoTranslate());
    }
}
