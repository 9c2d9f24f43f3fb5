/*
 * Supplies a new MyKitBottomComponent to the component framework, and its constructor registers a
 * ComponentConfig under MykitManageConfig that places the component in my_kit_bottom_container
 * with the flag false.
 */
package com.draderia.autoeditor.edit.mykit;

import com.draderia.autoeditor.edit.mykit.view.MykitManageConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class MyKitBottomComponentWrapper extends AbstractComponentWrapper {
    @Override
    public final MyKitBottomComponent createComponent() {
        return new MyKitBottomComponent();
    }

    public MyKitBottomComponentWrapper() {
        this.configs.put(MykitManageConfig.class, new ComponentConfig(IdRes.my_kit_bottom_container, false));
    }
}
