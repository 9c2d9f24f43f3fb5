/*
 * Builds a new DarkCornerRender on each invoke; FilterGLRender passes the shared INSTANCE to
 * LazyKt.lazy, so the dark-corner renderer is made on first access only.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.render.DarkCornerRender;

final class DarkCornerRendererFactory extends Lambda<DarkCornerRender> implements Function0<DarkCornerRender> {

    public static final DarkCornerRendererFactory INSTANCE = new DarkCornerRendererFactory();

    DarkCornerRendererFactory() {
        super(0);
    }

    @Override
    public final DarkCornerRender invoke() {
        return new DarkCornerRender();
    }
}
