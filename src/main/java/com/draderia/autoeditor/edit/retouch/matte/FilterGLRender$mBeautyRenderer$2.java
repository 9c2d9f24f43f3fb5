package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTBeautyRender;

/**
 * Shared stateless factory that the lazy beauty renderer calls once to build it.
 */
final class FilterGLRender$mBeautyRenderer$2 extends Lambda<MTBeautyRender> implements Function0<MTBeautyRender> {

    public static final FilterGLRender$mBeautyRenderer$2 INSTANCE = new FilterGLRender$mBeautyRenderer$2();

    FilterGLRender$mBeautyRenderer$2() {
        super(0);
    }

    @Override
    public final MTBeautyRender invoke() {
        return new MTBeautyRender();
    }
}
