/*
 * Supplies the purchase screen as a component: each createComponent call builds a new
 * PurchaseFragment, and the constructor registers one config per host config class.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.view.config.PurchaseActivityConfig;
import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

import java.util.Map;

public final class PurchaseComponentWrapper extends AbstractComponentWrapper {
    @Override
    public IComponent createComponent() {
        return this.createPurchaseFragment();
    }

    public final PurchaseFragment createPurchaseFragment() {
        return new PurchaseFragment();
    }

    /**
     * Fills the inherited configs map. The same banner id and false flag are registered under both
     * the fragment and activity config classes, so either key resolves to identical settings.
     */
    public PurchaseComponentWrapper() {
        Map configs = this.configs;
        Class<PurchaseFragmentConfig> configClass = PurchaseFragmentConfig.class;
        configs.put(configClass, new ComponentConfig(IdRes.pay_scroll_banner, false));
        this.configs.put(PurchaseActivityConfig.class, new ComponentConfig(IdRes.pay_scroll_banner, false));
    }
}
