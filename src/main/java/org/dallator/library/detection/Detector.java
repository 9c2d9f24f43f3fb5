package org.dallator.library.detection;

import org.dallator.library.engine.pipeline.PreviewFrame;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;

/**
 * detect returns only after all work for the frame is done; callers read the result directly.
 */
public interface Detector {

    /**
     * 获取本次分析要执行的具体检测项。
     * @return 分析检测具体类型
     */
    int getFlags();

    /**
     * 进行一次检测，返回检测结果，这里直接执行检测。
     *
     * @param frameData 本次检测请求的参数
     * @return 检测结果
     */
    PreviewFrame detect(DetectionFrameData frameData);

}
