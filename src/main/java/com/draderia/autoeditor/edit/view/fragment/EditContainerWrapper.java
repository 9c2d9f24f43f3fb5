/*
 * Supplies the edit container: createContainer builds a new EditContainer on each call, and
 * getResId reports IdRes.bq as its resource id.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.elrovan.core.IdRes;

public final class EditContainerWrapper implements ContainerWrapper {
    @Override
    public final EditContainer createContainer() {
        return new EditContainer();
    }

    @Override
    public final int getResId() {
        return IdRes.bq;
    }
}
