/*
 * Supplies a new FunctionStoreComponent to the component framework, and its constructor registers
 * a ComponentConfig under MykitManageConfig that places the component in function_store_container
 * with the flag false.
 */
package com.draderia.autoeditor.edit.mykit;

import com.draderia.autoeditor.edit.mykit.view.MykitManageConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class FunctionStoreComponentWrapper extends AbstractComponentWrapper {

    @Override
    public final FunctionStoreComponent createComponent() {
        return new FunctionStoreComponent();
    }

    public FunctionStoreComponentWrapper() {
        this.configs.put(MykitManageConfig.class, new ComponentConfig(IdRes.function_store_container, false));
    }
}
