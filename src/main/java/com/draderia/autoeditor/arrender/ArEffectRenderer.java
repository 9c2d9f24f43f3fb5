/*
 * Drives a native AR kernel that draws makeup, hair and AR configurations onto camera textures,
 * feeding it face tracking results, captured images, rotation-sensor data and DL3D meshes.
 * onLegacyStop sets up the kernel globals and the engine, and onLegacyStart tears them down;
 * between those calls isReady gates nearly every kernel call. Each frame, the ArFrameHook returned
 * by createRenderNode calls processFrame, whose ArFrameProcessor refreshes algorithm data, applies
 * the hair intensity or a queued AR param, pushes preview, image, texture, AR and DL3D data, and
 * then draws. Makeup arrives through setMakeupParams, which parses plists into plistDataMap keyed
 * first by face and then by type, while setArParam only queues a config for the next frame. The
 * makeup and AR maps are guarded either by the monitor on this or by lock, depending on the
 * method.
 */
package com.draderia.autoeditor.arrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.ar.bean.FaceLiftParams;
import com.draderia.autoeditor.artracking.DetectLayout;
import com.draderia.autoeditor.artracking.Outline;
import com.draderia.autoeditor.camera.base.BaseCameraRenderer;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.makeup.callback.MakeupDataSource;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.view.c.MakeupParseEvent;
import com.draderia.autoeditor.facedata.ArKernelConfig;
import com.draderia.autoeditor.facedata.FaceReconstructor2D;
import com.draderia.autoeditor.facedata.FaceReconstructor3D;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.dallator.core.types.NativeBitmap;
import org.dallator.libmt3dface.data.MTFace3DReconstructData;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.library.util.Debug.Debug;
import org.dallator.mtlab.MTAiInterface.MTDL3DModule.MTDL3D;
import org.dallator.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption;
import org.dallator.mtlab.MTAiInterface.MTDL3DModule.MTDL3DResult;
import org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute.MTDL3DMesh;
import org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute.MTDL3DNet;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute.MTAge;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute.MTGender;
import org.dallator.mtlab.MTAiInterface.MeituAiEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;
import org.dallator.mtlab.arkernelinterface.callback.ARKernelCallback;
import org.dallator.mtlab.arkernelinterface.core.ARKernelAugmentedRealityDataInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelFace3DReconstructorInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelFaceDL3DReconstructorInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelImageDataInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelPreviewDataInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ARKernelTextureDataInterfaceJNI;
import org.dallator.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import org.dallator.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import org.dallator.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI;
import org.greenrobot.eventbus.EventBus;

public class ArEffectRenderer extends BaseCameraRenderer implements Outline {
    private static final String TAG = "a";
    /**
     * Outer key is the face key given by callers: the face key from the makeup maps, or 0 for an
     * AR config. The inner key is the makeup or AR type, and the value is its parsed
     * configuration. The map is null until first built and is set back to null by
     * clearMakeupPlistData.
     */
    private Map<Integer, Map<Integer, ARKernelPlistDataInterfaceJNI>> plistDataMap;
    private ARKernelInterfaceJNI kernel;
    private ARKernelTextureDataInterfaceJNI textureData = new ARKernelTextureDataInterfaceJNI();
    private ARKernelImageDataInterfaceJNI imageData = new ARKernelImageDataInterfaceJNI();
    private ARKernelPreviewDataInterfaceJNI previewData = new ARKernelPreviewDataInterfaceJNI();
    private ARKernelFaceDL3DReconstructorInterfaceJNI faceDl3dData = new ARKernelFaceDL3DReconstructorInterfaceJNI();
    /**
     * Cleared by each pushFrameImage call and set after runDl3dEngine finishes, so DL3D runs at
     * most once per captured image.
     */
    private boolean dl3dDone = false;
    private FaceReconstructor2D faceDataProcessor;
    private ARKernelFace3DReconstructorInterfaceJNI face3DReconstructor = new ARKernelFace3DReconstructorInterfaceJNI();
    private ARKernelAugmentedRealityDataInterfaceJNI arData = new ARKernelAugmentedRealityDataInterfaceJNI();
    private ARKernelPlistDataInterfaceJNI hairPlistData;
    /**
     * Scale for the hair configuration's slider with flag 4133. render reapplies it every frame
     * while hair data is loaded; the default of 1 keeps that slider at its default value.
     */
    private float intensity = 1f;
    /**
     * Filled by face3DReconstructorCallback with one reconstruction per face in faceResult, then
     * handed to fillJni.
     */
    MTFace3DReconstructData[] face3DReconstructData;
    private byte[] grayBytes;
    private byte[] rgbaBytes;
    /**
     * The AR configuration to apply next. applyPendingArParam reloads or updates from it, and it
     * is never cleared here once it has been set.
     */
    private ArConfigModel currentArParam;
    /**
     * AR params keyed by AR type. containsArParam uses it to choose between updating parameters in
     * place and rebuilding everything.
     */
    private Map<Integer, ArConfigModel> arParamMap;
    /**
     * Set by setArParam and cleared by applyPendingArParam. render reads it only when no hair
     * configuration is loaded.
     */
    private boolean hasPendingArParam;
    /**
     * Mutable copy of the last image passed to pushFrameImage. It is the input to runDl3dEngine
     * and is recycled in onLegacyStart.
     */
    private Bitmap captureBitmap;
    private ARKernelPlistDataInterfaceJNI arConfigPlist;
    private int faceCount = 0;
    /**
     * Latest face result stored by onFaceResult. The 3D callback, updateFaceMesh,
     * updateFaceDataIfNeeded and updateAlgorithmData all read it.
     */
    private MTFaceResult faceResult = null;
    /**
     * When true, render skips updateAlgorithmData, initializeEngine sets kernel option 6 to false,
     * and loadArConfiguration loads its plist.
     */
    public boolean disableFaceTracking = false;

    private ArFrameProcessor frameProcessor = new ArFrameProcessor();
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    /**
     * Latest quaternion from the rotation-vector listener. It is null until the first event
     * arrives, and onRenderFrame reads whichever array was set last.
     */
    private final AtomicReference<float[]> gyroQuaternion = new AtomicReference<>();
    private boolean isFrontCamera;
    /**
     * Set by onOrientationChanged, with 90 as the starting value. Only getPreviewRatio reads it.
     */
    private int displayRotation = 90;
    /**
     * viewRect and surfaceRect are both filled by onRegionChanged. Only viewRect is forwarded to
     * trackingHelper.
     */
    private final AtomicReference<Rect> viewRect = new AtomicReference<>();
    private final AtomicReference<Rect> surfaceRect = new AtomicReference<>();
    /**
     * Holds the aspect ratio last passed to onAspectRatioChanged. getPreviewRatio maps it to a
     * resolution.
     */
    private final AtomicReference<MTCamera.AspectRatio> cameraFacing = new AtomicReference<>();
    /**
     * isReady needs running, engineReady and a kernel. onLegacyStop sets running before
     * initializing, and onLegacyStart clears both flags before releasing.
     */
    private final AtomicBoolean running = new AtomicBoolean();
    private AtomicBoolean engineReady = new AtomicBoolean(false);
    /**
     * Result of starting the sound service. It gates BGM playback and decides the music volume in
     * initializeEngine.
     */
    private AtomicBoolean soundServiceStarted = new AtomicBoolean(false);
    /**
     * Merged from the saved bundle under "ARKernelComponent" and written back by onCreate.
     * initializeEngine reads SOUND_ENABLE from it.
     */
    private final Bundle componentState = new Bundle();
    private final FaceLiftParams faceLiftParams = new FaceLiftParams();
    /**
     * Supplies the face id that applyStringParam writes to each part. When null, part face ids are
     * left as they are.
     */
    private MakeupDataSource makeupFaceIdProvider;

    /**
     * Target visibility for parts of type 17. It is set from the GL3 support check during the
     * first initialization.
     */
    private boolean partControlVisible = true;
    /**
     * Created on the first onFaceResult call while ready, and reused afterwards.
     */
    private ARKernelFaceInterfaceJNI faceData = null;
    /**
     * Guards kernel initialization and release and the building and applying of plist maps. It is
     * separate from the monitor on this, which covers AR param state and clearMakeupPlistData.
     */
    private final Object lock = new Object();
    private Context appContext;

    /**
     * Receives view bounds from updateViewRect and this renderer as its outline from onStart.
     */
    private DetectLayout trackingHelper = new DetectLayout();
    private SensorEventListener sensorListener = new SensorEventListener() {
        // Turns each rotation-vector reading into a quaternion for gyroQuaternion. An event with
        // null values changes nothing.
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            if (values != null) {
                float[] quaternion = new float[4];
                try {
                    // Fills the four-element array from the rotation vector. If the conversion
                    // throws, this reading is dropped and the previous quaternion stays in place.
                    SensorManager.getQuaternionFromVector(quaternion, values);
                } catch (Exception ignored) {
                    return;
                }
                gyroQuaternion.set(quaternion);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final ArFrameHook rendererHook = new ArFrameHook();
    /**
     * Only the 3D reconstruction hooks do work. The timer, message, freeze and painting callbacks
     * are empty.
     */
    private final ARKernelCallback kernelCallback = new ARKernelCallback() {
        @Override
        public void internalTimerCallback(float renderTime, float totalTime) {
        }

        @Override
        public void messageCallback(String msgType, String msgData) {
        }

        @Override
        public void isInFreezeState(boolean freeze) {
        }

        @Override
        public void isInPainting(boolean painting) {
        }

        @Override
        public void isExistLastPaintCanUndo(boolean canUndo) {
        }

        // Runs only while both the reconstructor and this renderer are ready. With no faces in
        // faceResult it leaves face3DReconstructData as it was and pushes nothing.
        @Override
        public void face3DReconstructorCallback(int faceIndex, int type, int action, boolean isLeft, boolean isRight, long pointer) {
            if (FaceReconstructor3D.getInstance().isReady() && isReady()) {
                if (faceResult == null || faceResult.faces == null || faceResult.faces.length <= 0) {
                    return;
                }
                // Recreated if null so that fillJni below has a target to fill.
                if (face3DReconstructor == null) {
                    face3DReconstructor = new ARKernelFace3DReconstructorInterfaceJNI();
                }
                // one reconstruction entry per detected face
                face3DReconstructData = new MTFace3DReconstructData[faceResult.faces.length];
                for (int i = 0; i < faceResult.faces.length; i++) {
                    // Each face index from 0 upward is reconstructed with the callback's own type,
                    // action, pointer and side flags.
                    MTFace3DReconstructData faceReconstruct3DData = FaceReconstructor3D.getInstance().reconstructFace(i, type, action, pointer, isLeft, isRight);
                    face3DReconstructData[i] = faceReconstruct3DData;
                }

                // For types 1 and 3 the reconstructor is reset after all faces are reconstructed
                // but before fillJni runs.
                if (type == 1 || type == 3) {
                    FaceReconstructor3D.getInstance().reset();
                }

                // The kernel receives the reconstruction only when fillJni returns true.
                if (FaceReconstructor3D.getInstance().fillJni(face3DReconstructData, face3DReconstructor, true)) {
                    kernel.setNativeData(face3DReconstructor);
                }
            }
        }

        // This callback and the next two return 0 until the reconstructor is ready. After that
        // they return the pointer it gives for the template face, for a face index, or for a face
        // scaled by fovy and scale.
        @Override
        public long face3DReconstructorGetMeanFaceCallback() {
            if (FaceReconstructor3D.getInstance().isReady()) {
                return FaceReconstructor3D.getInstance().getTemplatePointer();
            }
            return 0;
        }

        @Override
        public long face3DReconstructorGetNeuFaceCallback(int faceIndex) {
            if (FaceReconstructor3D.getInstance().isReady()) {
                return FaceReconstructor3D.getInstance().getFacePointer(faceIndex);
            }
            return 0;
        }

        @Override
        public long face3DReconstructorGetPerspectMVPCallback(int faceIndex, float fovy, int scale) {
            if (FaceReconstructor3D.getInstance().isReady()) {
                return FaceReconstructor3D.getInstance().getScaledFacePointer(faceIndex, fovy, scale);
            }
            return 0;
        }
    };

    public ArEffectRenderer(Context context) {
        this(context, null, null);
    }

    /**
     * Only the base renderer is set up here, and engineReady is forced false. The kernel is built
     * in onLegacyStop, and the context is kept for kernel globals, the GL3 check and the AI
     * engine.
     */
    public ArEffectRenderer(Context context, CameraInput cameraInput, DefaultEngineImpl enable) {
        super(context, cameraInput, enable, true);
        engineReady.set(false);
        appContext = context;
    }

    /**
     * Does work only when face tracking is disabled. It parses the bundled face-rect plist,
     * prepares and applies it, and reloads part control; arConfigPlist keeps it so onLegacyStart
     * can delete it.
     */
    private void loadArConfiguration() {
        if (!disableFaceTracking) {
            return;
        }

        ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = kernel.parserConfiguration("facerect/ar/configuration.plist");
        plistDataInterfaceJNI.prepare();
        plistDataInterfaceJNI.setApply(true);
        arConfigPlist = plistDataInterfaceJNI;
        kernel.reloadPartControl();
    }

    /**
     * Forwards the last view rect only when ready and once a rect exists. It runs after engine
     * init, region changes and aspect changes, so the bounds arrive in whichever of those comes
     * last.
     */
    private void updateViewRect() {
        if (isReady()) {
            Rect rect = viewRect.get();
            if (rect != null) {
                trackingHelper.setBounds(rect);
            }
        }
    }

    /**
     * The map is set to null only when it has entries; an empty map is left in place.
     * containsArParam returns false for either.
     */
    private void clearArParamMap() {
        if (arParamMap != null && !arParamMap.isEmpty()) {
            arParamMap.clear();
            arParamMap = null;
        }
    }

    /**
     * Releases every parsed makeup or AR plist, stopping BGM and deleting each from the kernel,
     * then drops plistDataMap and arParamMap. Holding the monitor on this keeps it from
     * interleaving with setArParam and applyPendingArParam.
     */
    private void clearMakeupPlistData() {

        synchronized (this) {
            if (plistDataMap != null && !plistDataMap.isEmpty()) {

                // Null inner entries are skipped. The map is nulled afterwards so that released
                // configurations cannot be reached again.
                for (int path : plistDataMap.keySet()) {
                    Map<Integer, ARKernelPlistDataInterfaceJNI> pathMap = plistDataMap.get(path);

                    for (ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI : pathMap.values()) {
                        if (plistDataInterfaceJNI != null) {
                            releasePlistData(plistDataInterfaceJNI);
                        }
                    }
                }

                plistDataMap.clear();
                plistDataMap = null;
            }

            clearArParamMap();
        }

    }

    // maps the display rotation and camera side to the kernel's device orientation type
    private int computeOrientationType(boolean frontCamera, int displayRotation) {
        // Back-camera codes are the front-camera codes plus 4. For example, rotation 180 gives 4
        // for the front camera and 8 for the back; 90 and any unlisted value fall to default and
        // give 1 or 5.
        switch (displayRotation) {
            case 0:
                return frontCamera ? 2 : 6;
            case 180:
                return frontCamera ? 4 : 8;
            case 270:
                return frontCamera ? 3 : 7;
            default:
                return frontCamera ? 1 : 5;
        }
    }

    /**
     * Builds a new map with one inner map per face key. Each param with a non-empty plist path is
     * parsed through loadPlistData and stored under its makeup type, so a later param of the same
     * type replaces an earlier one. Null or empty input gives an empty map rather than null.
     */
    private Map<Integer, Map<Integer, ARKernelPlistDataInterfaceJNI>> buildPlistDataMap(Map<Integer, HashMap<Integer, MakeupParam>> makeupParams) {
        Map<Integer, Map<Integer, ARKernelPlistDataInterfaceJNI>> plistDataMap = new HashMap<>(16);
        synchronized (lock) {
            if (makeupParams != null && !makeupParams.isEmpty()) {

                for (int faceId : makeupParams.keySet()) {

                    Map<Integer, ARKernelPlistDataInterfaceJNI> makeupControlDataMap = new HashMap<>(16);
                    Map<Integer, MakeupParam> makeupMap = makeupParams.get(faceId);

                    for (MakeupParam makeupParam : makeupMap.values()) {

                        // If the renderer stops being ready during the build, this face's map is
                        // emptied and the loop stops. The empty map is still stored, and later
                        // faces hit the same check right away.
                        if (!isReady()) {
                            makeupControlDataMap.clear();
                            break;
                        }

                        if (makeupParam != null && !TextUtils.isEmpty(makeupParam.getPlistPath())) {
                            int makeupType = makeupParam.getMakeupType();
                            int makeupId = makeupParam.getMakeupId();
                            String plistPath = makeupParam.getPlistPath();
                            String materialPath = makeupParam.getResourcePath();
                            // Integer division marks only types 400000 to 400999 as special. For
                            // example, 400123 / 1000 is 400, so the parser gets 1, while 401000
                            // gives 401 and the parser gets -1.
                            boolean specialEffectType = makeupParam.getMakeupType() / 1000 == 400;
                            // A failed parse still stores the returned object; null is stored only
                            // when the parser returns null.
                            ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = loadPlistData(makeupId, plistPath, materialPath, specialEffectType);
                            makeupControlDataMap.put(makeupType, plistDataInterfaceJNI);
                        }
                    }

                    plistDataMap.put(faceId, makeupControlDataMap);
                }
            }

            return plistDataMap;
        }
    }

    /**
     * An empty plist path returns null without touching the kernel. Otherwise the plist is parsed,
     * a MakeupParseEvent carries the parse outcome and id, and only successfully parsed data is
     * prepared. The file-existence checks only feed the log.
     */
    private ARKernelPlistDataInterfaceJNI loadPlistData(int id, String plistPath, String materialPath, boolean special) {

        if (TextUtils.isEmpty(plistPath)) {
            return null;
        } else {
            boolean existMaterial = FileHelper.fileExists(materialPath);
            boolean existParsePlist = FileHelper.fileExists(plistPath);
            Logger.logWarning(TAG, "loadPlistDataOnGLThread materialIsExist :" + existMaterial + ", configFileIsExist :" + existParsePlist);
            ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = kernel.parserMTDataConfiguration(plistPath, materialPath, "", special ? 1 : -1);
            Logger.logWarning(TAG, "loadPlistDataOnGLThread makeupId :" + id + ", configFilePath :" + plistPath + ", materialBasePath :" + materialPath + ", plistDataInterfaceJNI == null ?" + (plistDataInterfaceJNI == null));
            if (plistDataInterfaceJNI != null) {
                if (!plistDataInterfaceJNI.isParseSuccess()) {
                    Logger.logInfo(TAG, "isParseSuccess fail :" + id);
                    EventBus.getDefault().post(new MakeupParseEvent(false, id));
                } else {
                    EventBus.getDefault().post(new MakeupParseEvent(true, id));
                    plistDataInterfaceJNI.prepare();
                }
            }
            return plistDataInterfaceJNI;
        }
    }


    /**
     * Sets the kernel's global context, log level and builtin directory. A null context skips all
     * three. onLegacyStop calls this before initializeEngine.
     */
    private void initKernelGlobal(Context context) {
        if (context == null) {
            return;
        }

        ARKernelGlobalInterfaceJNI.setContext(context.getApplicationContext());
        ARKernelGlobalInterfaceJNI.setInternalLogLevel(0);
        ARKernelGlobalInterfaceJNI.setDirectory("ARKernelBuiltin", 0);
    }


    /**
     * Reads the same keys that onCreate writes. Component entries are merged into componentState,
     * and face-lift values are copied into the existing faceLiftParams instead of replacing it. A
     * null bundle or a missing key leaves state unchanged.
     */
    private void restoreState(Bundle state) {
        if (state != null) {
            Bundle componentBundle = state.getBundle("ARKernelComponent");
            if (componentBundle != null) {
                this.componentState.putAll(componentBundle);
            }

            FaceLiftParams param = state.getParcelable("FACE_LIFT_PARAM");

            if (param != null) {
                faceLiftParams.setParams(param.getParams());
            }
        }
    }

    /**
     * For each configuration it prepares and applies it, starts BGM when the sound service runs,
     * pushes the string parameter of the AR param whose type matches the inner key, and then sets
     * type-17 visibility. arParamMap must be non-null whenever plistDataMap has entries, because
     * it is read for each entry.
     */
    private void prepareArParams(Map<Integer, Map<Integer, ARKernelPlistDataInterfaceJNI>> plistDataMap, Map<Integer, ArConfigModel> arParamMap) {
        if (plistDataMap != null && !plistDataMap.isEmpty()) {

            for (int faceId : plistDataMap.keySet()) {

                Map<Integer, ARKernelPlistDataInterfaceJNI> makeupMap = plistDataMap.get(faceId);

                for (Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> entry : makeupMap.entrySet()) {

                    ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = entry.getValue();

                    if (plistDataInterfaceJNI != null) {
                        plistDataInterfaceJNI.prepare();
                        plistDataInterfaceJNI.setApply(true);

                        if (plistDataInterfaceJNI.hasBGM() && soundServiceStarted.get()) {
                            plistDataInterfaceJNI.playBGM();
                        }

                        ArConfigModel currentArParam = arParamMap.get(entry.getKey());
                        if (currentArParam != null) {
                            Logger.logWarning(TAG, "prepareArParamByType :" + currentArParam.getParamValue());
                            applyStringParam(plistDataInterfaceJNI, currentArParam.getParamValue());
                        }

                        applyPartVisibility(plistDataInterfaceJNI);
                    }
                }
            }
        }
    }

    /**
     * Only parts of type 17 that are currently visible are changed. With partControlVisible false
     * they are hidden, and a part that is already hidden is not turned back on here.
     */
    private void applyPartVisibility(ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI) {
        ARKernelPartControlInterfaceJNI[] partControlInterfaceJNIS = plistDataInterfaceJNI.getPartControl();
        if (partControlInterfaceJNIS != null && partControlInterfaceJNIS.length > 0) {
            for (int i = 0; i < partControlInterfaceJNIS.length; i++) {
                ARKernelPartControlInterfaceJNI partControl = partControlInterfaceJNIS[i];
                if (partControl.getPartType() == 17 && partControl.getPartControlVisible()) {
                    partControl.setPartControlVisible(partControlVisible);
                }
            }
        }
    }

    /**
     * Each slider with the given flag is set to its default times value, so 1 restores the default, 0 zeroes it, and
     * repeated calls do not compound. For example, a default of 0.8 with a value of 0.5 gives 0.4.
     * Every part is bound to the single given face id.
     */
    private void applySliderScale(ARKernelPlistDataInterfaceJNI plistDataJNI, int faceId, int paramFlag, float value) {
        if (plistDataJNI == null) {
            return;
        }

        ARKernelPartControlInterfaceJNI[] partControlInterfaceJNIS = plistDataJNI.getPartControl();
        if (partControlInterfaceJNIS != null && partControlInterfaceJNIS.length > 0) {
            for (int j = 0; j < partControlInterfaceJNIS.length; j++) {
                ARKernelParamControlJNI[] paramControlInterfaceJNIS = partControlInterfaceJNIS[j].getParamControl();
                if (paramControlInterfaceJNIS != null && paramControlInterfaceJNIS.length > 0) {
                    for (int k = 0; k < paramControlInterfaceJNIS.length; k++) {
                        // Face ids are rebound for every param of a part, not only for matching
                        // sliders. A part with params but no matching slider is therefore still
                        // bound to faceId.
                        partControlInterfaceJNIS[j].setFaceIDs(new int[]{faceId});
                        // Type 1 marks a slider param. The cast runs only after that check passes,
                        // because the && short-circuits.
                        if (paramControlInterfaceJNIS[k].getParamType() == 1 && ((ARKernelParamSliderControlJNI) paramControlInterfaceJNIS[k]).getParamFlag() == paramFlag) {
                            ARKernelParamSliderControlJNI slider = (ARKernelParamSliderControlJNI) paramControlInterfaceJNIS[k];
                            slider.setCurrentValue(slider.getDefaultValue() * value);
                            slider.dispatch();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes value into the string param with flag 4184 on parts of type 123. Null data or an
     * empty value returns before any part is touched.
     */
    private void applyStringParam(ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI, String value) {
        if (plistDataInterfaceJNI == null) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            return;
        }

        ARKernelPartControlInterfaceJNI[] partControlInterfaceJNIS = plistDataInterfaceJNI.getPartControl();
        if (partControlInterfaceJNIS != null && partControlInterfaceJNIS.length > 0) {
            for (int j = 0; j < partControlInterfaceJNIS.length; j++) {

                // With a provider set, every part is bound to the face id it returns for the
                // current thread-local id. This happens before the type check, so parts of other
                // types are rebound too.
                if (makeupFaceIdProvider != null) {
                    int faceId = makeupFaceIdProvider.getEffectAlpha(ArKernelConfig.getThreadLocalId());
                    partControlInterfaceJNIS[j].setFaceIDs(new int[]{faceId});
                }

                if (partControlInterfaceJNIS[j].getPartType() == 123) {
                    ARKernelParamControlJNI[] paramControlInterfaceJNIS = partControlInterfaceJNIS[j].getParamControl();
                    if (paramControlInterfaceJNIS != null && paramControlInterfaceJNIS.length > 0) {
                        for (int k = 0; k < paramControlInterfaceJNIS.length; k++) {
                            if (paramControlInterfaceJNIS[k].getParamType() == 3) {
                                ARKernelParamStringControlJNI folderParam = (ARKernelParamStringControlJNI) paramControlInterfaceJNIS[k];
                                if (folderParam.getParamFlag() == 4184 && !TextUtils.isEmpty(value)) {
                                    folderParam.setCurrentValue(value);
                                }
                                // Other string params in the same part keep their values but are
                                // still dispatched.
                                folderParam.dispatch();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets each part's layer to its entry's key, which for the inner maps passed here is the
     * makeup or AR type. reloadPartControl runs even when the map is null or empty.
     */
    private void applyPartLayers(Map<Integer, ARKernelPlistDataInterfaceJNI> plistDataInterfaceJNIMap) {
        if (plistDataInterfaceJNIMap != null && !plistDataInterfaceJNIMap.isEmpty()) {
            Iterator iterator = plistDataInterfaceJNIMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> entry = (Map.Entry) iterator.next();
                Integer faceId = entry.getKey();
                ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = entry.getValue();
                ARKernelPartControlInterfaceJNI[] partControlInterfaceJNIS = plistDataInterfaceJNI.getPartControl();
                if (partControlInterfaceJNIS != null && partControlInterfaceJNIS.length > 0) {
                    for (int j = 0; j < partControlInterfaceJNIS.length; ++j) {
                        partControlInterfaceJNIS[j].setPartControlLayer(faceId);
                    }
                }
            }
        }

        kernel.reloadPartControl();
    }


    /**
     * Stops BGM first and then deletes the configuration from the kernel. A null argument does
     * nothing.
     */
    private void releasePlistData(ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI) {
        if (plistDataInterfaceJNI != null) {
            if (plistDataInterfaceJNI.hasBGM()) {
                plistDataInterfaceJNI.stopBGM();
            }
            kernel.deleteConfiguration(plistDataInterfaceJNI);
        }
    }

    /**
     * Returns true only when a non-null param's type already has an entry in a non-empty
     * arParamMap.
     */
    private boolean containsArParam(ArConfigModel newArParam) {
        if (newArParam != null && arParamMap != null && !arParamMap.isEmpty() && arParamMap.containsKey(newArParam.getType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the config at the param's path and keys it by AR type. The result is not prepared
     * here; prepareArParams does that.
     */
    private Map<Integer, ARKernelPlistDataInterfaceJNI> createArPlistMap(ArConfigModel newArParam) {
        Map<Integer, ARKernelPlistDataInterfaceJNI> plistMap = new HashMap<>(16);
        ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = kernel.parserConfiguration(newArParam.getConfigPath());
        plistMap.put(newArParam.getType(), plistDataInterfaceJNI);
        return plistMap;
    }


    /**
     * Returns false when the type is already loaded; in that case parameters are pushed again only
     * if the model reports a change, and that flag is then cleared. Returns true after unloading
     * everything and replacing it with a single configuration stored under face key 0.
     */
    private boolean reloadArEffectIfNeed(ArConfigModel newArParam) {

        if (containsArParam(newArParam)) {
            if (newArParam.isParamChanged()) {
                arParamMap.put(newArParam.getType(), newArParam);
                newArParam.setParamChanged(false);
                Logger.logWarning(TAG, "reloadArEffectOnRenderThreadIfNeed prepareArParamByType...");
                prepareArParams(plistDataMap, arParamMap);
            }
            return false;
        } else {
            // Parts are unloaded before the old configurations are deleted, and then both maps are
            // rebuilt to hold only the new param.
            kernel.unloadPart();
            clearMakeupPlistData();
            Logger.logWarning(TAG, "reloadArEffectOnRenderThreadIfNeed true...is :" + newArParam.toString());
            plistDataMap = new HashMap<>(2);
            plistDataMap.put(0, createArPlistMap(newArParam));
            arParamMap = new HashMap<>(4);
            arParamMap.put(newArParam.getType(), newArParam);
            prepareArParams(plistDataMap, arParamMap);
        }
        return true;
    }

    /**
     * Asks the kernel whether it needs data types 14 and 36. It rebuilds 2D face data from
     * faceResult and pushes the back data for 36 and the front data for 14. Without a face result
     * it creates the processor but pushes nothing.
     */
    private void updateFaceDataIfNeeded() {
        boolean needFaceData = kernel.needDataRequireType(14);
        boolean needFace3dData = kernel.needDataRequireType(36);


        if (needFaceData || needFace3dData) {


            if (faceDataProcessor == null) {
                faceDataProcessor = new FaceReconstructor2D();
            }

            if (faceResult != null) {
                faceDataProcessor.reconstruct(faceResult, faceResult.size.width, faceResult.size.height, needFaceData, needFace3dData);
                if (faceDataProcessor.getBackJni() != null && needFace3dData) {
                    kernel.setNativeData(faceDataProcessor.getBackJni());
                }

                if (faceDataProcessor.getFrontJni() != null && needFaceData) {
                    kernel.setNativeData(faceDataProcessor.getFrontJni());
                }
            }
        }
    }

    /**
     * Expects faceResult to be non-null, which updateAlgorithmData checks. It initializes the 3D
     * reconstructor and passes it the result and the result's size.
     */
    private void updateFaceMesh() {

        FaceReconstructor3D.getInstance().init();
        FaceReconstructor3D.getInstance().updateFaceInfo(faceResult, faceResult.size.width, faceResult.size.height, false, false);

    }

    /**
     * Does nothing when DL3D already ran for this capture or there is no capture. In that case
     * dl3dDone stays false and the call is retried on each frame the kernel asks for type 37. Each
     * run builds a new engine with face module 0 and DL3D module 24.
     */
    private void runDl3dEngine() {

        if (!dl3dDone && captureBitmap != null) {

            MeituAiEngine aiEngine = new MeituAiEngine(appContext, 0);
            aiEngine.setModelDirectory("MTAiModel");

            MTFaceOption faceOption = new MTFaceOption();
            faceOption.mode = 2;
            faceOption.option = 8388611L;
            aiEngine.registerModule(0, faceOption);

            MTDL3DOption dl3DOption = new MTDL3DOption();
            dl3DOption.option = 3L;
            aiEngine.registerModule(24, dl3DOption);

            MTAiEngineEnableOption option = new MTAiEngineEnableOption();
            option.dl3dOption = dl3DOption;
            option.faceOption = faceOption;
            // option.dl3dOption is the same object registered above, so this speed is also set on
            // the registered option.
            option.dl3dOption.DL3DSpeed = 7;


            MTAiEngineImage colorImage = MTAiEngineImage.createImageFromBitmap(captureBitmap);
            MTAiEngineFrame frame = new MTAiEngineFrame();
            frame.colorImage = colorImage;
            MTDL3DResult dl3dResult = aiEngine.run(frame, option).dl3dResult;
            // Only module 24 is unregistered before the result is handed to applyDl3dResult and
            // the run is marked done.
            aiEngine.unregisterModule(24);

            applyDl3dResult(dl3dResult);
            dl3dDone = true;
        }
    }

    /**
     * For example, 4:3 at rotation 90 or 270 gives 4x3, and at 0 or 180 gives 3x4; full screen
     * gives 16x9 or 9x16. With no ratio yet, or any other ratio, it returns 1x1. The rotation is
     * read once into a local so both branches use the same value.
     */
    private MTCamera.CameraSize getPreviewRatio() {
        MTCamera.AspectRatio facing = cameraFacing.get();
        if (facing == null) {
            return new MTCamera.CameraSize(1, 1);
        }

        int displayRotation = this.displayRotation;
        if (facing == MTCamera.AspectRatios.ratio4by3) {
            return (displayRotation == 90 || displayRotation == 270) ?
                    new MTCamera.CameraSize(4, 3) : new MTCamera.CameraSize(3, 4);
        } else if (facing == MTCamera.AspectRatios.fullScreen) {
            return (displayRotation == 90 || displayRotation == 270) ?
                    new MTCamera.CameraSize(16, 9) : new MTCamera.CameraSize(9, 16);
        }

        return new MTCamera.CameraSize(1, 1);
    }

    /**
     * Creates the kernel on first use and sets the callback on every call. The remaining setup
     * runs only while engineReady is false, which onLegacyStart restores. engineReady is set under
     * lock right after initialize, so isReady already holds when updateViewRect runs below.
     */
    private void initializeEngine() {
        if (kernel == null) {
            kernel = new ARKernelInterfaceJNI();
        }

        kernel.setCallbackObject(kernelCallback);
        if (!engineReady.get()) {
            soundServiceStarted.set(ARKernelGlobalInterfaceJNI.startSoundService());
            synchronized (lock) {
                kernel.initialize();
                kernel.voidOperation(15);
                engineReady.set(true);
            }

            // Decides whether type-17 parts stay visible when applyPartVisibility runs.
            partControlVisible = AppConfig.checkGl3Support(appContext);

            kernel.loadPublicParamConfiguration(ArKernelConfig.getConfigPath());
            updateViewRect();
            kernel.setOption(6, !disableFaceTracking);
            kernel.setOption(3, soundServiceStarted.get());
            // Volume is 1 only when the sound service started and SOUND_ENABLE is true in the
            // restored state. Otherwise it is 0, and a missing key counts as false.
            boolean soundEnable = soundServiceStarted.get() && componentState.getBoolean("SOUND_ENABLE", false);
            kernel.setMusicVolume(soundEnable ? 1f : 0f);
            arData.setDataSourceType(0);

            HashMap arConfig = (HashMap) componentState.getSerializable("AR_CONFIG");
        }
    }

    /**
     * Used as the gate by most entry points. It is false before onLegacyStop and again from the
     * start of onLegacyStart.
     */
    private boolean isReady() {
        return running.get() && kernel != null && engineReady.get();
    }

    /**
     * Returns whatever the frame processor returns: the destination texture after a successful
     * draw, otherwise the source texture.
     */
    public int processFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
        return frameProcessor.render(srcFbo, dstFbo, srcTexture, dstTexture, width, height);
    }

    /**
     * Returns the ID of faces[which]; the loop matches only when which lies inside the array. For
     * example, with three faces, which 1 gives faces[1].ID, while 3, a negative index or a null
     * result gives -1.
     */
    public int getFaceId(MTFaceResult result, int which) {
        if (result != null && result.faces != null) {
            int index = 0;
            for (int length = result.faces.length; index < length; index++) {
                if (index == which) {
                    return result.faces[index].ID;
                }
            }
        }
        return -1;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        this.displayRotation = rotation;
    }

    /**
     * Ignored when not ready. Otherwise the texture is pushed as slot 1 and sent to the kernel by
     * the next pushNativeData.
     */
    public void pushCameraTexture(int textureId, int width, int height) {
        if (!isReady()) {
            return;
        }

        textureData.pushTextureData(1, textureId, width, height);
    }

    /**
     * Applies alpha to the plists stored under key data, passing the intensity argument as
     * applyMakeupAlpha's face id. It does nothing without params, without a plist map, or when
     * that key is absent.
     */
    public void applyMakeupToFace(int data, int intensity, HashMap<Integer, MakeupParam> arEffectParam) {
        if (arEffectParam != null && !arEffectParam.isEmpty()) {
            if (plistDataMap != null && !plistDataMap.isEmpty()) {
                synchronized (lock) {
                    if (plistDataMap.containsKey(data)) {
                        applyMakeupAlpha(plistDataMap.get(data), intensity, arEffectParam);
                    }
                }
            }
        }
    }

    /**
     * Copies the image, reruns the skin mask and pushes both color and mask to the kernel as image
     * data. The face result is forwarded first so the kernel has landmarks for the same frame.
     */
    public void pushFrameImage(Bitmap data, MTFaceResult totalContour, int bitmap, int intensity) {
        if (data == null) {
            return;
        }

        try {
            // On OutOfMemoryError the source is recycled and the capture nulled, so the push block
            // below is skipped.
            captureBitmap = data.copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            captureBitmap = null;
            if (!data.isRecycled()) {
                data.recycle();
            }

            System.gc();
            Logger.logException(TAG, e);
        }

        // Reset whether or not the copy succeeded, so the next updateAlgorithmData runs DL3D on
        // the new capture.
        dl3dDone = false;
        if (isReady() && captureBitmap != null) {
            Bitmap skinMaskBitmap = null;

            try {
                onFaceResult(totalContour);
                NativeBitmap colorImage = NativeBitmap.createBitmap(captureBitmap);
                skinMaskBitmap = ImageSegmentExecutor.getSkinMask(colorImage);

                colorImage.recycle();

                // The product of bitmap and intensity sets how many mask bytes are taken, one from
                // each 4-byte pixel. For example, bitmap 2 and intensity 3 read six bytes, at
                // indexes 0, 4, 8, 12, 16 and 20.
                int length = bitmap * intensity;
                byte[] rgbaBytes = BitmapUtils.bitmapToRgbaBytes(skinMaskBitmap);
                byte[] grayBytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    int index = i * 4;
                    int byteValue = rgbaBytes[index];
                    grayBytes[i] = (byte) byteValue;
                }
                rgbaBytes = BitmapUtils.bitmapToRgbaBytes(captureBitmap);

                this.rgbaBytes = rgbaBytes;
                this.grayBytes = grayBytes;

                // The color image goes in with row stride bitmap * 4 and the mask with stride
                // bitmap. The arrays stay referenced in the fields after the push.
                imageData.pushImageData(2, 1, rgbaBytes, bitmap, intensity, bitmap * 4, 1);
                imageData.pushImageData(3, 0, this.grayBytes, bitmap, intensity, bitmap, 1);

                // The source bitmap is recycled only when every step above succeeded; after a
                // Throwable it is left as it is.
                data.recycle();
                if (skinMaskBitmap != null) {
                    skinMaskBitmap.recycle();
                }
            } catch (Throwable e) {
                Logger.logException(TAG, e);
                System.gc();
            }

        }
    }

    /**
     * Keeps preRect as the view rect and rect as the surface rect, then forwards the view rect to
     * tracking if ready.
     */
    @Override
    public void onRegionChanged(RectF region, boolean faceBound, Rect preRect, boolean b, Rect rect) {
        Debug.d("arsurface", "onSurfaceViewRectChanged newRect=" + rect);
        viewRect.set(preRect);
        surfaceRect.set(rect);
        updateViewRect();


    }

    /**
     * Replaces the current param unconditionally and marks it pending for the next frame.
     */
    public void setArParam(ArConfigModel newArParam) {
        synchronized (this) {
            setArParam(newArParam, false);
        }
    }

    /**
     * With keepCurrent true, an existing param is kept and only marked pending again. The flag is
     * raised in every case, so render applies the current param again.
     */
    public void setArParam(ArConfigModel newArParam, boolean keepCurrent) {
        synchronized (this) {
            if (!keepCurrent || currentArParam == null) {
                currentArParam = newArParam;
            }

            hasPendingArParam = true;
        }
    }

    public void setMakeupFaceIdProvider(MakeupDataSource makeupFaceIdProvider) {
        this.makeupFaceIdProvider = makeupFaceIdProvider;
    }

    /**
     * Deletes any loaded hair configuration, parses the new one, then prepares it, unloads all
     * parts, applies it and reloads part control. While hairPlistData is set, render rescales its
     * slider each frame and holds back pending AR params.
     */
    public void parseHairPlist(String materialPath, String plistPath) {
        Logger.logWarning(TAG, "parserHairPlistData :" + plistPath);
        if (hairPlistData != null) {
            deleteHairPlist();
        }

        if (hairPlistData == null) {
            hairPlistData = kernel.parserMTDataConfiguration(plistPath, materialPath, "", -1);
        }

        if (hairPlistData != null) {
            hairPlistData.prepare();
            kernel.unloadPart();
            hairPlistData.setApply(true);
            kernel.reloadPartControl();
        }
    }

    /**
     * For each configuration it prepares and applies it, plays BGM when the sound service runs,
     * and scales slider 4106 by the matching param's alpha. It then sets type-17 visibility. An
     * alpha of -1 or a missing param leaves the sliders as they were, and makeupMap must be
     * non-null.
     */
    public void applyMakeupAlpha(Map<Integer, ARKernelPlistDataInterfaceJNI> makeupDataMap, int faceId, Map<Integer, MakeupParam> makeupMap) {
        if (makeupDataMap == null || makeupDataMap.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> entry : makeupDataMap.entrySet()) {
            ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = entry.getValue();

            if (plistDataInterfaceJNI != null) {
                plistDataInterfaceJNI.prepare();
                plistDataInterfaceJNI.setApply(true);

                if (plistDataInterfaceJNI.hasBGM() && soundServiceStarted.get()) {
                    plistDataInterfaceJNI.playBGM();
                }

                MakeupParam param = makeupMap.get(entry.getKey());
                if (param != null && param.getAlpha() != -1) {
                    applySliderScale(plistDataInterfaceJNI, faceId, 4106, param.getAlpha());
                }

                applyPartVisibility(plistDataInterfaceJNI);
            }
        }
    }

    /**
     * Unloads parts and releases old plists before storing the face result, builds the new map,
     * and then applies alpha per face.
     */
    public void setMakeupParams(Map<Integer, HashMap<Integer, MakeupParam>> makeupParam, MTFaceResult result) {
        kernel.unloadPart();
        clearMakeupPlistData();
        onFaceResult(result);
        plistDataMap = buildPlistDataMap(makeupParam);
        applyMakeupToAllFaces(makeupParam, result);
    }

    /**
     * Stores the ratio for getPreviewRatio and pushes the view rect again.
     */
    @Override
    public void onAspectRatioChanged(MTCamera.AspectRatio cameraInfo) {
        cameraFacing.set(cameraInfo);
        updateViewRect();
    }

    @Override
    public void beforeAspectRatioChange(MTCamera.AspectRatio oldInfo, MTCamera.AspectRatio newInfo) {

    }


    @Override
    public void onCreate(CameraHandle camera) {

    }

    /**
     * Writes componentState and faceLiftParams into the given bundle under the keys restoreState
     * reads. The bundle must be non-null.
     */
    @Override
    public void onCreate(CameraHandle camera, Bundle savedInstanceState) {
        savedInstanceState.putBundle("ARKernelComponent", componentState);
        savedInstanceState.putParcelable("FACE_LIFT_PARAM", faceLiftParams);
    }

    @Override
    public void setNodesServer(NodesServer nodeServer) {
    }

    /**
     * Runs only when ready and when the frame carries pixel data. It sets preview size, camera
     * side, orientation code and the latest quaternion, then pushes the frame as gray data with
     * row stride equal to its width.
     */
    @Override
    public void onRenderFrame(RenderFrame cameraFrame) {

        if (isReady()) {

            org.dallator.library.renderarch.arch.data.frame.ImageBuffer renderImage = cameraFrame.imageBuffer;
            if (renderImage.data == null) {
                return;
            }

            isFrontCamera = cameraFrame.frontCamera;
            previewData.setPreviewSize(renderImage.width, renderImage.height);
            arData.setIsFrontCamera(isFrontCamera);

            int rotation = cameraFrame.orientation;
            int orientationType = computeOrientationType(isFrontCamera, rotation);
            arData.setDeviceOrientationType(orientationType);

            float[] values = gyroQuaternion.get();
            if (values != null) {
                arData.setGyroscopeQuaternionData(values[0], values[1], values[2], values[3]);
            }

            imageData.pushSourceGrayImageData(renderImage.data, renderImage.width, renderImage.height, renderImage.width, cameraFrame.orientation);
        }
    }

    public void b(int faceCount) {


    }


    /**
     * Face ids here are array indexes 0 to n-1, not tracker IDs. A null result or null array
     * leaves faceDl3dData as it was, and pushNativeData sends it every frame.
     */
    public void applyDl3dResult(MTDL3DResult dl3dResult) {
        MTDL3D[] dl3dS;
        int faceCount;

        if (dl3dResult == null) {
            return;
        }

        dl3dS = dl3dResult.dl3ds;

        if (dl3dS != null) {
            faceCount = dl3dS.length;
            faceDl3dData.setFaceCount(faceCount);
            faceDl3dData.setIsWithoutCache(false);

            for (int i = 0; i < faceCount; i++) {
                MTDL3D mtdl3D = dl3dResult.dl3ds[i];

                faceDl3dData.setFaceID(i, i);
                faceDl3dData.setHasFaceDL3DReconstructorData(i, true);

                MTDL3DMesh mtdl3DMesh = mtdl3D.dl3dMeshResult;
                faceDl3dData.setMeshDataWithCopy(
                        i,
                        mtdl3DMesh.nVertex,
                        mtdl3DMesh.pVertices,
                        mtdl3DMesh.pVerticesTexture,
                        mtdl3DMesh.nTriangle,
                        mtdl3DMesh.pTriangles
                );

                MTDL3DNet dl3DNet = mtdl3D.dl3dNetResult;
                faceDl3dData.setMatrixDataWithCopy(
                        i,
                        dl3DNet.fEuler,
                        dl3DNet.fGLMVP,
                        dl3DNet.fRotation,
                        dl3DNet.fTranslation,
                        dl3DNet.fProjection
                );
            }
        }
    }

    /**
     * Stores the result before any check, so later steps read it even when not ready. When ready
     * it pushes face count, ids, rects as left, top, width and height, landmarks, gender and age.
     */
    @Override
    public void onFaceResult(MTFaceResult result) {
        this.faceResult = result;
        if (faceResult != null && faceResult.faces != null) {
            if (!isReady()) {
                return;
            }

            if (faceData == null) {
                faceData = new ARKernelFaceInterfaceJNI();
            }

            int faceCount = faceResult.faces.length;
            faceData.setFaceCount(faceCount);

            for (int i = 0; i < faceCount; i++) {
                MTFace face = faceResult.faces[i];
                int faceId = face.ID;
                faceData.setFaceID(i, faceId);

                RectF faceBounds = face.faceBounds;
                faceData.setFaceRect(i, faceBounds.left, faceBounds.top, faceBounds.width(), faceBounds.height());

                List<PointF> pointFList = Arrays.asList(face.facePoints);
                faceData.setPointCount2D(i, pointFList.size());
                if (pointFList.size() > 0) {
                    // Landmarks are interleaved as x, y pairs; for example, three points become
                    // [x0, y0, x1, y1, x2, y2]. With no points only the count of 0 is set.
                    float[] arr = new float[pointFList.size() * 2];
                    for (int j = 0; j < pointFList.size(); ++j) {
                        arr[j * 2] = pointFList.get(j).x;
                        arr[j * 2 + 1] = pointFList.get(j).y;
                    }

                    faceData.setFacialLandmark2D(i, arr);
                }

                MTGender gender = face.gender;
                if (gender != null) {
                    // A top value of 0 is sent as 2, a value of 1 as 1, and any other value as 3.
                    // A null gender leaves that face's previous gender in place.
                    int genderValue = gender.top;
                    if (genderValue == 0) {
                        faceData.setGender(i, 2);
                    } else if (genderValue == 1) {
                        faceData.setGender(i, 1);
                    } else {
                        faceData.setGender(i, 3);
                    }
                }

                MTAge age = face.age;
                // A null age or an age of 0 sends nothing for this face.
                int ageValue = age == null ? 0 : age.value;
                if (ageValue != 0) {
                    faceData.setAge(i, ageValue);
                }

            }

            kernel.setNativeData(faceData);
        }
    }

    /**
     * Pushes a gray image with row stride equal to width and orientation 0. It is ignored when not
     * ready.
     */
    public void pushSourceGray(byte[] byteArray, int width, int height) {
        if (isReady()) {
            imageData.pushSourceGrayImageData(byteArray, width, height, width, 0);
        }
    }

    /**
     * Pushed as texture slot 3 with no readiness check.
     */
    public void pushOverlayTexture(int textureId, int width, int height) {
        textureData.pushTextureData(3, textureId, width, height);
    }

    /**
     * For each face key in stickers, it resolves a tracker ID by using that key as an index into
     * faceResult and applies alpha to the plists under the same key. For example, key 1 with two
     * faces gives faces[1].ID, and a key past the last face gives -1. A key with no plist map is
     * passed as null and ignored.
     */
    public void applyMakeupToAllFaces(Map<Integer, HashMap<Integer, MakeupParam>> stickers, MTFaceResult faceResult) {

        if (stickers != null && !stickers.isEmpty()) {
            if (plistDataMap != null && !plistDataMap.isEmpty()) {

                synchronized (lock) {
                    for (int faceId : stickers.keySet()) {
                        Map<Integer, ARKernelPlistDataInterfaceJNI> makeupDataMap = plistDataMap.get(faceId);
                        Map<Integer, MakeupParam> makeupMap = stickers.get(faceId);
                        int id = getFaceId(faceResult, faceId);
                        applyMakeupAlpha(makeupDataMap, id, makeupMap);
                    }
                }
            }
        }
    }

    /**
     * Unregisters the rotation listener if a sensor was found; onResume registers it.
     */
    @Override
    public void onStart(CameraHandle camera) {
        if (rotationSensor != null) {
            sensorManager.unregisterListener(sensorListener, rotationSensor);
        }
    }

    /**
     * Looks up the rotation-vector sensor, which is null on devices without one and then skips
     * registration. It also restores saved state and makes this renderer the tracking helper's
     * outline.
     */
    @Override
    public void onStart(CameraHandle camera, Bundle savedInstanceState) {
        sensorManager = (SensorManager) camera.getContext().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        restoreState(savedInstanceState);
        trackingHelper.setOutline(this);
    }

    public void c() {

    }

    /**
     * Unloads all parts and reapplies only the configurations under faceIndex, then reloads the
     * default parts. Unlike reloadAllMakeup, it does not rebind face ids or dispatch params again.
     */
    public void reloadMakeupForFace(int faceIndex) {
        if (!isReady()) {
            return;
        }

        kernel.unloadPart();

        if (plistDataMap != null && !plistDataMap.isEmpty() && plistDataMap.containsKey(faceIndex)) {
            Map<Integer, ARKernelPlistDataInterfaceJNI> makeupParam = plistDataMap.get(faceIndex);
            for (Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> entry : makeupParam.entrySet()) {

                ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = entry.getValue();
                if (plistDataInterfaceJNI != null) {
                    plistDataInterfaceJNI.prepare();
                    plistDataInterfaceJNI.setApply(true);

                    if (plistDataInterfaceJNI.hasBGM() && soundServiceStarted.get()) {
                        plistDataInterfaceJNI.playBGM();
                    }
                }
            }

        }

        kernel.reloadPartDefault();
    }


    /**
     * Starts rotation updates at game rate once a sensor was found in onStart.
     */
    @Override
    public void onResume(CameraHandle camera) {
        if (rotationSensor != null) {
            sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onResume(CameraHandle camera, Bundle savedInstanceState) {

    }


    public void d() {

    }


    @Override
    public void onPause(CameraHandle camera) {

    }

    /**
     * Ends the capture flag set by onCaptureStarted so the following frames count as preview.
     */
    @Override
    public void onCaptureFinished() {
        if (isReady()) {
            previewData.setIsCaptureFrame(false);
        }
    }

    @Override
    public void onStop(CameraHandle camera) {

    }

    /**
     * Sends kernel operation 4 when the preview starts, and only when ready.
     */
    @Override
    public void onPreviewStarted() {
        if (isReady()) {
            kernel.voidOperation(4);
        }
    }

    /**
     * Returns the hook, which forwards to processFrame while the renderer is mirrored.
     */
    @Override
    public TextureRenderNode createRenderNode() {
        return rendererHook;
    }

    @Override
    public NodesServer getNodesServer() {
        return null;
    }

    /**
     * Sends kernel operation 3 when the preview stops, and only when ready.
     */
    @Override
    public void onPreviewStopped() {
        if (isReady()) {
            kernel.voidOperation(3);
        }
    }


    public void i() {

    }


    /**
     * Marks the frames sent during a capture as capture frames until onCaptureFinished.
     */
    @Override
    public void onCaptureStarted() {
        if (isReady()) {
            previewData.setIsCaptureFrame(true);
        }
    }

    /**
     * Unloads all parts and reapplies every configuration. Each part is bound to its outer map key
     * as face id, and every param is dispatched again before the default parts reload.
     */
    public void reloadAllMakeup() {
        if (!isReady()) {
            return;
        }

        kernel.unloadPart();

        if (plistDataMap != null && !plistDataMap.isEmpty()) {
            for (Map.Entry<Integer, Map<Integer, ARKernelPlistDataInterfaceJNI>> entry : plistDataMap.entrySet()) {
                int faceIndex = entry.getKey();
                Map<Integer, ARKernelPlistDataInterfaceJNI> configs = entry.getValue();

                for (Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> data : configs.entrySet()) {
                    ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI = data.getValue();
                    if (plistDataInterfaceJNI != null) {
                        plistDataInterfaceJNI.prepare();
                        plistDataInterfaceJNI.setApply(true);

                        if (plistDataInterfaceJNI.hasBGM() && soundServiceStarted.get()) {
                            plistDataInterfaceJNI.playBGM();
                        }

                        ARKernelPartControlInterfaceJNI[] partControl = plistDataInterfaceJNI.getPartControl();
                        if (partControl != null && partControl.length > 0) {
                            for (int j = 0; j < partControl.length; j++) {
                                int[] faceIds = new int[]{faceIndex};
                                partControl[j].setFaceIDs(faceIds);

                                ARKernelParamControlJNI[] paramControlE = partControl[j].getParamControl();
                                if (paramControlE != null && paramControlE.length > 0) {
                                    for (int k = 0; k < paramControlE.length; k++) {
                                        paramControlE[k].dispatch();
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

        kernel.reloadPartDefault();
    }

    /**
     * Clears the flags first so isReady fails during teardown. Under lock it clears the callback,
     * unloads parts, deletes the hair, AR and makeup configurations, and releases the kernel, then
     * stops sound and recycles the capture. The kernel object is kept, so initializeEngine can
     * reuse it.
     */
    @Override
    public void onLegacyStart() {
        running.set(false);
        engineReady.set(false);

        synchronized (lock) {
            kernel.voidOperation(15);
            kernel.clearCallbackObject();
            kernel.unloadPart();
            if (hairPlistData != null) {
                kernel.deleteConfiguration(hairPlistData);
                hairPlistData = null;
            }

            if (arConfigPlist != null) {
                kernel.deleteConfiguration(arConfigPlist);
            }

            clearMakeupPlistData();
            kernel.release();
        }

        if (soundServiceStarted.get()) {
            ARKernelGlobalInterfaceJNI.stopSoundService();
            soundServiceStarted.set(false);
        }


        if (captureBitmap != null && !captureBitmap.isRecycled()) {
            captureBitmap.recycle();
            captureBitmap = null;
        }
    }

    /**
     * running is set before initializeEngine so that updateViewRect inside it already sees the
     * renderer as ready.
     */
    @Override
    public void onLegacyStop() {
        initKernelGlobal(appContext);
        running.set(true);
        initializeEngine();
        loadArConfiguration();
    }

    /**
     * Unloads parts, then deletes the hair configuration. It does nothing when none is loaded.
     */
    public void deleteHairPlist() {
        Logger.logWarning(TAG, "deleteHairPlistData...");
        if (hairPlistData != null) {
            kernel.unloadPart();
            kernel.deleteConfiguration(hairPlistData);
            hairPlistData = null;
        }
    }

    /**
     * Needs readiness and a face result. It runs DL3D for type 37, the face mesh for 15, and 2D
     * and 3D face data for 14 or 36, in that order, each only when the kernel asks for it.
     */
    public void updateAlgorithmData() {

        if (isReady() && faceResult != null) {
            if (kernel.needDataRequireType(37)) {
                runDl3dEngine();
            }

            if (kernel.needDataRequireType(15)) {
                updateFaceMesh();
            }

            if (kernel.needDataRequireType(14) || kernel.needDataRequireType(36)) {
                updateFaceDataIfNeeded();
            }
        }
    }

    /**
     * Returns true whenever a current AR param exists, whether or not it has been applied yet.
     */
    public boolean hasPendingArParam() {
        return currentArParam != null;
    }

    /**
     * With a current param it reloads or updates it; without one, any loaded configurations are
     * unloaded and released. Every remaining face map then gets its part layers set and part
     * control reloaded.
     */
    public void applyPendingArParam() {
        synchronized (this) {
            hasPendingArParam = false;
            if (currentArParam != null) {
                reloadArEffectIfNeed(currentArParam);
            } else if (plistDataMap != null && !plistDataMap.isEmpty()) {

                kernel.unloadPart();
                clearMakeupPlistData();
            }

            if (plistDataMap != null && !plistDataMap.isEmpty()) {
                for (int faceIndex : plistDataMap.keySet()) {
                    Map<Integer, ARKernelPlistDataInterfaceJNI> makeupParam = plistDataMap.get(faceIndex);
                    applyPartLayers(makeupParam);
                }
            }

        }
    }

    /**
     * True only when ready and the kernel reports that it needs data type 7.
     */
    @Override
    public boolean hasFaces() {
        if (isReady() && kernel.needDataRequireType(7)) {
            return true;
        }
        return false;
    }

    /**
     * Per-frame draw node whose render is the body of processFrame. It shares every field with the
     * outer renderer.
     */
    private class ArFrameProcessor implements TextureRenderNode {

        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Returns the source texture when not ready or when the draw fails, so the chain continues
         * with the unmodified frame.
         */
        @Override
        public int render(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            boolean didRender = false;
            if (isReady()) {
                if (!disableFaceTracking) {
                    updateAlgorithmData();
                }

                // The hair configuration takes precedence: while it is loaded, a pending AR param
                // waits.
                if (hairPlistData != null) {
                    applySliderScale(hairPlistData, 0, 4133, intensity);
                } else if (hasPendingArParam) {
                    applyPendingArParam();
                }

                // The size is the actual texture size, while the resolution is the aspect ratio
                // from getPreviewRatio.
                previewData.setPreviewSize(width, height);

                MTCamera.CameraSize cameraSize = getPreviewRatio();
                previewData.setPreviewResolution(cameraSize.width, cameraSize.height);

                pushNativeData();
                // Face states are reset after the data push and before the draw.
                resetFaceStates();

                kernel.voidOperation(15);
                didRender = kernel.onDrawFrame(srcTexture, dstTexture, width, height, srcFbo, dstFbo);
            }

            return didRender ? dstTexture : srcTexture;
        }

        @Override
        public String getName() {
            return TAG;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        /**
         * Checks the same three conditions as isReady.
         */
        public boolean isReadyForDraw() {
            return engineReady.get() && kernel != null && running.get();
        }

        /**
         * Resets every configuration's state, but only when the kernel's total face state equals 2
         * and plists are loaded.
         */
        private void resetFaceStates() {
            if (!isFaceStateReady() || plistDataMap == null || plistDataMap.isEmpty()) {
                return;
            }

            Iterator iterator = plistDataMap.keySet().iterator();

            while (iterator.hasNext()) {
                Integer faceId = (Integer) iterator.next();
                Map<Integer, ARKernelPlistDataInterfaceJNI> plistDataMap = ArEffectRenderer.this.plistDataMap.get(faceId);

                for (ARKernelPlistDataInterfaceJNI plistDataInterfaceJNI : plistDataMap.values()) {
                    if (plistDataInterfaceJNI != null) {
                        plistDataInterfaceJNI.resetState();
                    }
                }
            }
        }

        private boolean isFaceStateReady() {
            return kernel.getTotalFaceState() == 2;
        }

        /**
         * Sends AR, preview, image, texture and DL3D data in that order, then updateCacheData. It
         * skips everything when not ready.
         */
        private void pushNativeData() {
            if (isReadyForDraw()) {
                kernel.setNativeData(arData);
                kernel.setNativeData(previewData);
                kernel.setNativeData(imageData);
                kernel.setNativeData(textureData);
                kernel.setNativeData(faceDl3dData);
                kernel.updateCacheData();
            }
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    /**
     * Hook handed out by createRenderNode(). It is active only while isMirrored() is true and routes frames
     * through processFrame to the frame processor.
     */
    public class ArFrameHook implements TextureRenderNode {
        /**
         * Mirroring decides whether the render chain uses this hook at all.
         */
        @Override
        public boolean isEnabled() {
            return isMirrored();
        }

        @Override
        public int render(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            return processFrame(srcFbo, dstFbo, srcTexture, dstTexture, width, height);
        }

        @Override
        public String getName() {
            return "ARRenderer";
        }

        @Override
        public String getTag() {
            return "ARRenderer";
        }


    }
}
