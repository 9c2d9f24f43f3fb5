package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.Marker;

/**
 * 图片监听器接口 - 用于监听图片捕获事件
 * 继承自Marker接口
 */
public interface PictureListener extends Marker {
    /**
     * 图片开始时的回调
     */
    void onPictureStart();
    
    /**
     * 图片数据回调
     * @param data 图片数据
     * @param width 图片宽度
     * @param height 图片高度
     */
    void onPictureData(byte[] data, int width, int height);
    
    /**
     * 检查图片是否启用
     * @return 如果图片启用则返回true
     */
    boolean isPictureEnabled();
}
