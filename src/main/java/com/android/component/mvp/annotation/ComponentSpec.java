package com.android.component.mvp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One component of a container: its class, the id of the view it goes in and whether it starts
 * hidden.
 */
@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface ComponentSpec {
    Class<?> component();

    int res();

    boolean initHidden() default false;
}
