/*
 * Turns a ConfigClassFactory's class registrations into live wrapper objects and passes class
 * lookups for containers, configs and component lists on to the factory. One process-wide instance
 * holds the factory plus two caches: container wrappers keyed by activity class and component
 * wrappers keyed by component class. A wrapper is reused for every later request once it has first
 * been built.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;

import com.android.component.mvp.fragment.ComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生产器, 读取配置后生产对应 {@link Class<? extends Activity>}、 {@link Class<? extends IComponent>}、
 * {@link ComponentWrapper}
 */
public final class ConfigMaker {
    /**
     * Volatile so the double-checked locking in of never hands another thread a partly built
     * instance.
     */
    private static volatile ConfigMaker maker;
    private Map<Class<? extends Activity>, ContainerWrapper> mContainers;
    private Map<Class<? extends IComponent>, ComponentWrapper> mComponents;
    private ConfigClassFactory mFactoty;

    private ConfigMaker(ConfigClassFactory factory) {
        mContainers = new HashMap<>();
        mComponents = new HashMap<>();
        // A null factory throws before the singleton is stored, so a later call with a real
        // factory can still create it.
        if (factory == null)
            throw new IllegalArgumentException("factory is null >> ?.");
        mFactoty = factory;
    }

    /**
     * 单例 模式 --> DCL
     *
     * @param factory 工厂类
     * @return ConfigMaker
     */
    public static ConfigMaker of(ConfigClassFactory factory) {
        // A factory passed on any call after the first is ignored; the first accepted factory
        // serves the whole process.
        if (maker == null) {
            synchronized (ConfigMaker.class) {
                if (maker == null)
                    maker = new ConfigMaker(factory);
            }
        }
        return maker;
    }

    private Class<? extends ContainerWrapper> ofContainer(Class<? extends Activity> activityClazz) {
        return mFactoty.containerClass(activityClazz);
    }

    /**
     * 生产 Activity 对应的 ContainerWrapper
     *
     * @param activityClazz activity class
     * @param <T>           ContainerWrapper
     * @return ContainerWrapper 生产
     */
    @SuppressWarnings("unchecked")
    public <T extends ContainerWrapper> T containerWrapper(Class<? extends Activity> activityClazz) {
        // A null class returns null without touching the cache or the factory.
        if (activityClazz == null) return null;

        ContainerWrapper wrapper = mContainers.get(activityClazz);
        if (wrapper == null) {
            Class<? extends ContainerWrapper> clazz = ofContainer(activityClazz);
            if (clazz != null) {
                try {
                    // newInstance needs a reachable no-argument constructor. If it fails, the
                    // stack trace is printed, nothing is cached and null is returned, so the next
                    // call tries again.
                    wrapper = clazz.newInstance();
                    mContainers.put(activityClazz, wrapper);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unchecked cast: asking for the wrong wrapper type surfaces as a ClassCastException at
        // the caller's assignment.
        return (T) wrapper;
    }

    /**
     * 使用 Component Class 生产 Component
     *
     * @param componentClazz Component Class
     * @param <T>            Component
     * @return Component
     */
    @SuppressWarnings("unchecked")
    public <T extends IComponent> T ofComponent(Class<T> componentClazz) {
        // Never returns null for a missing wrapper, because wrapper throws first.
        return (T) wrapper(componentClazz).getComponent();
    }

    public Class<? extends ComponentWrapper> ofComponentWrapper(Class<? extends IComponent> clazz) {
        return mFactoty.componentWrapperClass(clazz);
    }

    public List<Class<? extends IComponent>> ofComponents(Class<? extends ContainerConfig> clazz) {
        return mFactoty.componentClasses(clazz);
    }

    public Class<? extends BaseContainerConfig> ofConfig(Class<? extends AbstractComponentContainer> containerClazz) {
        return mFactoty.containerConfigClass(containerClazz);
    }

    @SuppressWarnings("unchecked")
    public ComponentWrapper wrapper(Class componentClazz) {

        ComponentWrapper wrapper = mComponents.get(componentClazz);

        if (wrapper == null) {

            // On a cache miss the factory builds the wrapper; a null result throws below, naming
            // the component class, so it is never cached.
            wrapper = mFactoty.create(componentClazz);

            if (wrapper == null) {
                String name = componentClazz.getSimpleName();
                throw new RuntimeException("Component: " + name + " Wrapper is null?");
            }
            // Cached per component class, so a component listed under several configs shares this
            // one wrapper.
            mComponents.put(componentClazz, wrapper);
        }

        return wrapper;
    }
}
