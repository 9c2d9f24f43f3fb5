package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTBlurAlongRender;

/**
 * Shared stateless factory that the lazy blur renderer calls once to build it.
 */
final class FilterGLRender$mBlurRenderer$2 extends Lambda<MTBlurAlongRender> implements Function0<MTBlurAlongRender> {

    public static final FilterGLRender$mBlurRenderer$2 INSTANCE = new FilterGLRender$mBlurRenderer$2();

    FilterGLRender$mBlurRenderer$2() {
        super(0);
    }

    @Override
    public final MTBlurAlongRender invoke() {
        return new MTBlurAlongRender();
    }
}
