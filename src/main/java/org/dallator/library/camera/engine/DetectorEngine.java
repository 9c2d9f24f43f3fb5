/*
 * Owns one native engine and a name-keyed map of detectors from CameraDetectorComponentList,
 * filtered by the builder's GPU flags, and each detector gets a reference back to this engine.
 * Callers register detectors by name, which posts work to the model handler thread. In engine mode
 * 0, detectFrame first meets that thread at a two-party barrier. It then hands the shared enable
 * option to every detector and runs the engine once if any detector is registered. GPU environment
 * setup and teardown are tracked in gpuRegistered so that each takes effect only once.
 */
package org.dallator.library.camera.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.dallator.library.camera.initializer.context.ContextHolder;
import org.dallator.library.camera.detector.core.camera.factory.CameraDetectorComponentList;
import org.dallator.library.camera.detector.core.util.MTAiEngineModelHandlerThread;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.gl.GlUtil;
import org.dallator.library.common.time.Stopwatch;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MeituAiEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public final class DetectorEngine {
    public static final String TAG = "MTAiEngineCore";

    /**
     * withEngine is private, so outside callers supply an engine through setEngine; without one,
     * the constructor creates its own.
     */
    public static final class Builder {
        private MeituAiEngine engine;

        private final int mode;

        private String modelDir;

        private boolean skipGpu;

        private boolean skipNonGpu;

        public Builder(final int mode) {
            this.mode = mode;
        }

        private final Builder withEngine(MeituAiEngine engine) {
            this.engine = engine;
            return this;
        }

        public final Builder withModelDir(final String modelDir) {
            this.modelDir = modelDir;
            return this;
        }

        public final Builder withSkipGpu(boolean skip) {
            this.skipGpu = skip;
            return this;
        }

        public final Builder withSkipNonGpu(boolean skip) {
            this.skipNonGpu = skip;
            return this;
        }

        public final int getMode() {
            return mode;
        }

        public final MeituAiEngine getEngine() {
            return engine;
        }

        public final void setEngine(MeituAiEngine engine) {
            this.engine = engine;
        }

        public final String getModelDir() {
            return modelDir;
        }

        public final void setModelDir(String modelDir) {
            this.modelDir = modelDir;
        }

        public final boolean isSkipGpu() {
            return skipGpu;
        }

        public final void setSkipGpu(boolean skipGpu) {
            this.skipGpu = skipGpu;
        }

        public final boolean isSkipNonGpu() {
            return skipNonGpu;
        }

        public final void setSkipNonGpu(boolean skipNonGpu) {
            this.skipNonGpu = skipNonGpu;
        }


        public final DetectorEngine build() {
            return new DetectorEngine(this);
        }
    }

    private DetectorEngine(DetectorEngine.Builder builder) {
        MeituAiEngine engine;
        // An engine from the builder is used as it is; otherwise a new one is made from the app
        // context and the builder's mode.
        if (builder.getEngine() == null) {
            engine = new MeituAiEngine(ContextHolder.Companion.getInstance().getContext(), builder.getMode());
        } else {
            engine = builder.getEngine();
            if(engine == null){
                throw new NullPointerException();
            }
        }

        this.engine = engine;
        // The model directory is applied only when it is non-null.
        if (builder.getModelDir() != null) {
            this.engine.setModelDirectory(builder.getModelDir());
        }

        for (AbstractDetector detector : new CameraDetectorComponentList().createDetectors()) {
            // skipNonGpu alone keeps only GPU detectors, skipGpu alone keeps only non-GPU ones,
            // both keep none, and neither keeps all.
            if ((!builder.isSkipNonGpu() || detector.needsGpu()) && (!builder.isSkipGpu() || !detector.needsGpu())) {
                this.addDetector(detector);
            }
        }

        // Two parties: the frame thread and one runnable posted to the model thread.
        this.barrier = new CyclicBarrier(2);
    }

    private final HashMap<String, Detector> detectors = new HashMap<>();

    private final MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();

    private final MeituAiEngine engine;

    private final CyclicBarrier barrier;

    /**
     * True only after registerGpuEnvironment returned 0; it guards both setup and teardown.
     */
    private boolean gpuRegistered;

    private final void addDetector(Detector detector) {
        Detector old = this.detectors.get(detector.getName());
        // A duplicate name is logged, and the new detector replaces the old one in the map.
        if (old != null && Logger.isEnabled()) {
            Logger.e(TAG, "duplicate add detector:" + detector.getName());
        }

        this.detectors.put(detector.getName(), detector);
        detector.setAiEngine(this);
    }

    public final Detector getDetector(String detectorType) {
        return this.detectors.get(detectorType);
    }

    /**
     * Calls detect on every detector without stopping at the first registered one, so each
     * registered detector is handed enableOption before the engine runs.
     */
    private final boolean detectAll() {
        boolean anyRegistered = false;
        for (Map.Entry<String, Detector> entry : this.detectors.entrySet()) {
            boolean detected = entry.getValue().detect(this.enableOption);
            if (detected) {
                anyRegistered = true;
            }
        }
        return anyRegistered;
    }

    public final MTAiEngineResult detectFrame(MTAiEngineFrame engineFrame) {
        // In mode 0 the frame thread blocks until the model thread reaches the posted runnable. If
        // that thread runs its posts in order, register tasks queued before the runnable have
        // finished by then.
        if (this.engine.GetAiEngineMode() == 0) {
            // Reset returns a barrier broken by an earlier interruption to its initial state, so
            // await can be used again.
            this.barrier.reset();

            // If the post fails there is no wait, and detection goes ahead.
            if (MTAiEngineModelHandlerThread.Companion.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        barrier.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        e.printStackTrace();
                    }

                }
            })) {
                try {
                    this.barrier.await();
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "check module registered end");
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; this frame is still detected.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }

            }
        }

        MTAiEngineResult result = null;
        // The result stays null when no detector is registered.
        if (this.detectAll()) {
            MeituAiEngine aiEngine = this.engine;
            if (aiEngine == null) {
                throw new NullPointerException();
            }
            result = aiEngine.run(engineFrame, enableOption);
        } else if (Logger.isEnabled()) {
            Logger.d(TAG, "registered detector is zero!!! ignore detect");
        }
        return result;
    }

    public final MTAiEngineEnableOption getEnableOption() {
        return enableOption;
    }

    /**
     * An unknown name throws here, while registerDetector returns false and unregisterDetector
     * does nothing.
     */
    public final void setModelDir(String detectorType, String path) {
        Detector detector = this.detectors.get(detectorType);
        if (detector == null) {
            throw new NullPointerException();
        }

        detector.setModelDir(path);
    }

    public final void setModelPath(String detectorType, String path, String modelType) {
        Detector detector = this.detectors.get(detectorType);
        if (detector == null) {
            throw new NullPointerException();
        }

        detector.setModelPath(path, modelType);
    }

    public final boolean registerDetector(String detectorType, MTAiEngineOption option) {
        Detector detector = this.detectors.get(detectorType);
        if (detector != null) {
            return detector.requestRegister(option);
        }
        return false;
    }

    public final int getEngineMode() {
        return this.engine.GetAiEngineMode();
    }

    public final boolean needsGpu(String detectorType) {
        Detector detector = this.detectors.get(detectorType);
        if (detector == null) {
            throw new NullPointerException();
        }
        return detector.needsGpu();
    }

    public final MeituAiEngine getEngine() {
        return this.engine;
    }

    public final void unregisterDetector(String detectorType) {
        Detector detector = this.detectors.get(detectorType);
        if (detector != null) {
            detector.unregister(this.engine);
        }

    }

    public final void registerGpu() {
        // Returns at once after a successful setup.
        if (this.gpuRegistered) {
            return;
        }
        boolean needRegisterGpu = false;
        for (Map.Entry<String, Detector> entry : this.detectors.entrySet()) {
            // OR over all detectors: a single detector that needs the GPU is enough.
            needRegisterGpu |= entry.getValue().needsGpu();
        }

        if (!needRegisterGpu) {
            if (Logger.isEnabled()) {
                Logger.e(TAG, "registerGpuEnvironment ignore");
            }
            return;
        }
        long registerStart = Stopwatch.now();
        if (Logger.isEnabled()) {
            Logger.e(TAG, "registerGpuEnvironment");
        }
        // Without a current GL context on this thread nothing is registered and gpuRegistered
        // stays false, so a later call retries.
        boolean hasGlContext = GlUtil.hasCurrentContext();
        if (hasGlContext) {
            this.gpuRegistered = this.engine.registerGpuEnvironment() == 0;
        }
        long registerEnd = Stopwatch.now();
        long registerCost = Stopwatch.toMillis(registerEnd - registerStart);
        if (Logger.isEnabled()) {
            Logger.e(TAG, "registerGpuEnvironment " + this.gpuRegistered + " costTime:" +registerCost + " hasGlContext:" + hasGlContext);
        }
    }

    /**
     * Unregisters every detector but leaves the GPU environment in place; unregisterGpu tears that
     * down separately.
     */
    public final void unregisterAll() {
        for (Map.Entry<String, Detector> entry : this.detectors.entrySet()) {
            entry.getValue().unregister(engine);
        }
    }

    public final void unregisterGpu() {
        if (Logger.isEnabled()) {
            Logger.d(TAG, "unregisterGpuEnvironment isNeed:" + this.gpuRegistered);
        }
        if (this.gpuRegistered) {
            this.engine.unregisterGpuEnvironment();
            this.gpuRegistered = false;
        }
    }
}
