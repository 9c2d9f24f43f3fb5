package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.diagnostics.CameraEventStats;

/**
 * 预览监听器接口 - 用于监听预览状态的变化
 */
public interface PreviewListener extends ListenerNode {
    /**
     * 预览状态变化时的回调
     * @param cameraEventStat 相机事件统计
     */
    void onPreviewChanged(CameraEventStats cameraEventStat);
}
