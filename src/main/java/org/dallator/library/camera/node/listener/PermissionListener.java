package org.dallator.library.camera.node.listener;

import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 权限监听器接口 - 用于处理相机权限相关的事件
 */
public interface PermissionListener extends ListenerNode {
    /**
     * 相机权限被安全程序拒绝时的回调
     * @param list 被拒绝的安全程序列表
     */
    void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> list);
    
    /**
     * 相机权限被未知安全程序拒绝时的回调
     */
    void onCameraPermissionDeniedByUnknownSecurityPrograms();
}
