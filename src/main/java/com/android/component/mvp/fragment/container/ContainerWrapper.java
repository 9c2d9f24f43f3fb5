/*
 * Supplies a container instance together with an associated resource id.
 */
package com.android.component.mvp.fragment.container;

public interface ContainerWrapper<T extends AbstractComponentContainer> {
      int getResId();
      T createContainer();
}
