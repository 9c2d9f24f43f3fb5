package org.dallator.library.camera.node.listener;

import android.graphics.Rect;
import android.graphics.RectF;

import org.dallator.library.camera.tree.ConcreteNode;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 区域监听器接口 - 用于监听区域变化
 * 继承自ConcreteNode接口和Element2接口
 */
public interface RegionListener extends ConcreteNode, ListenerNode {
    /**
     * 区域变化回调
     * @param rectF1 第一个浮点矩形
     * @param b 布尔值1
     * @param rect1 第一个矩形
     * @param b2 布尔值2
     * @param rect2 第二个矩形
     */
    void onRegionChanged(RectF rectF1, boolean b, Rect rect1, boolean b2, Rect rect2);
}
