/*
 * Blur renderer in which setBlurType picks a plist and a numeric blur mode, applies the data, and
 * enables the mask for the normal and line modes. It then sends the mode as the "blurtype"
 * uniform. setAlphaEnabled switches the effect between the maximum alpha read from the data and
 * zero.
 */
package org.dallator.render;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;

public class MTBlurAlongRender
        extends MTFilterGLRender {
    private int radius;

    public enum BlurAlongType {Blur_Normal, Blur_Line, Blur_Body, Blur_Custom}

    private BlurAlongType blurType;
    private FilterData filterData;
    private float alphaMax;

    public void resetBlur() {
        // Resets to the custom mode with radius 0.
        setBlurType(BlurAlongType.Blur_Custom, 0);
    }

    public void setBlurType(BlurAlongType type, int radius) {
        this.blurType = type;
        this.radius = radius;

        int blurtype = 0;
        switch (type) {
            case Blur_Body:
                this.filterData = FilterDataHelper.parserFilterData("1006", "glfilter/1006/drawArray1.plist");
                blurtype = 3;
                break;
            case Blur_Line:
                this.filterData = FilterDataHelper.parserFilterData("1006", "glfilter/1006/drawArray.plist");
                blurtype = 2;
                break;
            case Blur_Normal:
                this.filterData = FilterDataHelper.parserFilterData("1006", "glfilter/1006/drawArray.plist");
                blurtype = 1;
                break;
            case Blur_Custom:
                this.filterData = FilterDataHelper.parserFilterData("1006", "glfilter/1006/drawArray2.plist");
                blurtype = 4;
        }
        // alphaMax stays 0 until the first setBlurType, so setAlphaEnabled(true) before that sends
        // 0.
        this.alphaMax = this.filterData.getBlurAlongAlpha();

        setFilterData(this.filterData);

        boolean isNeedBlurAlongMask = false;

        if ((type == BlurAlongType.Blur_Normal) || (type == BlurAlongType.Blur_Line)) {
            isNeedBlurAlongMask = true;
        }
        isNeedBlurAlongMask(isNeedBlurAlongMask);

        changeUniformValue(MTFilterType.Filter_BlurAlong, "blurtype", blurtype,  MTFilterType.uvt_INT);
    }

    public void setAlphaEnabled(boolean isShow) {
        float alpha = 0.0F;
        if (isShow)
            alpha = this.alphaMax;
        changeUniformValue(MTFilterType.Filter_BlurAlong, "alpha", alpha,  MTFilterType.uvt_FLOAT);
    }
}
