package org.dallator.library.camera.basecamera;

/**
 * 相机事件扩展接口
 */
public interface CameraEventListener {
    /**
     * 设置额外参数.
     * @param tag
     * @param value
     */
    @Deprecated
    void setExtraParams(String tag,String value);
}
