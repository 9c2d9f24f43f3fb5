package org.dallator.library.camera.node;

import org.dallator.library.renderarch.arch.data.frame.RenderOutput;

/**
 * 结果节点接口 - 定义了产生结果的节点的行为
 * 继承自NamedNode，具有名称和标签
 */
public interface ResultNode extends NamedNode {
    /**
     * 检查结果是否准备好
     * @return 如果结果准备好则返回true
     */
    boolean isResultReady();
    
    /**
     * 获取结果
     * @param result 结果对象
     * @return 结果对象
     */
    Object getResult(RenderOutput result);
}
