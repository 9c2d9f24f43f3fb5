/*
 * Wraps one shared MTFace3DInterface for 3D face reconstruction behind a lazily created singleton.
 * updateFaceInfo passes each frame's landmarks and face sizes to the native side, reconstructFace
 * then returns mesh and posture data for each face, and fillJni copies those native pointers,
 * together with cached texture coordinates, into a 3D reconstructor binding. The first
 * reconstructFace call caches the texture coordinate pointers and triangle counts that fillJni
 * needs, so fillJni returns false until then. Calls into the interface are serialized on lock,
 * except in init.
 */
package com.draderia.autoeditor.facedata;

import android.graphics.PointF;

import org.dallator.libmt3dface.MTFace3DInterface;
import org.dallator.libmt3dface.data.MTFace3DReconstructData;
import org.dallator.libmt3dface.data.MTFaceInfo;
import org.dallator.library.application.BaseApplication;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.arkernelinterface.core.ARKernelFace3DReconstructorInterfaceJNI;

public class FaceReconstructor3D {
    /**
     * Volatile so that the double-checked creation in getInstance makes a fully built instance
     * visible to other threads.
     */
    private static volatile FaceReconstructor3D instance;
    private boolean initialized = false;
    private MTFace3DInterface interface3D;
    private MTFaceInfo[] faceInfos = null;
    /**
     * Set by the first reconstructFace call and read by every later fillJni call.
     */
    private TextureCoords textureCoords;
    private final Object lock = new Object();
    /**
     * Native pointers and triangle counts captured from the first reconstruction: V1 comes from
     * mode 0 and V2 from mode 2, both with lips filtered.
     */
    public class TextureCoords {
        public long textureCoordsV1 = 0;
        public long textureCoordsV2 = 0;
        public int triangleNum = 0;
        public int triangleNumWithoutLips = 0;
    }
    /**
     * Stays true until the first reconstructFace call fills textureCoords.
     */
    private boolean firstFrame = true;
    private FaceReconstructor3D() {
        init();
    }

    public static FaceReconstructor3D getInstance() {
        if (instance == null) {
            synchronized (FaceReconstructor3D.class) {
                if (instance == null) {
                    instance = new FaceReconstructor3D();
                }
            }
        }
        return instance;
    }

    public boolean isReady() {
        // Needs both a created interface and a successful model load; until then the getters
        // return 0 and updates are skipped.
        return initialized && interface3D != null;
    }

    public long getTemplatePointer() {
        if (!isReady()) {
            return 0;
        }
        synchronized (lock) {
            return interface3D.getMeanFace();
        }
    }

    public long getFacePointer(int index) {
        if (!isReady()) {
            return 0;
        }
        synchronized (lock) {
            return interface3D.getNeuFace(index);
        }
    }

    public long getScaledFacePointer(int index, float flag, int flag2) {
        if (!isReady()) {
            return 0;
        }
        synchronized (lock) {
            return interface3D.getPerspectMVP(index, flag, flag2,false);
        }
    }

    public MTFace3DReconstructData reconstructFace(int index, int re3dMode, int index2, long standMeshPointer, boolean filterLips,boolean NeededClipAndSclingCoord) {
        synchronized (lock) {
            // On the first call only, mode 0 and mode 2 are both run with lips filtered to cache
            // texture coordinates. The full triangle count comes from an unfiltered mode 2 run and
            // the count without lips from the filtered mode 2 data. This call ignores re3dMode and
            // always returns mode 2 data. With filterLips false, it runs a further reconstruction
            // without filtering.
            if (firstFrame) {
                MTFace3DReconstructData mode0Data = interface3D.get3DReconstructData(index, 0, index2, standMeshPointer, true,NeededClipAndSclingCoord);
                int fullTriangleNum = interface3D.get3DReconstructData(index, 2, index2, standMeshPointer, false,NeededClipAndSclingCoord).Mesh3D.nTriangle;
                MTFace3DReconstructData data = interface3D.get3DReconstructData(index, 2, index2, standMeshPointer, true,NeededClipAndSclingCoord);
                textureCoords = new TextureCoords();
                textureCoords.textureCoordsV1 = mode0Data.Mesh3D.ptrTextureCoordinates;
                textureCoords.textureCoordsV2 = data.Mesh3D.ptrTextureCoordinates;
                textureCoords.triangleNum = fullTriangleNum;
                textureCoords.triangleNumWithoutLips = data.Mesh3D.nTriangle;
                firstFrame = false;
                if (filterLips) {
                    return data;
                } else {
                    return interface3D.get3DReconstructData(index, 2, index2, standMeshPointer, false,NeededClipAndSclingCoord);
                }
            }
            // After the first call, the requested mode and lip filtering are passed straight to
            // the interface.
            return interface3D.get3DReconstructData(index, re3dMode, index2, standMeshPointer, filterLips,NeededClipAndSclingCoord);
        }
    }

    /**
     * Copies the first 106 landmarks of each face, as interleaved x,y values, into reused
     * MTFaceInfo objects and passes them to the native side with the frame size. With normalScale
     * set, pixel points are divided by the frame size; for example, x 360 in a width of 720
     * becomes 0.5. A null result or null faces array leaves the native state unchanged.
     */
    public void updateFaceInfo(MTFaceResult faceResult, int width, int height, boolean videoMode, boolean normalScale) {
        if (!isReady()) {
            return;
        }
        synchronized (lock) {
            if (faceResult != null && faceResult.faces != null) {
                int faceCount = faceResult.faces.length;
                // Reallocated only when the face count changes; otherwise the existing info
                // objects are reused from frame to frame.
                if (faceInfos == null || faceInfos.length != faceCount) {
                    faceInfos = new MTFaceInfo[faceCount];
                }
                for (int i = 0; i < faceCount; i++) {
                    MTFaceInfo info = faceInfos[i];
                    MTFace face = faceResult.faces[i];
                    if (info == null) {
                        info = new MTFaceInfo();
                        faceInfos[i] = info;
                    }
                    PointF[] facePoints = face.facePoints;
                    // A face with fewer than 106 points skips the copy, so that slot keeps any
                    // Face2DPoints it got in an earlier frame.
                    if (facePoints.length >= 106) {
                        if (info.Face2DPoints == null)
                            info.Face2DPoints = new float[106 * 2];
                        for (int j = 0, k = 0; j < 106; j++, k += 2) {
                            info.Face2DPoints[k] = normalScale ? facePoints[j].x / width : facePoints[j].x;
                            info.Face2DPoints[k + 1] = normalScale ? facePoints[j].y / height : facePoints[j].y;
                        }
                    }
                    info.FaceID = face.ID;
                    info.FaceWidth = (int) face.faceBounds.width();
                    info.FaceHeight = (int) face.faceBounds.height();
                }
                interface3D.fillFADataByFrame(faceInfos, width, height, videoMode);
            }

        }

    }

    /**
     * Each face ID is set to its array index, not to the detected face ID. Triangle counts and
     * texture coordinates come from the first-frame cache, so they are the same for every face.
     * Returns false when an argument is null or no reconstruction has run yet.
     */
    public boolean fillJni(MTFace3DReconstructData[] datas, ARKernelFace3DReconstructorInterfaceJNI faceJni, boolean clearCache) {
        if (faceJni == null || datas == null || textureCoords == null) {
            return false;
        }
        faceJni.setFaceCount(datas.length);
        faceJni.setIsWithoutCache(clearCache);
        for (int idx = 0; idx < datas.length; idx++) {
            //需要加判断指针是否不为空
            boolean ret = datas[idx].Mesh3D.ptrReconstructVertexs != 0 && datas[idx].Posture.ptrMatToNDC != 0 && datas[idx].Posture.ptrCameraParam != 0;
            faceJni.setFaceID(idx, idx);
            faceJni.setHasFace3DReconstructorData(idx, ret);
            faceJni.setMeshTriangleNum(idx, textureCoords.triangleNum);
            faceJni.setMeshTriangleWithoutLips(idx, textureCoords.triangleNumWithoutLips);
            faceJni.setMeshVertexNum(idx, datas[idx].Mesh3D.nVertex);
            faceJni.setReconstructVertexs(idx, datas[idx].Mesh3D.ptrReconstructVertexs);
            faceJni.setTextureCoordinatesV1(idx, textureCoords.textureCoordsV1);
            faceJni.setTextureCoordinatesV2(idx, textureCoords.textureCoordsV2);
            faceJni.setTriangleIndex(idx, datas[idx].Mesh3D.ptrTriangleIndex);
            faceJni.setVertexNormals(idx, datas[idx].Mesh3D.ptrVertexNormals);
            faceJni.setCameraParam(idx, datas[idx].Posture.ptrCameraParam);
            faceJni.setMatToNDC(idx, datas[idx].Posture.ptrMatToNDC);
        }
        return true;
    }

    public void reset() {
        if (!isReady()) {
            return;
        }
        synchronized (lock) {
            // Passes a null info array with a zero frame size to the native side, under the same
            // lock that updates use.
            interface3D.fillFADataByFrame(null, 0, 0, false);
        }
    }

    /**
     * Creates the interface once and loads the model from assets. A failed load leaves initialized
     * false, and a later call repeats only the load.
     */
    public void init() {
        if (isReady()) {
            return;
        }
        if (interface3D == null) {
            interface3D = new MTFace3DInterface(BaseApplication.getApplication());
        }
        initialized = interface3D.loadModelFromAssets(BaseApplication.getApplication().getAssets());
    }
}
