/*
 * Abstract camera strategy built on ExtendedStrategyAdapter. StrategyBuilder.build always returns
 * a CameraCoreStrategyAdapter constructed from the builder, so callers receive that concrete
 * subclass.
 */
package org.dallator.library.camera.strategy;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.strategy.base.BaseStrategyAdapter;
import org.dallator.library.camera.strategy.base.ExtendedStrategyAdapter;

/**
 *  StrategyBuilder为构建入口
 */
public abstract class AbstractStrategy extends ExtendedStrategyAdapter {

    protected AbstractStrategy(BaseStrategyAdapter.Builder builder) {
        super(builder);
    }

    public static class StrategyBuilder extends BaseStrategyAdapter.Builder<StrategyBuilder> {
        public AbstractStrategy build() {
            return new CameraCoreStrategyAdapter(this);
        }
    }

    public abstract MTCamera.CameraDecision resolveResult(MTCamera.CameraInfo cameraInfo, MTCamera.CameraResult cameraResult);

    public abstract MTCamera.CameraResult resolveDevice(MTCamera.CameraInfo cameraInfo);

    /**
     * Returns a boxed Boolean, so a null result is possible, and unboxing it would throw.
     */
    public abstract Boolean isEnabled();

    public abstract boolean isReady();


}
