/*
 * Defines what a container offers its components: adding, removing and looking up children by
 * class, finding a child by behavior interface, and receiving the signal that a child's view was
 * created.
 */
package com.android.component.mvp.fragment.container;

import android.os.Bundle;

import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.IComponentBehavior;

public interface IComponentContainer {
    <T extends IComponent> T addComponent(Class<T> clz);
    <T extends IComponent> T addComponent(Class<T> clz, Bundle data);

    <T extends IComponent> T removeComponent(Class<T> clz);

    <R extends IComponent> R  getComponent(Class<R> clz);
    <B extends IComponentBehavior> B findBehavior(Class<B> clz);
    void onComponentViewCreated(Class<? extends IComponent> clz);
}
