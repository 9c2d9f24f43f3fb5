/*
 * Runs AI detection as a render node on two paths, each with its own ComponentRunner. Non-async
 * components go to a camera runner, whose engine is the shared one unless the builder supplies an
 * engine. Async components go to a texture runner with an engine of its own. For each frame,
 * computeResult or getResult fills that runner's reused MTAiEngineFrame, lets components compute
 * options against the NodesReceivers from the NodesServer, runs detectFrame and wraps the result
 * in a DetectResult. Camera results return to components through setDataWithResult; texture
 * results are dispatched at once.
 */
package org.dallator.library.camera.detector.core.camera;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.engine.Detector;
import org.dallator.library.camera.engine.DetectorEngine;
import org.dallator.library.camera.detector.core.camera.factory.CameraDetectorComponentList;
import org.dallator.library.camera.detector.core.camera.factory.DetectorComponent;
import org.dallator.library.camera.detector.core.camera.init.BaseDetectorInitConfig;
import org.dallator.library.camera.detector.core.camera.init.MTCameraDetectorInitManager;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.RenderNode;
import org.dallator.library.camera.node.ResultNode;
import org.dallator.library.camera.node.ServiceNode;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.DataListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.tree.TreeNode;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.ObjectPool;
import org.dallator.library.gl.core.framebuffer.AttachedTexture;
import org.dallator.library.gl.core.framebuffer.Framebuffer;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;
import org.dallator.library.renderarch.arch.data.frame.RenderOutput;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * isVisible and isResultReady always return true, and most lifecycle and camera callbacks are
 * empty; only onStop, onLegacyStart, onPreviewStopped, onFocusAreaChanged and
 * getResult(CameraInfo) change detection state.
 */
public final class MTAiEngineManager extends RenderNode implements ResultNode, LifecycleListener, TreeNode<DetectorComponent>, CaptureEventListener, DataListener {

    public static final String TAG = "MTAiEngineManager";

    public static final Companion Companion = new Companion(null);

    /**
     * Every component from the builder in insertion order, returned by getChildren; this is the
     * same list object the builder holds.
     */
    private final ArrayList<DetectorComponent> components;

    /**
     * Engine for the camera path; it is the shared MTAiEngineCoreCameraInstance engine unless the
     * builder set one.
     */
    private final DetectorEngine engine;

    /**
     * Runner for the non-async components, used by computeResult, setDataWithResult and the camera
     * callbacks.
     */
    private final ComponentRunner frameProcessor;

    /**
     * Set through setNodesServer; getNodesServer throws a NullPointerException until then, so both
     * detection paths need a server set before the first frame.
     */
    private NodesServer nodesServer;
    /**
     * Results for the camera path: computeResult takes one through obtainResult, and setData
     * clears it and puts it back.
     */
    private final ObjectPool<DetectResult> resultPool = new ObjectPool<>(4);
    /**
     * Single result reused by the texture path; each getResult call overwrites it, so a caller
     * must not keep it across texture frames.
     */
    private final DetectResult resultHolder = new DetectResult();

    /**
     * Engine for the texture path; unless the builder set one, it is built per manager with
     * non-GPU work skipped.
     */
    private final DetectorEngine textureEngine;

    /**
     * Runner for the async components, used by getResult and onPreviewStopped.
     */
    private final ComponentRunner textureProcessor;


    /**
     * build() fills the component lists from CameraDetectorComponentList. The constructor replaces any engine
     * left null with a default.
     */
    public static final class Builder {

        /**
         * Non-async components; the camera runner keeps this list by reference.
         */
        private final ArrayList<DetectorComponent> cameraComponents = new ArrayList<>();

        /**
         * Every added component in insertion order; the manager keeps this list as its children.
         */
        private final ArrayList<DetectorComponent> allComponents = new ArrayList();

        /**
         * Async components; the texture runner keeps this list by reference.
         */
        private final ArrayList<DetectorComponent> textureComponents = new ArrayList<>();

        /**
         * If this is left null, the manager uses MTAiEngineCoreCameraInstance's shared engine.
         */
        private DetectorEngine engine;

        /**
         * If this is left null, the manager builds a new texture engine of its own.
         */
        private DetectorEngine textureEngine;

        /**
         * Each component goes into exactly one runner list, chosen by isAsync, and always into the
         * full list.
         */
        private final Builder addComponent(DetectorComponent component) {
            (component.isAsync() ? this.textureComponents : this.cameraComponents).add(component);
            this.allComponents.add(component);
            return this;
        }

        private final Builder applyTextureEngine(DetectorEngine textureEngine) {
            this.textureEngine = textureEngine;
            return this;
        }

        public final void setEngine(DetectorEngine aiEngine) {
            this.engine = aiEngine;
        }

        public final void setTextureEngine(DetectorEngine textureEngine) {
            this.textureEngine = textureEngine;
        }

        public final DetectorEngine getEngine() {
            return this.engine;
        }

        public final DetectorEngine getTextureEngine() {
            return this.textureEngine;
        }

        public final ArrayList<DetectorComponent> getCameraComponents() {
            return this.cameraComponents;
        }

        public final ArrayList<DetectorComponent> getAllComponents() {
            return this.allComponents;
        }

        public final ArrayList<DetectorComponent> getTextureComponents() {
            return this.textureComponents;
        }

        public final MTAiEngineManager build() {
            // Each build appends to this builder's lists, which the new manager keeps by
            // reference; building twice from one builder adds the factory's components again and
            // also changes the lists held by the first manager.
            ArrayList componentFactory = new CameraDetectorComponentList().getComponents();
            // An empty factory list leaves both runners without components, so detect returns
            // false and neither path ever calls detectFrame.
            if (!(componentFactory == null || componentFactory.isEmpty())) {
                Iterator it = componentFactory.iterator();
                while (it.hasNext()) {
                    DetectorComponent component = (DetectorComponent) it.next();
                    Intrinsics.checkExpressionValueIsNotNull(component, "component");
                    addComponent(component);
                }
            }
            if (Logger.isEnabled()) {
                Logger.debug("MTAiEngineManager", "components:" + componentFactory.size());
            }
            return new MTAiEngineManager(this, (DefaultConstructorMarker) null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Drives one engine over one component list, keeping a reused frame, a FrameState and a
     * per-component option map from one frame to the next.
     */
    public static final class ComponentRunner {

        /**
         * Options kept between frames. An entry is created from the detector's default option the
         * first time its component accepts a receiver, and it is set back to null once the
         * detector's requestRegister returns true.
         */
        private HashMap<DetectorComponent, MTAiEngineOption> componentDetectOption;

        private final DetectorEngine engine;

        /**
         * Reused for every frame on this path, so its image, texture and firstFrame fields keep
         * the last values written until they are overwritten.
         */
        private final MTAiEngineFrame frame;

        private final ArrayList<DetectorComponent> components;

        private final FrameState state;

        public ComponentRunner(DetectorEngine aiEngine, ArrayList<DetectorComponent> components) {
            Intrinsics.checkParameterIsNotNull(aiEngine, "aiEngine");
            Intrinsics.checkParameterIsNotNull(components, "components");
            this.engine = aiEngine;
            this.frame = new MTAiEngineFrame();
            this.components = components;
            this.componentDetectOption = new HashMap<>();
            this.state = new FrameState();
        }

        public final MTAiEngineFrame getFrame() {
            return this.frame;
        }

        public final ArrayList<DetectorComponent> getComponents() {
            return this.components;
        }

        public final FrameState getState() {
            return this.state;
        }

        /**
         * Hands the result to every component once for each NodesReceiver among the nodes; with
         * two receivers and three components, initialize is called six times.
         */
        public final void dispatchData(ArrayList<ServiceNode> nodesReceivers, DetectResult data) {
            Intrinsics.checkParameterIsNotNull(nodesReceivers, "nodesReceivers");
            Intrinsics.checkParameterIsNotNull(data, "data");
            for (ServiceNode serviceNode : nodesReceivers) {
                if (serviceNode instanceof NodesReceiver) {
                    for (DetectorComponent component : this.components) {
                        component.initialize((NodesReceiver) serviceNode, data);
                    }
                }
            }
        }

        /**
         * Gives every component a reference to the manager; the manager's constructor calls this
         * once for each runner.
         */
        public final void attachEngine(MTAiEngineManager aiEngineCameraComponent) {
            Intrinsics.checkParameterIsNotNull(aiEngineCameraComponent, "aiEngineCameraComponent");
            for (DetectorComponent component : this.components) {
                component.attachCamera(aiEngineCameraComponent);
            }
        }

        /**
         * Returns true when at least one component accepted at least one NodesReceiver; both
         * callers skip detectFrame and return null when it returns false.
         */
        public final boolean detect(ArrayList<ServiceNode> nodesReceivers) {
            Intrinsics.checkParameterIsNotNull(nodesReceivers, "nodesReceivers");
            boolean hasComputed = false;
            boolean first = true;
            // Service nodes that are not NodesReceivers are skipped entirely, both here and in
            // dispatchData.
            for (ServiceNode serviceNode : nodesReceivers) {
                if (serviceNode instanceof NodesReceiver) {
                    for (DetectorComponent component : this.components) {
                        // Only during the pass over the first NodesReceiver is each option stored
                        // from the previous frame pushed to its detector, so updateOption runs at
                        // most once per component per frame, however many receivers there are.
                        if (first) {
                            MTAiEngineOption aiEngineOption = this.componentDetectOption.get(component);
                            if (aiEngineOption != null) {
                                component.getDetector().updateOption(aiEngineOption);
                            }
                        }
                        NodesReceiver receiver = (NodesReceiver) serviceNode;
                        if (component.acceptNodesReceiver(receiver)) {
                            if (!hasComputed) {
                                hasComputed = true;
                            }
                            // The option is created only on first acceptance; after that the same
                            // option object is passed to computeOption for every receiver the
                            // component accepts.
                            if (this.componentDetectOption.get(component) == null) {
                                HashMap hashMap = this.componentDetectOption;
                                Intrinsics.checkExpressionValueIsNotNull(component, "detector");
                                Detector detector = component.getDetector();
                                if (detector == null) {
                                    Intrinsics.throwNpe();
                                }
                                hashMap.put(component, detector.getDefaultOption());
                            }
                            MTAiEngineOption option = this.componentDetectOption.get(component);
                            if (option == null) {
                                Intrinsics.throwNpe();
                            }
                            Intrinsics.checkExpressionValueIsNotNull(option, "componentDetectOption[detector]!!");
                            component.computeOption(receiver, option, this.state);
                            // Async components call registerGpu each time they accept a receiver;
                            // flushEngine calls unregisterGpu.
                            if (component.isAsync()) {
                                this.engine.registerGpu();
                            }
                        }
                    }
                    first = false;
                }
            }
            // After all receivers, each component that holds an option prepares it with the frame
            // state. When requestRegister returns true the entry is cleared, so the next frame
            // skips updateOption for it and rebuilds it from the default option if a receiver is
            // accepted.
            for (DetectorComponent component : this.components) {
                MTAiEngineOption option = this.componentDetectOption.get(component);
                if (option != null) {
                    component.prepareFrame(option, this.state);
                    if (component.getDetector().requestRegister(option)) {
                        HashMap hashMap = this.componentDetectOption;
                        Intrinsics.checkExpressionValueIsNotNull(component, "detector");
                        hashMap.put(component, null);
                    }
                }
            }
            return hasComputed;
        }

        /**
         * Clears firstFrame after a texture detection; onPreviewStopped sets it back to true.
         */
        public final void resetFrame() {
            if (this.frame.firstFrame) {
                this.frame.firstFrame = false;
            }
        }

        /**
         * Called from onLegacyStart for both runners.
         */
        public final void flushEngine() {
            this.engine.unregisterGpu();
        }

        /**
         * Called from onStop; passes this runner's engine to each component's registerWithManager.
         */
        public final void detachEngine() {
            for (DetectorComponent component : this.components) {
                component.registerWithManager(this.engine);
            }
        }
    }

    /**
     * Both engines are settled before the runners are created, and attachEngine runs last, after
     * every field of this class has been assigned, because it hands this manager to the
     * components.
     */
    private MTAiEngineManager(Builder builder) {
        DetectorEngine detectorEngine;
        if (builder.getEngine() == null) {
            // Managers built without an engine all share this one process-wide engine.
            detectorEngine = MTAiEngineCoreCameraInstance.Companion.getInstance().getEngine();
        } else {
            detectorEngine = builder.getEngine();
            if (detectorEngine == null) {
                Intrinsics.throwNpe();
            }
        }
        this.engine = detectorEngine;
        DetectorEngine textureEngine;
        if (builder.getTextureEngine() == null) {
            // A texture engine built here belongs only to this manager; it skips non-GPU work and
            // takes the same model directory from the config as the shared engine.
            DetectorEngine.Builder async = new DetectorEngine.Builder(2).withSkipNonGpu(true);
            BaseDetectorInitConfig config = MTCameraDetectorInitManager.Companion.getInstance().getConfig();
            if (config != null) {
                String directory = config.getDetectorType();
                if (directory != null) {
                    if (directory == null) {
                        Intrinsics.throwNpe();
                    }
                    async.withModelDir(directory);
                }
            }
            textureEngine = async.build();
        } else {
            textureEngine = builder.getTextureEngine();
            if (textureEngine == null) {
                Intrinsics.throwNpe();
            }
        }
        this.textureEngine = textureEngine;
        this.frameProcessor = new ComponentRunner(this.engine, builder.getCameraComponents());
        this.textureProcessor = new ComponentRunner(this.textureEngine, builder.getTextureComponents());
        this.components = builder.getAllComponents();
        this.frameProcessor.attachEngine(this);
        this.textureProcessor.attachEngine(this);
    }

    public MTAiEngineManager(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    // Maps a rotation in degrees to the matching EXIF orientation value.
    private final int rotationToOrientation(int rotation) {
        if (rotation == 0) {
            return 1;
        }
        if (rotation == 90) {
            return 6;
        }
        // Any angle other than 0, 90, 180 or 270, such as -90 or 360, falls back to 1, the same as
        // 0.
        if (rotation != 180) {
            return rotation != 270 ? 1 : 8;
        }
        return 3;
    }

    /**
     * Texture results go to the async components at once, while camera results wait for
     * setDataWithResult.
     */
    private final void dispatchTextureResult(DetectResult detectResult) {
        ArrayList<ServiceNode> nodes = getNodesServer().getServiceNodes();
        if (nodes != null) {
            this.textureProcessor.dispatchData(nodes, detectResult);
        }
    }

    /**
     * Null data or a null frame leaves the frame untouched, so it still holds the previous frame's
     * image.
     */
    private final void fillFrameFromCamera(DetectionFrameData cameraData, MTAiEngineFrame frame) {
        MTAiEngineImage mTAiEngineImage;
        String expression;
        if (cameraData == null || frame == null) {
            return;
        }
        // Direct RGBA buffers are passed as they are; other buffers pass their backing array, and
        // ByteBuffer.array() throws if that array is not accessible.
        if (cameraData.isRgbaData) {
            ByteBuffer rgbaBuffer = cameraData.rgbaData.data;
            Intrinsics.checkExpressionValueIsNotNull(rgbaBuffer, "cameraDetectFrameData.rgbaData.data");
            if (rgbaBuffer.isDirect()) {
                mTAiEngineImage = MTAiEngineImage.createImageFromFormatByteBuffer(cameraData.rgbaData.width, cameraData.rgbaData.height, cameraData.rgbaData.data, 1, rotationToOrientation(cameraData.rgbaData.rotation), cameraData.rgbaData.stride);
            } else {
                mTAiEngineImage = MTAiEngineImage.createImageFromFormatByteArray(cameraData.rgbaData.width, cameraData.rgbaData.height, cameraData.rgbaData.data.array(), 1, rotationToOrientation(cameraData.rgbaData.rotation), cameraData.rgbaData.stride);
            }
            // The string only labels the null-check failure message.
            expression = "if (cameraDetectFrameDat\u2026stride)\n                }";
        } else {
            // The YUV branch passes its width where the RGBA branches pass a stride.
            mTAiEngineImage = MTAiEngineImage.createImageFromFormatByteArray(cameraData.yuvData.width, cameraData.yuvData.height, cameraData.yuvData.data, 4, rotationToOrientation(cameraData.yuvData.rotation), cameraData.yuvData.width);
            expression = "MTAiEngineImage.createIm\u2026tFrameData.yuvData.width)";
        }
        Intrinsics.checkExpressionValueIsNotNull(mTAiEngineImage, expression);
        frame.colorImage = mTAiEngineImage;
        // Only the camera path copies captureFrame; the texture path sets frameTextureID instead.
        frame.captureFrame = cameraData.captureFrame;
    }

    /**
     * Builds the image the same way as fillFrameFromCamera and also stores the texture id of the
     * drawing framebuffer's attachment, which getResult then checks for zero.
     */
    private final void fillFrameFromTexture(RenderOutput data, MTAiEngineFrame frame) {
        MTAiEngineImage mTAiEngineImage;
        String expression;
        // Null data logs an error only when logging is enabled, and in either case leaves the
        // frame unchanged.
        if (data == null) {
            if (Logger.isEnabled()) {
                Logger.error("MTAiEngineManager", "processTexture render frame data error!!!");
                return;
            }
            return;
        }
        if (data.isRgbaData) {
            ByteBuffer rgbaBuffer = data.rgbaData.data;
            Intrinsics.checkExpressionValueIsNotNull(rgbaBuffer, "renderFrameData.rgbaData.data");
            if (rgbaBuffer.isDirect()) {
                mTAiEngineImage = MTAiEngineImage.createImageFromFormatByteBuffer(data.rgbaData.width, data.rgbaData.height, data.rgbaData.data, 1, rotationToOrientation(data.rgbaData.rotation), data.rgbaData.stride);
            } else {
                mTAiEngineImage = MTAiEngineImage.createImageFromFormatByteArray(data.rgbaData.width, data.rgbaData.height, data.rgbaData.data.array(), 1, rotationToOrientation(data.rgbaData.rotation), data.rgbaData.stride);
            }
            expression = "if (renderFrameData.rgba\u2026ata.stride)\n            }";
        } else {
            mTAiEngineImage = MTAiEngineImage.createImageFromFormatByteArray(data.yuvData.width, data.yuvData.height, data.yuvData.data, 4, rotationToOrientation(data.yuvData.rotation), data.yuvData.width);
            expression = "MTAiEngineImage.createIm\u2026rFrameData.yuvData.width)";
        }
        Intrinsics.checkExpressionValueIsNotNull(mTAiEngineImage, expression);
        frame.colorImage = mTAiEngineImage;
        Framebuffer framebuffer = data.drawingFbo;
        Intrinsics.checkExpressionValueIsNotNull(framebuffer, "renderFrameData.drawingFbo");
        AttachedTexture textureAttachFromFBO = framebuffer.getAttachTexture();
        Intrinsics.checkExpressionValueIsNotNull(textureAttachFromFBO, "renderFrameData.drawingFbo.attachTexture");
        frame.frameTextureID = textureAttachFromFBO.getTextureId();
    }

    /**
     * Creates a new result when the pool returns null, so the camera path gets a result even
     * before any has been released through setData.
     */
    private final DetectResult obtainResult() {
        DetectResult result = this.resultPool.acquire();
        if (result == null) {
            return new DetectResult();
        }
        return result;
    }

    /**
     * Searches the camera engine first and then the texture engine, so a type found in both
     * resolves to the camera engine's detector.
     */
    public final Detector getDetector(String detectorType) {
        Intrinsics.checkParameterIsNotNull(detectorType, "detectorType");
        Detector detector = this.engine.getDetector(detectorType);
        if (detector != null) {
            return detector;
        }
        return this.textureEngine.getDetector(detectorType);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public NodesServer getNodesServer() {
        NodesServer nodesServer = this.nodesServer;
        if (nodesServer == null) {
            Intrinsics.throwNpe();
        }
        return nodesServer;
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        super.setNodesServer(nodesServer);
        this.nodesServer = nodesServer;
    }

    @Override
    public String getName() {
        return "MTAiEngineManager";
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public Object computeResult(DetectionFrameData cameraData, Map<String, Object> params) {
        // The YUV buffer must be non-null even when the frame carries RGBA data, so a frame with a
        // null YUV buffer yields null.
        if (cameraData == null || cameraData.yuvData.data == null) {
            if (Logger.isEnabled()) {
                Logger.error("MTAiEngineManager", "yuvData is null, please check data");
            }
            return null;
        }
        // The camera runner's frame is reused, so filling it overwrites the previous frame's
        // image.
        MTAiEngineFrame frame = this.frameProcessor.getFrame();
        fillFrameFromCamera(cameraData, frame);
        ArrayList nodes = getNodesServer().getServiceNodes();
        if (nodes == null) {
            return false;
        }
        // The FrameState mirrors firstFrame for this frame's computeOption and prepareFrame calls.
        this.frameProcessor.getState().reset();
        this.frameProcessor.getState().setEnabled(frame.firstFrame);
        boolean computed = this.frameProcessor.detect(nodes);
        // When no component accepts a receiver, detectFrame is skipped and firstFrame stays set
        // until a frame is actually detected.
        if (!computed) {
            return null;
        }
        if (frame.firstFrame && Logger.isEnabled()) {
            Logger.debug("MTAiEngineManager", "curr is first frame:" + frame.firstFrame + ' ');
        }
        MTAiEngineResult mTAiEngineResult = this.engine.detectFrame(frame);
        // firstFrame is cleared only after detectFrame, so the engine sees it set on the first
        // detected frame after a camera event marks it.
        if (frame.firstFrame) {
            frame.firstFrame = false;
        }
        // The caller gets the pooled result and hands it back through setData; setDataWithResult
        // only dispatches it.
        DetectResult aiResult = obtainResult();
        aiResult.setResult(mTAiEngineResult);
        return aiResult;
    }

    @Override
    public Object getResult(RenderOutput data) {
        DetectResult result = null;
        // As on the camera path, the YUV buffer must be non-null whatever the pixel format is.
        if (data == null || data.yuvData.data == null) {
            if (Logger.isEnabled()) {
                Logger.error("MTAiEngineManager", "processTexture yuvData is null, please check data");
            }
            return null;
        }
        MTAiEngineFrame frame = this.textureProcessor.getFrame();
        fillFrameFromTexture(data, frame);
        // A zero texture id returns null before any component runs, and firstFrame stays
        // unchanged.
        if (frame.frameTextureID == 0) {
            return null;
        }
        ArrayList nodes = getNodesServer().getServiceNodes();
        // With no service nodes the method returns null, because result starts out null.
        if (nodes != null) {
            this.textureProcessor.getState().reset();
            this.textureProcessor.getState().setEnabled(frame.firstFrame);
            boolean computed = this.textureProcessor.detect(nodes);
            if (!computed) {
                return null;
            }
            MTAiEngineResult mTAiEngineResult = this.textureEngine.detectFrame(frame);
            // The texture path clears firstFrame through resetFrame, and only onPreviewStopped
            // sets it back.
            this.textureProcessor.resetFrame();
            result = this.resultHolder;
            result.setResult(mTAiEngineResult);
            // Dispatch happens before the return, so async components receive the result during
            // this same call.
            dispatchTextureResult(result);
        }
        return result;
    }

    @Override
    public boolean isResultReady() {
        return true;
    }

    @Override
    public void onCreate(CameraHandle cameraHandle) {
    }

    @Override
    public void onCreate(CameraHandle cameraHandle, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(CameraHandle cameraHandle) {
    }

    @Override
    public void onStart(CameraHandle cameraHandle, Bundle savedInstanceState) {
    }

    @Override
    public void onResume(CameraHandle cameraHandle) {
    }

    @Override
    public void onResume(CameraHandle cameraHandle, Bundle savedInstanceState) {
    }

    @Override
    public void onPause(CameraHandle cameraHandle) {
    }

    @Override
    public void onStop(CameraHandle cameraHandle) {
        // Passes each runner's engine to every component's registerWithManager, for camera and
        // async components alike.
        this.frameProcessor.detachEngine();
        this.textureProcessor.detachEngine();
    }

    @Override
    public void onLegacyStart() {
        // Calls unregisterGpu on both engines; registerGpu is called only from detect, for async
        // components.
        this.frameProcessor.flushEngine();
        this.textureProcessor.flushEngine();
    }

    @Override
    public void onLegacyStop() {
    }

    @Override
    public void onRenderFrame(RenderFrame renderFrame) {
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onPreviewStopped() {
        // Marks the next detected texture frame as the first one.
        this.textureProcessor.getFrame().firstFrame = true;
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onFlashModeChanged(MTCamera camera, MTCamera.CameraInfo cameraConfig) {
    }

    @Override
    public void getResult(MTCamera.CameraInfo cameraConfig) {
        // Marks the next detected camera frame as the first one, as onFocusAreaChanged also does.
        this.frameProcessor.getFrame().firstFrame = true;
    }

    @Override
    public void onFocusAreaChanged(MTCamera.FocusArea newRatio, MTCamera.FocusArea oldRatio) {
        Intrinsics.checkParameterIsNotNull(newRatio, "newRatio");
        Intrinsics.checkParameterIsNotNull(oldRatio, "oldRatio");
        // A focus change marks the camera path's next frame as first; the texture path's frame is
        // left unchanged.
        this.frameProcessor.getFrame().firstFrame = true;
    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea currentRatio) {
        Intrinsics.checkParameterIsNotNull(currentRatio, "currentRatio");
    }

    @Override
    public void onZoomStart() {
    }

    @Override
    public void onZoomEnd() {
    }

    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onAutoFocusEnd() {
    }

    @Override
    public void onCaptureStarted() {
    }

    @Override
    public void onCaptureFinished() {
    }

    @Override
    public void onSaved(String filePath) {
    }

    @Override
    public void onCaptureFailed(String reason) {
    }

    @Override
    public List<DetectorComponent> getChildren() {
        // Returns the builder's full list, which covers both camera and async components.
        return this.components;
    }

    @Override
    public String getTag() {
        return "MTAiEngineManager";
    }

    @Override
    public void setData(Object data) {
        // Only DetectResults are taken back; each is emptied before it returns to the pool, so the
        // pool holds no engine results, and the caller must not use the object afterwards.
        if (data instanceof DetectResult) {
            ((DetectResult) data).setResult(null);
            ((ObjectPool) this.resultPool).release(data);
        }
    }

    @Override
    public void setDataWithResult(Object data, RenderOutput renderFrameData) {
        if (!(data instanceof DetectResult)) {
            return;
        }
        DetectResult aiResult = (DetectResult) data;
        ArrayList nodes = getNodesServer().getServiceNodes();
        if (nodes != null) {
            this.frameProcessor.dispatchData(nodes, aiResult);
        }
    }
}
