/*
 * Builds a new MTBeautyRender on each invoke; FilterGLRender passes the shared INSTANCE to
 * LazyKt.lazy, so the beauty renderer is made on first access only.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTBeautyRender;

final class BeautyRendererFactory extends Lambda<MTBeautyRender> implements Function0<MTBeautyRender> {

    public static final BeautyRendererFactory INSTANCE = new BeautyRendererFactory();

    BeautyRendererFactory() {
        super(0);
    }

    @Override
    public final MTBeautyRender invoke() {
        return new MTBeautyRender();
    }
}
