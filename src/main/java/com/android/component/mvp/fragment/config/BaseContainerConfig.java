package com.android.component.mvp.fragment.config;

/**
 * Base of the container configs. The container builds one with the no-arg constructor and calls
 * onContainerInit when it attaches.
 */
public abstract class BaseContainerConfig implements ContainerConfig {
}
