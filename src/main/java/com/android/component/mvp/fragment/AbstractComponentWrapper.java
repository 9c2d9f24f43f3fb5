/*
 * Base wrapper that builds a component and answers per-container layout questions from the configs
 * map. Subclasses fill that map with one ComponentConfig per container config class.
 */
package com.android.component.mvp.fragment;

import com.android.component.mvp.fragment.config.ComponentConfig;
import com.android.component.mvp.fragment.config.ContainerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * component wrapper
 */
public abstract class AbstractComponentWrapper<T extends IComponent> implements ComponentWrapper {

    /**
     * Keyed by container config class; a key with no entry falls back to the defaults returned
     * below.
     */
    protected Map<Class<? extends ContainerConfig>, ComponentConfig> configs = new HashMap<>();

    @Override
    public T getComponent() {
        return createComponent();
    }

    protected abstract T createComponent();

    @Override
    public boolean isInitHidden(Class containerConfigClass) {
        ComponentConfig componentConfig = configs.get(containerConfigClass);
        // With no config for the container, the component is not initially hidden and its resource
        // id is -1.
        return componentConfig != null ? componentConfig.initHidden() : false;
    }

    @Override
    public int getResourceId(Class containerConfigClass) {
        ComponentConfig componentConfig = configs.get(containerConfigClass);
        return componentConfig != null ? componentConfig.getResId() : -1;
    }
}
