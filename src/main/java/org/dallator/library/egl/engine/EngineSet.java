package org.dallator.library.egl.engine;

import org.dallator.library.gl.egl.engine.base.Engine;

/**
 * 支持的engine集合
 */
public interface EngineSet {

    /**
     * 获取主任务engine
     */
    Engine getPrimaryEngine();


    /**
     * 返回渲染engine
     */
    Engine getRenderEngine();


    /**
     * 返回资源engine
     */
    Engine getResourceEngine();


    /**
     * 返回录制engine
     */
    Engine getRecordEngine();


    /**
     * 是否有录制engine
     */
    boolean hasRecordEngine();

}
