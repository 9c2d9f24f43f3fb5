package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.Marker;
import org.dallator.library.preview.yuv.frame.FrameProcessor;

/**
 * 闪光灯监听器接口 - 用于处理闪光灯状态变化
 * 继承自Marker接口和FrameProcessor接口
 */
public interface FlashListener extends Marker, FrameProcessor {
    /**
     * 设置闪光灯状态
     * @param flashState 闪光灯状态
     * @return 设置结果
     */
    boolean setFlashEnabled(boolean flashState);
}
