/*
 * Base presenter that holds one view and, when that view is a component fragment, the container
 * that fragment sits in, so subclasses can look up sibling components and behaviors. Every
 * lifecycle callback is an empty hook to override. attachView must run first; until then getView,
 * findBehavior and getComponent return null.
 */
package com.android.component.mvp.e.b;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.component.mvp.view.MvpView;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.IComponentBehavior;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.IComponentContainer;

/**
 * MVP presenter
 */
@SuppressWarnings("all")
public class MvpPresenter<V extends MvpView> implements MTLifecycle {

    private V view;
    private IComponentContainer container;

    protected Activity activity;

    private void setContainer(IComponentContainer container) {
        this.container = container;
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {

    }

    public void onRestore(Bundle bundle) {

    }

    public void attachView(V view) {
        this.view = view;
        // An Activity view becomes the activity itself. An MTComponent view supplies its
        // fragment's activity, which is null if the fragment is not yet attached, and also its
        // container. Any other view leaves activity and container unchanged.
        if (view instanceof Activity) {
            this.activity = (Activity) getView();
        } else if (view instanceof MTComponent) {
            this.activity = ((Fragment) view).getActivity();
            this.setContainer(((MTComponent) view).getContainer());
        }
    }

    protected V getView() {
        return view;
    }

    protected <T extends IComponentBehavior> T findBehavior(Class<T> behavior) {
        return container != null ? container.findBehavior(behavior) : null;
    }

    protected <T extends IComponent> T getComponent(Class<T> component) {
        return container != null ? container.getComponent(component) : null;
    }
}
