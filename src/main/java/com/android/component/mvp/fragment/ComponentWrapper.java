/*
 * Contract for producing a component and, for a given container config class, telling whether it
 * starts hidden and which resource id it uses.
 */
package com.android.component.mvp.fragment;

import com.android.component.mvp.fragment.config.ContainerConfig;

/**
 * component wrapper
 */
public interface ComponentWrapper<T extends IComponent> {

    T getComponent();

    boolean isInitHidden(Class<? extends ContainerConfig> containerConfigClass);

    int getResourceId(Class<? extends ContainerConfig> containerConfigClass);
}
