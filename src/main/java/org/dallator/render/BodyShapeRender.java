/*
 * Renderer for a body shape filter that forwards size and color settings as uniforms to the filter
 * id taken from the last accepted FilterData.
 */
package org.dallator.render;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;

public class BodyShapeRender
        extends MTFilterGLRender {
    private FilterData filterData;
    private int filterId;

    public void setSize(float bodySize) {
        // Both setters do nothing until setFilterData has stored data with a nonzero native
        // instance, since filterId stays 0 until then.
        if ((this.filterData != null) && (this.filterId != 0)) {
            changeUniformValue(this.filterId, "size", bodySize,  MTFilterType.uvt_FLOAT);
        }
    }

    public void bindBodyTexture(int bodyTextureId) {
        setBodyTexture(bodyTextureId);
    }

    public void setColor(float[] colors) {
        if ((this.filterData != null) && (colors != null) && (colors.length == 4) && (this.filterId != 0)) {
            // Channels arrive on a 0–255 scale and are normalized, so {255, 128, 0, 255} becomes
            // (1.0, about 0.502, 0.0); a fourth value is required but is not sent.
            float r = colors[0] / 255.0F;
            float g = colors[1] / 255.0F;
            float b = colors[2] / 255.0F;
            changeUniformValue_floatArray(this.filterId, "color", new float[]{r, g, b},  MTFilterType.uvt_VECT3);
        }
    }

    public int getFilterID() {
        return this.filterId;
    }

    @Override
    public boolean setFilterData(FilterData filterData) {
        boolean isSet = super.setFilterData(filterData);
        if ((filterData != null) && (filterData.nativeInstance != 0L)) {
            this.filterData = filterData;

            this.filterId = filterData.getFilterID();
        }
        return isSet;
    }
}
