package org.dallator.library.camera.node.listener;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 视口监听器接口 - 用于监听视口的变化
 * 继承自RegionListener接口
 */
public interface ViewportListener extends RegionListener {
    /**
     * 视口变化时的回调
     * @param rectF 浮点矩形
     * @param rect 矩形
     */
    void onViewportChanged(RectF rectF, Rect rect);
}
