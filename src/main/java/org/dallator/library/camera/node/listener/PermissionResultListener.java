package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 权限结果监听器接口 - 用于权限请求结果处理
 */
public interface PermissionResultListener extends ListenerNode {
    /**
     * 权限请求结果回调
     * @param requestCode 请求代码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
