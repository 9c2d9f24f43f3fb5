/*
 * GL renderer bound to one brush type: on init it loads that brush from the filter directory plus
 * a type-specific plist, on each frame it renders through the MTBrushRender input, and on destroy
 * it releases that input's GL resources.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import com.draderia.autoeditor.render2.BaseGlRenderer;

import java.io.File;

import org.dallator.render.MTBrushRender;

public final class MatteRenderer extends BaseGlRenderer<MTBrushRender> {

    public static final String DEFAULT_FILTER_DIR = "filtergl/1100";
    public static final Companion Companion2 = new Companion();
    private final MTBrushRender.BrushType brushType;

    public MatteRenderer(MTBrushRender.BrushType brushType, int width, int height, MTBrushRender render) {
        super(width, height, render);
        this.brushType = brushType;
    }

    /**
     * For example, Brush_Glow gives filtergl/1100/drawArray_Glow.plist with a "/" separator; every
     * other type falls back to the matte plist.
     */
    private final String buildPlistPath(MTBrushRender.BrushType brushType) {
        String fileName;
        switch (brushType) {
            case Brush_Glow:
                fileName = "drawArray_Glow.plist";
                break;
            default:
                fileName = "drawArray_Matte.plist";
                break;
        }
        return DEFAULT_FILTER_DIR + File.separator + fileName;
    }

    @Override
    protected void onInit() {
        MTBrushRender render = this.input;
        // The brush type fixed at construction decides which plist is loaded.
        render.loadBrush(brushType, DEFAULT_FILTER_DIR, buildPlistPath(brushType));
    }

    @Override
    protected void onDestroy() {
        this.input.glRelease();
    }

    @Override
    protected void onDrawFrame() {
        renderWithFilter(this.input);
    }

    public final MTBrushRender.BrushType getBrushType() {
        return this.brushType;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
