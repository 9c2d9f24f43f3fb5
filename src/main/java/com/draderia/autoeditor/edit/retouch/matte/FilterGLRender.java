/*
 * Holds five render objects (color adjust, beauty, dark corner, blur and brush). Each one is made
 * on the first call to its getter through a Kotlin lazy delegate built from its factory singleton,
 * and the same object is returned on every later call. applyDefaultEffects and applyBrush go
 * through these getters, so either call makes the renderers it uses if they don't exist yet. Each
 * getter's index into $$delegatedProperties follows the array's order, filter first and brush
 * last.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.dallator.render.MTBeautyRender;
import org.dallator.render.MTBlurAlongRender;
import org.dallator.render.MTBrushRender;
import org.dallator.render.DarkCornerRender;
import org.dallator.render.ColorAdjustRender;

public final class FilterGLRender {

    // Property references backing the lazily created renderers
    static final KProperty[] $$delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FilterGLRender.class), "mFilterRenderer",
                    "getMFilterRenderer()Lorg/dallator/render/ColorAdjustRender;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FilterGLRender.class), "mBeautyRenderer",
                    "getMBeautyRenderer()Lorg/dallator/render/MTBeautyRender;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FilterGLRender.class), "mDarkCornerRenderer",
                    "getMDarkCornerRenderer()Lorg/dallator/render/DarkCornerRender;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FilterGLRender.class), "mBlurRenderer",
                    "getMBlurRenderer()Lorg/dallator/render/MTBlurAlongRender;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FilterGLRender.class), "mSubbrushRenderer",
                    "getMSubbrushRenderer()Lorg/dallator/render/MTBrushRender;"))};

    /**
     * LazyKt.lazy with no mode argument initializes under synchronization, so concurrent first
     * calls still produce a single renderer.
     */
    private final Lazy mFilterRenderer = LazyKt.lazy(FilterRendererFactory.INSTANCE);

    private final Lazy mBeautyRenderer = LazyKt.lazy(BeautyRendererFactory.INSTANCE);

    private final Lazy mDarkCornerRenderer = LazyKt.lazy(DarkCornerRendererFactory.INSTANCE);

    private final Lazy mBlurRenderer = LazyKt.lazy(BlurRendererFactory.INSTANCE);

    private final Lazy mSubbrushRenderer = LazyKt.lazy(SubbrushRendererFactory.INSTANCE);

    public final ColorAdjustRender getMFilterRenderer() {
        Lazy lazy = this.mFilterRenderer;
        KProperty property = $$delegatedProperties[0];
        // The cast holds because FilterRendererFactory only returns ColorAdjustRender; pairing a
        // getter with a different factory would throw ClassCastException here.
        return (ColorAdjustRender) lazy.getValue();
    }

    public final MTBeautyRender getMBeautyRenderer() {
        Lazy lazy = this.mBeautyRenderer;
        KProperty property = $$delegatedProperties[1];
        return (MTBeautyRender) lazy.getValue();
    }

    public final DarkCornerRender getMDarkCornerRenderer() {
        Lazy lazy = this.mDarkCornerRenderer;
        KProperty property = $$delegatedProperties[2];
        return (DarkCornerRender) lazy.getValue();
    }

    public final MTBlurAlongRender getMBlurRenderer() {
        Lazy lazy = this.mBlurRenderer;
        KProperty property = $$delegatedProperties[3];
        return (MTBlurAlongRender) lazy.getValue();
    }

    public final MTBrushRender getMSubbrushRenderer() {
        Lazy lazy = this.mSubbrushRenderer;
        KProperty property = $$delegatedProperties[4];
        return (MTBrushRender) lazy.getValue();
    }

    public final void applyDefaultEffects() {
        // Uses three of the five renderers; the filter and brush renderers are not touched and are
        // not created by this call.
        this.getMBeautyRenderer().applyBeautyType(MTBeautyRender.BeautyType.Beauty_Meiyan_Anatta);
        this.getMDarkCornerRenderer().loadDarkCorner();
        this.getMBlurRenderer().resetBlur();
    }

    public final void applyBrush(MTBrushRender.BrushType type, String materialPath, String configPath) {
        // The brush is loaded before the switch, so setLight acts on the brush just loaded.
        this.getMSubbrushRenderer().loadBrush(type, materialPath, configPath);
        switch (type) {
            // Only the matte brush gets a light value, 0.8; any other type returns with whatever
            // light the renderer already has.
            case Brush_Matte:
                this.getMSubbrushRenderer().setLight(0.8f);
                return;
            default:
        }
    }
}
