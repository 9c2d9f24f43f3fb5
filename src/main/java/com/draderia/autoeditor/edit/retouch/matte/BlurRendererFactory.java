/*
 * Builds a new MTBlurAlongRender on each invoke; FilterGLRender passes the shared INSTANCE to
 * LazyKt.lazy, so the blur renderer is made on first access only.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTBlurAlongRender;

final class BlurRendererFactory extends Lambda<MTBlurAlongRender> implements Function0<MTBlurAlongRender> {

    public static final BlurRendererFactory INSTANCE = new BlurRendererFactory();

    BlurRendererFactory() {
        super(0);
    }

    @Override
    public final MTBlurAlongRender invoke() {
        return new MTBlurAlongRender();
    }
}
