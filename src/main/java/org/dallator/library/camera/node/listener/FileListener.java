package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 文件监听器接口 - 用于监听文件系统的变化
 */
public interface FileListener extends ListenerNode {
    /**
     * 文件创建时的回调
     * @param path 文件路径
     */
    void onFileCreated(String path);
    
    /**
     * 文件删除时的回调
     * @param path 文件路径
     */
    void onFileRemoved(String path);
    
    /**
     * 文件变化时的回调
     * @param path 文件路径
     */
    void onFileChanged(String path);
}
