/*
 * Callback contract through which a source delivers data or a failure to its subscribed observer.
 */
package com.elrovan.core.app;

public interface AsyncSource<T> {

    void subscribe(Observer<T> e);

    interface Observer<T> {
        void onSuccess(T data);

        void onError(Throwable e);
    }
}
