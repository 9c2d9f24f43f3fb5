/*
 * Builds a new ColorAdjustRender on each invoke; FilterGLRender passes the shared INSTANCE to
 * LazyKt.lazy, so the filter renderer is made on first access only.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.ColorAdjustRender;

final class FilterRendererFactory extends Lambda<ColorAdjustRender> implements Function0<ColorAdjustRender> {

    public static final FilterRendererFactory INSTANCE = new FilterRendererFactory();

    FilterRendererFactory() {
        super(0);
    }

    @Override
    public final ColorAdjustRender invoke() {
        return new ColorAdjustRender();
    }
}
