package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 标签监听器接口 - 用于监听标签的添加和移除
 */
public interface TagListener extends ListenerNode {
    /**
     * 标签添加时的回调
     * @param tag 标签
     */
    void onTagAdded(String tag);
    
    /**
     * 标签移除时的回调
     * @param tag 标签
     */
    void onTagRemoved(String tag);
}
