/*
 * Renderer for a dark corner effect that loads its filter data from a fixed plist. It switches the
 * effect on or off by sending either the loaded alpha or zero.
 */
package org.dallator.render;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;

public class DarkCornerRender
        extends MTFilterGLRender {
    private FilterData filterData;
    private float darkAlpha;

    public void loadDarkCorner() {
        this.filterData = FilterDataHelper.parserFilterData("1007", "glfilter/1007/drawArray.plist");
        this.darkAlpha = this.filterData.getDarkAlpha();
        setFilterData(this.filterData);
    }

    public void setAlpha(float darkCorner) {
        changeUniformValue(MTFilterType.Filter_DarkCorner, "alpha", darkCorner,  MTFilterType.uvt_FLOAT);
    }

    public void setDarkStyle(String darkStyle) {
        // Requires loadDarkCorner first, since filterData is null until then; the changed data is
        // then reapplied through setFilterData.
        this.filterData.setDarkStyle(darkStyle);
        setFilterData(this.filterData);
    }

    public void setDarkCornerEnabled(boolean isShow) {
        float alpha = 0.0F;
        // Enabling restores the alpha read at load time, not the last value passed to setAlpha.
        if (isShow)
            alpha = this.darkAlpha;
        setAlpha(alpha);
    }

    public float getDarkAlpha() {
        return this.darkAlpha;
    }
}
