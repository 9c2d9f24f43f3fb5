package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCameraLayout;
import org.dallator.library.camera.component.preview.MTSurfaceView;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 布局提供者接口 - 用于创建和管理相机布局
 */
public interface LayoutProvider extends ListenerNode {
    /**
     * 创建相机布局
     * @param cameraView 相机视图
     * @return 相机布局
     */
    MTCameraLayout createLayout(MTSurfaceView cameraView);
}
