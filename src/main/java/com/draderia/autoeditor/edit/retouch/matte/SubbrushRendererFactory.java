/*
 * Builds a new MTBrushRender on each invoke; FilterGLRender passes the shared INSTANCE to
 * LazyKt.lazy, so the brush renderer is made on first access only.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.MTBrushRender;

final class SubbrushRendererFactory extends Lambda<MTBrushRender> implements Function0<MTBrushRender> {

    public static final SubbrushRendererFactory INSTANCE = new SubbrushRendererFactory();

    SubbrushRendererFactory() {
        super(0);
    }

    @Override
    public final MTBrushRender invoke() {
        return new MTBrushRender();
    }
}
