package org.dallator.library.detection;

import android.graphics.RectF;

import org.dallator.library.engine.pipeline.FrameSize;
import org.dallator.library.callback.RegionCallback;
import org.dallator.library.renderarch.arch.data.TimeConsumingCollector;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;

/**
 * Produces frame data for detection.
 */
public interface  DataProducer {

    /**
     * In ImageReaderProducer, stop only blocks further detection, and configure clears it again.
     * Frames arriving before configure are reported with a null result. The DetectionFrameData given
     * to configure is kept and overwritten for every frame.
     */
    void stop();

    /**
     * Set the callback that receives the region and the detection result.
     * @param regionCallback callback
     */
    void setRegionCallback(RegionCallback regionCallback);

    /**
     * Release any resources associated with this object.
     */
    void release();

    /**
     * 设置检测器，设置后采集的图像都会交由检测器检测
     *
     * @param detector   上层的检测器
     * @param frameData  组装好 DetectionFrameData 的外层依赖数据
     * @param cropSize   图像转宽高
     * @param effectSize 特效宽高
     * @param isDstBitmapCacheEnabled 是否开启bitmap重用
     * @param orientationForDetect    检测需要的相对方向(相对显示)
     * @param orientationForEffect    特效需要的相对方向(相对显示)
     * @param cropRect the rectf of crop
     * @param enableTimeCollect enable time collect or not
     * @param isFrontCamera is front camera or not
     */
    void configure(Detector detector, DetectionFrameData frameData, FrameSize cropSize,
                   FrameSize effectSize, boolean isDstBitmapCacheEnabled, int orientationForDetect,
                   int orientationForEffect, RectF cropRect, boolean enableTimeCollect, boolean isFrontCamera);


    /**
     * Set the time collector which collects the time consuming
     * @param timeCollector
     */
    void setTimeCollector(TimeConsumingCollector timeCollector);

}
