/*
 * Tells the container framework to put a new MykitManageContainer into the view with id
 * pay_container.
 */
package com.draderia.autoeditor.edit.mykit.view;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.elrovan.core.IdRes;

public final class MykitContainerWrapper implements ContainerWrapper {

    @Override
    public final int getResId() {
        return IdRes.pay_container;
    }

    @Override
    public final MykitManageContainer createContainer() {
        return new MykitManageContainer();
    }
}
