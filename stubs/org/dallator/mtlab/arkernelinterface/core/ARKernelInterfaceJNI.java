package org.dallator.mtlab.arkernelinterface.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dallator.mtlab.arkernelinterface.callback.ARKernelCallback;

/**
 * Stand-in for the maker's native AR kernel (ARKernelInterfaceJNI). No shaders run: it keeps the
 * configurations it is given (see ARKernelPlistDataInterfaceJNI), asks for no input data, tracks no
 * face, and draws nothing, so onDrawFrame reports that no frame was drawn and the caller keeps its
 * source texture.
 */
public class ARKernelInterfaceJNI {

    private final ArrayList<ARKernelPlistDataInterfaceJNI> configurations = new ArrayList<>();
    private ARKernelCallback callback;
    private boolean initialized;
    private float musicVolume;

    public boolean initialize() {
        initialized = true;
        return true;
    }

    public void release() {
        configurations.clear();
        initialized = false;
    }

    public void voidOperation(int operation) {
    }

    public void setCallbackObject(ARKernelCallback callback) {
        this.callback = callback;
    }

    public void clearCallbackObject() {
        callback = null;
    }

    public boolean loadPublicParamConfiguration(String path) {
        return exists(path);
    }

    public ARKernelPlistDataInterfaceJNI parserConfiguration(String path) {
        ARKernelPlistDataInterfaceJNI data = new ARKernelPlistDataInterfaceJNI(path, exists(path));
        configurations.add(data);
        return data;
    }

    public ARKernelPlistDataInterfaceJNI parserMTDataConfiguration(String plistPath, String materialPath, String extra,
                                                                  int type) {
        return parserConfiguration(plistPath);
    }

    public void deleteConfiguration(ARKernelPlistDataInterfaceJNI data) {
        configurations.remove(data);
    }

    public void reloadPartControl() {
    }

    public void reloadPartDefault() {
    }

    public void unloadPart() {
    }

    public void setOption(int option, boolean enabled) {
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    /** The kernel needs no input data of any kind. */
    public boolean needDataRequireType(int type) {
        return false;
    }

    /** No face is tracked. */
    public int getTotalFaceState() {
        return 0;
    }

    public void updateCacheData() {
    }

    public void setNativeData(ARKernelFaceInterfaceJNI data) {
    }

    public void setNativeData(ARKernelFace2DReconstructorInterfaceJNI data) {
    }

    public void setNativeData(ARKernelFace3DReconstructorInterfaceJNI data) {
    }

    public void setNativeData(ARKernelFaceDL3DReconstructorInterfaceJNI data) {
    }

    public void setNativeData(ARKernelImageDataInterfaceJNI data) {
    }

    public void setNativeData(ARKernelTextureDataInterfaceJNI data) {
    }

    public void setNativeData(ARKernelPreviewDataInterfaceJNI data) {
    }

    public void setNativeData(ARKernelAugmentedRealityDataInterfaceJNI data) {
    }

    /** Draws nothing: false tells the caller no frame was drawn into the destination. */
    public boolean onDrawFrame(int srcTexture, int dstTexture, int width, int height, int srcFramebuffer,
                               int dstFramebuffer) {
        return false;
    }

    /** A file path, or else an asset of the context given to ARKernelGlobalInterfaceJNI. */
    private static boolean exists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (new File(path).isFile()) {
            return true;
        }
        Context context = ARKernelGlobalInterfaceJNI.context();
        if (context == null) {
            return false;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
