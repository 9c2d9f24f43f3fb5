package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 预览尺寸监听器接口 - 用于监听预览尺寸的变化
 */
public interface PreviewSizeListener extends ListenerNode {
    /**
     * 预览尺寸变化时的回调
     * @param oldSize 旧尺寸
     * @param newSize 新尺寸
     * @param ignoreSize 是否忽略尺寸
     * @param b 其他标志
     */
    void onPreviewSizeChanged(MTCamera.FocusArea oldSize, MTCamera.FocusArea newSize, boolean ignoreSize, boolean b);
    
    /**
     * 预览尺寸配置时的回调
     */
    void onConfigured();
}
