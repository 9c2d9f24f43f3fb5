package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.ColorAdjustRender;

/**
 * Shared stateless factory that the lazy filter renderer calls once to build it.
 */
final class FilterGLRender$mFilterRenderer$2 extends Lambda<ColorAdjustRender> implements Function0<ColorAdjustRender> {

    public static final FilterGLRender$mFilterRenderer$2 INSTANCE = new FilterGLRender$mFilterRenderer$2();

    FilterGLRender$mFilterRenderer$2() {
        super(0);
    }

    @Override
    public final ColorAdjustRender invoke() {
        return new ColorAdjustRender();
    }
}
