package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTDarkCornerRender;

/**
 * Shared stateless factory that the lazy dark corner renderer calls once to build it.
 */
final class FilterGLRender$mDarkCornerRenderer$2 extends Lambda implements Function0<MTDarkCornerRender> {

    public static final FilterGLRender$mDarkCornerRenderer$2 INSTANCE = new FilterGLRender$mDarkCornerRenderer$2();

    FilterGLRender$mDarkCornerRenderer$2() {
        super(0);
    }

    @Override
    public final MTDarkCornerRender invoke() {
        return new MTDarkCornerRender();
    }
}
