package org.dallator.library.camera.node;

import org.dallator.library.engine.pipeline.PreviewFrame;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;
import org.dallator.library.renderarch.arch.data.frame.RenderOutput;

/**
 * 可渲染节点接口 - 定义了可以进行渲染的节点的行为
 * 继承自NamedNode，具有名称和标签
 */
public interface RenderableNode extends NamedNode {
    /**
     * 检查节点是否可见
     * @return 如果节点可见则返回true
     */
    boolean isVisible();

    /**
     * 获取节点的渲染顺序
     * @return 节点的渲染顺序
     */
    int getOrder();

    /**
     * 设置渲染数据
     * @param data 渲染数据
     */
    void setData(Object data);

    /**
     * 设置带结果的渲染数据
     * @param data 渲染数据
     * @param result 渲染结果
     */
    void setDataWithResult(Object data, RenderOutput result);

    /**
     * 处理捕获请求和预览帧
     * @param request 捕获请求
     * @param frame 预览帧
     */
    void process(DetectionFrameData request, PreviewFrame frame);
}
