/*
 * Base class for editor toolbar entries. Subclasses supply an icon resource, an untranslated name
 * and a route path, and this class turns them into default navigation, equality and a
 * saved-feature report. Equality and hashing both use only getImageRes, so two entries count as
 * the same tool exactly when their icon resources match.
 */
package com.draderia.autoeditor.edit.mykit.model.tools;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.library.validation.StringValidator;

/**
 * Edit页面  工具栏
 */

public abstract class ToolsFunctionModel extends BaseFunctionModel {

    private static final long serialVersionUID = 2192068280315283745L;

    /**
     * Also serves as the identity in equals and hashCode, so each tool needs its own resource.
     */
    public abstract int getImageRes();


    @Override
    public abstract String getFunctionNameNoTranslate();

    /**
     * A null or empty result makes routerTofunction return false without navigating, since
     * TextUtils.isEmpty treats null as empty.
     */
    protected abstract String getLink();

    @Override
    public boolean routerTofunction() {
        if (!TextUtils.isEmpty(getLink())) {
            Bundle dm = getARouterBundle();
            // The default opens the page with no animation and no back stack entry; Blur, Crop and
            // the other tool models override this to turn both on.
            EditARouter.getInstance().createPageBuilder(getLink()).withBundle(dm).withAnimation(false).withBackStack(false).navigate();
            return true;
        }
        return false;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        if (obj instanceof ToolsFunctionModel) {
            ToolsFunctionModel toolsFunctionModel = (ToolsFunctionModel) obj;
            // Example: two separate BlurFunctionModel instances both return
            // DrawableRes.ic_tool_blur and are equal; names and links are never compared.
            return this.getImageRes() == toolsFunctionModel.getImageRes();
        }
        return false;
    }


    @Override
    public int hashCode() {   // the image resource identifies the tool
        // Uses the same int that equals compares, so equal objects always produce equal hashes.
        return getImageRes();
    }

    @Override
    public void reportSavedToMykitManage() {
        // Passes the fixed English name, for example "Blur", so the reported value does not change
        // with the device language.
        StringValidator.validateParams("mykit_saved_with_feature",
                "feature_name", getFunctionNameNoTranslate());
    }
}
