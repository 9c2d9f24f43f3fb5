package org.dallator.library.camera.node;

/**
 * 节点类型类 - 定义了节点可以具有的不同类型标志
 */
public class NodeTypes {
    /**
     * 无类型标志
     */
    public static final int TYPE_NONE = 0x000;
    
    /**
     * 预览类型标志
     */
    public static final int TYPE_PREVIEW = 0x001;
    
    /**
     * 捕获类型标志
     */
    public static final int TYPE_CAPTURE = 0x002;
    
    /**
     * 检查给定类型是否包含指定标志
     * @param type 类型值
     * @param flag 标志值
     * @return 如果类型包含标志则返回true
     */
    public static boolean hasFlag(int type, int flag) {
        // Every bit of flag must be set, so hasFlag(0x003, TYPE_CAPTURE) is true and TYPE_NONE
        // always matches.
        return (type & flag) == flag;
    }
}
