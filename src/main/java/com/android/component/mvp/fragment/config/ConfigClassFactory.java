/*
 * Registry of class mappings that a subclass fills in initClzMap. It maps an activity to its
 * container wrapper class, a container to its config class, a config class to its component
 * classes, and a component class to its wrapper class. Lookups return null for keys never
 * registered, and create instantiates a component's wrapper reflectively.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;

import com.android.component.mvp.fragment.ComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * config classes
 */
@SuppressWarnings("all")
public abstract class ConfigClassFactory {

    /**
     * Field initializers run before this body, so the maps already exist when initClzMap runs. A
     * subclass's own fields are not yet initialized at that point, so its initClzMap should only
     * fill these inherited maps.
     */
    public ConfigClassFactory() {
        initClzMap();
    }

    protected Map<Class<? extends Activity>, Class<? extends ContainerWrapper>> mActivityConfigs
            = new ConcurrentHashMap<>();

    protected Map<Class<? extends AbstractComponentContainer>, Class<? extends BaseContainerConfig>> mContainerConfigs
            = new ConcurrentHashMap<>();

    /**
     * These are ConcurrentHashMaps, so registering a null key or value throws
     * NullPointerException.
     */
    protected Map<Class<? extends ContainerConfig>, List<Class<? extends IComponent>>> mCompontents
            = new ConcurrentHashMap<>();

    protected Map<Class<? extends IComponent>, Class<? extends ComponentWrapper>> mComponentWrappers
            = new ConcurrentHashMap<>();

    public abstract void initClzMap();

    public List<Class<? extends IComponent>> componentClasses(Class<? extends ContainerConfig> containerConfigClass) {
        return mCompontents.get(containerConfigClass);
    }

    public Class<? extends ComponentWrapper> componentWrapperClass(Class<? extends IComponent> clz) {
        return mComponentWrappers.get(clz);
    }

    public final ComponentWrapper create(Class componentClass) {
        Class clz = mComponentWrappers.get(componentClass);
        if (clz != null) {
            try {
                // This needs an accessible no-argument constructor. On InstantiationException or
                // IllegalAccessException the trace is printed and null is returned, the same
                // result as for an unregistered component.
                return (ComponentWrapper) clz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Class<? extends ContainerWrapper> containerClass(Class<? extends Activity> containerClass) {
        return mActivityConfigs.get(containerClass);
    }

    public Class<? extends BaseContainerConfig> containerConfigClass(Class<? extends AbstractComponentContainer> clz) {
        return mContainerConfigs.get(clz);
    }
}
