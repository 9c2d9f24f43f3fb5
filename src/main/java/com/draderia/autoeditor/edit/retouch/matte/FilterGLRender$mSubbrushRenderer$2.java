package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTBrushRender;

/**
 * Shared stateless factory that the lazy brush renderer calls once to build it.
 */
final class FilterGLRender$mSubbrushRenderer$2 extends Lambda<MTBrushRender> implements Function0<MTBrushRender> {

    public static final FilterGLRender$mSubbrushRenderer$2 INSTANCE = new FilterGLRender$mSubbrushRenderer$2();

    FilterGLRender$mSubbrushRenderer$2() {
        super(0);
    }

    @Override
    public final MTBrushRender invoke() {
        return new MTBrushRender();
    }
}
