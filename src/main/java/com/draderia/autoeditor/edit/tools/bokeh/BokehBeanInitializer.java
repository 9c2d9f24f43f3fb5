/*
 * Kotlin zero-argument function singleton that builds a fresh BokehBean, used as the presenter's
 * lazy initializer.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BokehBeanInitializer extends Lambda<BokehBean> implements Function0<BokehBean> {
    public static final BokehBeanInitializer INSTANCE = new BokehBeanInitializer();

    BokehBeanInitializer() {
        super(0);
    }

    @Override
    public BokehBean invoke() {
        return new BokehBean();
    }
}
