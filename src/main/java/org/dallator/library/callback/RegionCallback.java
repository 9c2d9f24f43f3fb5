package org.dallator.library.callback;

import android.graphics.RectF;

import org.dallator.library.engine.pipeline.PreviewFrame;

/**
 * 可获取区域和数据回调
 */
public interface RegionCallback {
    /**
     * @param frame the detection result, may be null
     * @param cropRect the crop rect
     */
    void onRegion(PreviewFrame frame, RectF cropRect);
}
