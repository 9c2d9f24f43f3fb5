/*
 * Turns detected face landmarks into 2D face meshes and loads them into two native reconstructor
 * bindings, one for front mode and one for background mode. reconstruct scales each face's points
 * to pixels and builds a mesh for each requested mode, using the MTFace2DInterface in the same
 * slot. It then records the face ID, and fillJni copies the counts and native pointers into the
 * matching binding. Every array has ten slots, so a result may carry at most ten faces.
 */
package com.draderia.autoeditor.facedata;

import android.graphics.PointF;

import org.dallator.libmt3dface.MTFace2DInterface;
import org.dallator.libmt3dface.data.MTFace2DMesh;
import org.dallator.library.application.BaseApplication;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.arkernelinterface.core.ARKernelFace2DReconstructorInterfaceJNI;

public class FaceReconstructor2D {
    private int faceCount = 10;
    private final MTFace2DInterface[] faceInterfaces = new MTFace2DInterface[faceCount];
    public MTFace2DMesh[] frontMeshes = new MTFace2DMesh[faceCount];
    public int frontFaceIds[] = new int[faceCount];

    public MTFace2DMesh[] backMeshes = new MTFace2DMesh[faceCount];
    public int backFaceIds[] = new int[faceCount];
    private final ARKernelFace2DReconstructorInterfaceJNI frontJni = new ARKernelFace2DReconstructorInterfaceJNI();
    private final ARKernelFace2DReconstructorInterfaceJNI backJni = new ARKernelFace2DReconstructorInterfaceJNI();
    /**
     * Scratch buffer reused across faces and calls and reallocated only when the landmark count
     * changes, so each face overwrites the points of the face before it.
     */
    private float[] tmpPoints;

    public FaceReconstructor2D() {
        for (int i = 0; i < faceCount; i++) {
            faceInterfaces[i] = new MTFace2DInterface(BaseApplication.getApplication());
        }
    }

    public ARKernelFace2DReconstructorInterfaceJNI getFrontJni() {
        return frontJni;
    }

    public ARKernelFace2DReconstructorInterfaceJNI getBackJni() {
        return backJni;
    }

    public boolean reconstruct(MTFaceResult faceResult, int width, int height, boolean front, boolean back) {
        if (faceResult != null && faceResult.faces != null && faceResult.faces.length > 0) {
            // Read from the first interface only and shared by every face in both bindings.
            long standTextureCoords = faceInterfaces[0].getStandVerts();
            for (int i = 0; i < faceResult.faces.length; i++) {
                MTFace face = faceResult.faces[i];
                PointF[] facePoints = face.facePoints;
                int P = facePoints.length;
                // Holds x and y values interleaved, so P points need 2 * P floats.
                if (tmpPoints == null || tmpPoints.length != P * 2) {
                    tmpPoints = new float[P * 2];
                }
                // Normalized points are scaled to pixels; for example, x 0.5 with a width of 720
                // becomes 360. Points already in pixels keep a factor of 1.
                int kw = faceResult.normalize ? width : 1;
                int kh = faceResult.normalize ? height : 1;
                for (int j = 0; j < P; ++j) {
                    tmpPoints[j * 2] = facePoints[j].x * kw;
                    tmpPoints[j * 2 + 1] = facePoints[j].y * kh;
                }
                // Mesh slots are reused by index, so when a mode is turned off its arrays keep
                // whatever an earlier call stored there.
                if (front) {
                    frontMeshes[i] = faceInterfaces[i].getFace2DMeshWithFloatArray(tmpPoints, width, height, face.pitchAngle, face.yawAngle, MTFace2DInterface.Reconstruct2DMode.MT_FACE_25D_V1);
                    frontFaceIds[i] = face.ID;
                }
                if (back) {
                    backMeshes[i] = faceInterfaces[i].getFace2DMeshWithFloatArray(tmpPoints, width, height, face.pitchAngle, face.yawAngle, MTFace2DInterface.Reconstruct2DMode.MT_FACE_2D_BACKGROUND);
                    backFaceIds[i] = face.ID;
                }
            }
            // A binding is filled only for the modes built in this call, with type code 0 for
            // front and 1 for back.
            if (front)
                fillJni(frontJni, standTextureCoords, 0, faceResult.faces.length, frontMeshes, frontFaceIds);
            if (back)
                fillJni(backJni, standTextureCoords, 1, faceResult.faces.length, backMeshes, backFaceIds);
            return true;
        }
        // A null or empty result leaves the meshes and bindings unchanged.
        return false;
    }

    /**
     * Sets the face count and type, then for each face copies its ID and the mesh's native
     * pointers for vertices, texture coordinates and triangle indices, with their counts. meshes
     * must hold non-null entries for every index below count.
     */
    private void fillJni(ARKernelFace2DReconstructorInterfaceJNI jni, long standTextureCoords, int type, int count, MTFace2DMesh[] meshes, int[] ids) {
        jni.setFaceCount(count);
        jni.setFace2DReconstructorType(type);
        for (int i = 0; i < count; i++) {
            jni.setFaceID(i, ids[i]);
            jni.setReconstructVertexs(i, meshes[i].ptrVertexs);
            jni.setReconstructTextureCoordinates(i, meshes[i].ptrTextureCoordinates);
            jni.setReconstructStandTextureCoordinates(i, standTextureCoords);
            jni.setVertexNum(i, meshes[i].nVertex);
            jni.setReconstructTriangleIndex(i, meshes[i].ptrTriangleIndex);
            jni.setTriangleNum(i, meshes[i].nTriangle);
        }
    }
}
