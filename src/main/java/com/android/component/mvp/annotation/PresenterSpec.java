package com.android.component.mvp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One presenter of a host: its class and the name of the host field it is stored in.
 */
@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface PresenterSpec {
    Class<?> presenter();

    String name();
}
