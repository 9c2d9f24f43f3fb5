package com.android.component.mvp.e.b;

/**
 * Binds presenters to a host; implemented by generated
 * {@code Host$$PresenterBinder} classes.
 */
public interface PresenterBinder<V> {

    /**
     * Called once per bind with the host instance. One binder serves all hosts of its class.
     */
    void bindPresenter(V host);

}
