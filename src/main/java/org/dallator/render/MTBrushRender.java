/*
 * Brush renderer that loads filter data by id and path, takes its glow and matte defaults from
 * that data, and sends the brush kind as the "effectType" uniform. Glow values come in through
 * setDetails and matte values through setLight, each sent to the subbrush filter.
 */
package org.dallator.render;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;

public class MTBrushRender
        extends MTFilterGLRender {
    private FilterData filterData;
    private BrushType brushType;
    private float glowAlpha;
    private float matteAlpha;

    public float getGlowAlpha() {
        return this.glowAlpha;
    }

    public void setDetails(float details) {
        this.glowAlpha = details;
        changeUniformValue(MTFilterType.Filter_AB_Subbrush, "details", this.glowAlpha,  MTFilterType.uvt_FLOAT);
    }

    public void setReserved(int reserved) {
    }

    public enum BrushType {Brush_Glow, Brush_Matte, Brush_Glitter}

    public void setBrushType(BrushType brushType) {
        this.brushType = brushType;
        if (brushType != BrushType.Brush_Glitter) {
            // The ordinal is what gets sent, so Glow is 0 and Matte is 1, and reordering the enum
            // changes these values; Glitter sends nothing.
            changeUniformValue(MTFilterType.Filter_AB_Subbrush, "effectType", this.brushType.ordinal(),  MTFilterType.uvt_INT);
        }
    }

    public void loadBrush(BrushType brushType, String id, String path) {
        switch (brushType) {
            case Brush_Glitter:
                this.brushType = BrushType.Brush_Glitter;
                break;
            case Brush_Glow:
                this.brushType = BrushType.Brush_Glow;
                break;
            case Brush_Matte:
                this.brushType = BrushType.Brush_Matte;
        }
        // brushType is assigned above, before this load, so the setFilterData override resends the
        // new type rather than the previous one.
        this.filterData = FilterDataHelper.parserFilterData(id, path);
        setFilterData(this.filterData);
    }

    public float getMatteAlpha() {
        return this.matteAlpha;
    }

    public void setLight(float light) {
        this.matteAlpha = light;
        changeUniformValue(MTFilterType.Filter_AB_Subbrush, "light", this.matteAlpha,  MTFilterType.uvt_FLOAT);
    }

    @Override
    public boolean setFilterData(FilterData filterData) {
        boolean isSet = super.setFilterData(filterData);

        if ((filterData != null) && (filterData.nativeInstance != 0L)) {
            // These replace any values set by earlier setDetails or setLight calls.
            this.glowAlpha = filterData.getSubbrushGlow();
            this.matteAlpha = filterData.getSubbrushMatte();
        }
        // Resends the current effect type, if one is set, after every load.
        if (this.brushType != null) {
            setBrushType(this.brushType);
        }
        return isSet;
    }
}
