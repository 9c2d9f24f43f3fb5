package com.android.component.mvp.fragment;

import android.os.Bundle;

import com.android.component.mvp.fragment.container.IComponentContainer;

/**
 * component api
 */
public interface IComponent {

    /**
     * attach container
     *
     * @param container 容器
     */
    void attachContainer(IComponentContainer container);

    /**
     * check in the container
     *
     * @param savedInstanceState bundle
     */
    void showSelf(Bundle savedInstanceState);

    /**
     * Same as showSelf(Bundle) with no arguments. MTComponent passes null.
     */
    void showSelf();

    /**
     * check out the container
     */
    void hideSelf();

    /**
     * get attach container
     */
    IComponentContainer getContainer();

    /**
     * The fragment backing this component. MTComponent returns itself.
     */
    MTComponent getContent();

    /**
     * the container's onCreate method has executed
     */
    void onContainerInflated();
}
