/*
 * Binds presenters to an activity or fragment by loading a companion class named after the host's
 * class with a $$PresenterBinder suffix. One binder is created per host class, cached in a static
 * map keyed by class name, and reused for later hosts of the same class.
 */
package com.android.component.mvp.e;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.android.component.mvp.e.b.PresenterBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds presenters to an activity or fragment.
 */
@SuppressWarnings("all")
public final class MvpSniper {

    private static final Map<String, PresenterBinder> binders = new HashMap<>();

    public static void bindActivity(Activity host) throws IllegalArgumentException {
        bindHost(host);
    }

    public static void bindFragment(Fragment host) throws IllegalArgumentException {
        bindHost(host);
    }

    private static void bindHost(Object host) throws IllegalArgumentException {
        if (host == null)
            throw new IllegalArgumentException("bind host == null ?");
        try {
            PresenterBinder binder;
            String presenterBinderClassName = host.getClass().getName();
            // the cache is accessed untyped, binders are stored as PresenterBinder
            Map rawBinders = binders;
            binder = (PresenterBinder) rawBinders.get(presenterBinderClassName);
            if (binder == null) {
                // For a host class com.x.MainActivity this loads
                // com.x.MainActivity$$PresenterBinder. If that class is missing, the exception
                // lands in the catch below, so no presenter is bound and nothing is cached.
                Class<?> injector = Class.forName(presenterBinderClassName + "$$PresenterBinder");
                binder = (PresenterBinder) injector.newInstance();
                rawBinders.put(presenterBinderClassName, binder);
            }
            if (binder != null)
                binder.bindPresenter(host);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
