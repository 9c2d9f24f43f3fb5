/*
 * Builds the detector engine and registers its face detector with fixed options in the
 * constructor, then hands the engine to callers. getInstance creates the holder on first use.
 * loadFaceModel guards setup with the modelLoaded flag and the class lock, so repeated calls
 * return the stored detector.
 */
package com.draderia.autoeditor.face;

import com.draderia.library.common.util.Logger;

import org.dallator.library.camera.engine.Detector;
import org.dallator.library.camera.engine.DetectorEngine;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;

/**
 * 人脸识别模型加载类
 *
 */
public class FaceEngineHolder {
    private final static String TAG = "b";

    private static volatile FaceEngineHolder instance;
    //检测器
    private Detector detector;
    //引擎
    private DetectorEngine engine = null;
    //引擎是否被使用
    private boolean useFlag = false;
    //是否加载模型
    private boolean modelLoaded;
    private MTFaceOption faceOption;

    private FaceEngineHolder() {
        loadFaceModel();
    }

    public static FaceEngineHolder getInstance() {
        if (instance == null) {
            synchronized (FaceEngineHolder.class) {
                instance = new FaceEngineHolder();
            }
        }
        return instance;
    }

    /**
     * The flag is rechecked inside the class lock, and it is set only after requestRegister
     * returns, so concurrent callers register options at most once per holder.
     */
    private Detector loadFaceModel() {
        if (modelLoaded) {
            return detector;
        }
        synchronized (FaceEngineHolder.class) {
            if (modelLoaded) {
                return detector;
            }
            long start = System.currentTimeMillis();
            detector = getOrCreateEngine().getDetector("faceDetector");
            // The detector's default option object is changed in place and then registered with
            // the detector.
            faceOption = (MTFaceOption) detector.getDefaultOption();
            faceOption.mode = 2;
            faceOption.option = 32771L;
            faceOption.maxFaceNum = 5;
            detector.requestRegister(faceOption);
            modelLoaded = true;
            long cost = System.currentTimeMillis() - start;
            Logger.logDebug(TAG, "loadFaceModel cost time:" + cost);
        }
        return detector;
    }

    /**
     * Creates the engine lazily with no lock of its own; loadFaceModel reaches it while holding
     * the class lock.
     */
    private DetectorEngine getOrCreateEngine() {
        if (engine == null) {
            engine = new DetectorEngine.Builder(0).build();
        }
        return engine;
    }

    public DetectorEngine getEngine() {
        return getOrCreateEngine();
    }

}
