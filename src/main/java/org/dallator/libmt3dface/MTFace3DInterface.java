package org.dallator.libmt3dface;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.nativeloader.NativeLoader;

import java.io.IOException;
import java.io.InputStream;

import org.dallator.core.MteApplication;
import org.dallator.libmt3dface.util.StreamUtils;
import org.dallator.libmt3dface.data.MTFace3DFitParam;
import org.dallator.libmt3dface.data.MTFace3DLandmarkInfo;
import org.dallator.libmt3dface.data.MTFace3DMesh;
import org.dallator.libmt3dface.data.MTFace3DPosture;
import org.dallator.libmt3dface.data.MTFace3DReconstructData;
import org.dallator.libmt3dface.data.MTFaceInfo;

/**
 * Face 3D抽象
 */
public class MTFace3DInterface {
    /**
     * MTFaceData对象
     */
    private long handle = 0;

    /**
     * 构造函数
     *
     * @param context Android context
     */
    public MTFace3DInterface(final Context context) {
        // If the native library is missing, UnsatisfiedLinkError is caught and the library is
        // reloaded. The handle stays 0, so all later calls on this instance return 0, false or
        // empty data.
        try {
            this.handle = this.nativeCreate(context);
        }
        catch (final UnsatisfiedLinkError e) {
            MTFace3DInterface.loadLibrary();
            e.printStackTrace();
        }
    }

    /**
     * 获取3D重建均值面数据
     * @return 均值面数据
     */
    public long getMeanFace() {
        // Returns 0 when the handle is 0. The value is an opaque native pointer, not an array.
        return this.handle != 0 ? this.nativeGetMeanFace(this.handle) : 0;
    }

    /**
     * @param neuFaceId 3D Neu人脸Id
     * @return neuFaceId对应的Neu人脸数据
     */
    public long getNeuFace(final int neuFaceId) {
        return this.handle != 0 ? this.nativeGetNeuFace(this.handle, neuFaceId) : 0;
    }

    /**
     * @param renderWidth    渲染宽度 
     * @param yFovDegrees    Y方向的FOV, 指相机目光直线前方之上或之下的夹角
     * @param renderHeight   渲染高度
     * @param backCull       修补纹理的反面剔除 
     */
    public long getPerspectMVP(final int renderWidth, final float yFovDegrees, final int renderHeight, final boolean backCull) {
        // The argument order is width, FOV, height, not width, height. The FOV is passed in
        // degrees unchanged, unlike the 2D class, which converts to radians itself.
        return this.handle != 0 ? this.nativeGetPerspectMVP(this.handle, renderWidth, yFovDegrees, renderHeight, backCull) : 0;
    }

    /**
     * 3D重建
     * 
     * @param frameWidth      渲染宽度
     * @param frameHeight     渲染高度
     * @param isFront         是否前置摄像头
     * @param mFaceData       Face数据 
     * @param neu             是否使用Neu人脸数据
     * @param andTexture      是否使用纹理
     * @return                MTFace3DReconstructData对象
     */
    public MTFace3DReconstructData get3DReconstructData(final int frameWidth, final int frameHeight, final int isFront, final long mFaceData, final boolean neu, final boolean andTexture) {
        // Every sub-object is allocated before the native call so the native side can fill them in
        // place. With a handle of 0, the caller gets this shell with empty parts rather than null.
        MTFace3DReconstructData mReconstructData = new MTFace3DReconstructData();
        mReconstructData.Mesh3D = new MTFace3DMesh();
        mReconstructData.Posture = new MTFace3DPosture();
        mReconstructData.FitParam = new MTFace3DFitParam();
        mReconstructData.LandMarkInfo = new MTFace3DLandmarkInfo();
        if (this.handle != 0) {
            // isFront is an int flag here, not a boolean.
            this.nativeGet3DRecontrctData(this.handle, frameWidth, frameHeight, isFront, mFaceData, neu, andTexture, mReconstructData);
        }
        return mReconstructData;
    }

    /**
     * 从Assets加载默认模型文件
     * @param assetManager assetManager
     * @return 是否加载成功
     */
    public boolean loadModelFromAssets(AssetManager assetManager) {
        // All five default assets must exist. Any missing file raises an IOException inside the
        // overload, which then returns false.
        return this.loadModelFromAssets(assetManager,"models/mt3dface/ModelCore.bin", "models/mt3dface/ContourVertex.bin", "models/mt3dface/Lanmark.bin", "models/mt3dface/UVmap_3DObj.bin", "models/mt3dface/ExpressMat_InitParam.bin");
    }

    /**
     * 从Assets加载模型文件
     * @param assetManager assetManager
     * @param modelCore   模型数据ModelCore.bin
     * @param contour     模型数据ContourVertex.bin
     * @param lanmark     模型数据Lanmark.bin
     * @param uvmap       模型数据UVmap_3DObj.bin
     * @param express     模型数据ExpressMat_InitParam.bin
     * @return            boolean
     */
    public boolean loadModelFromAssets(final AssetManager assetManager, final String modelCore, final String contour, final String lanmark, final String uvmap, final String express) {
        // Streams start as null so the finally block closes only the ones that were actually
        // opened before a failure.
        InputStream isModelCore = null;
        InputStream isContour = null;
        InputStream isLanmark = null;
        InputStream isUVmap = null;
        InputStream isExpress = null;
        try {
            isModelCore = assetManager.open(modelCore);
            isContour = assetManager.open(contour);
            isLanmark = assetManager.open(lanmark);
            isUVmap = assetManager.open(uvmap);
            isExpress = assetManager.open(express);

            byte[] byteModelCore = StreamUtils.readBytes(isModelCore);
            byte[] byteContour = StreamUtils.readBytes(isContour);
            byte[] byteLandmark = StreamUtils.readBytes(isLanmark);
            byte[] byteUVMap3DObj = StreamUtils.readBytes(isUVmap);
            byte[] byteExpressMat = StreamUtils.readBytes(isExpress);

            Log.d(LOG_TAG, "Model : ModelCore Size : " + byteModelCore.length);
            Log.d(LOG_TAG, "Model : ContourVertex Size : " + byteContour.length);
            Log.d(LOG_TAG, "Model : Lanmark Size : " + byteLandmark.length);
            Log.d(LOG_TAG, "Model : UVmap_3DObj Size : " + byteUVMap3DObj.length);
            Log.d(LOG_TAG, "Model : ExpressMat_InitParam Size : " + byteExpressMat.length);

            // Returning inside try still runs finally, so all streams are closed before the native
            // result reaches the caller.
            return loadModelFromBytes(byteModelCore, byteContour, byteLandmark, byteUVMap3DObj, byteExpressMat);
        } catch (IOException e) {
            Log.w(LOG_TAG, e);
        } finally {
            // Each close has its own try, so a failing close does not skip closing the remaining
            // streams. The close order does not matter.
            if (isContour != null) {
                try {
                    isContour.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, e);
                }
            }
            if (isExpress != null) {
                try {
                    isExpress.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, e);
                }
            }
            if (isLanmark != null) {
                try {
                    isLanmark.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, e);
                }
            }
            if (isModelCore != null) {
                try {
                    isModelCore.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, e);
                }
            }
            if (isUVmap != null) {
                try {
                    isUVmap.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, e);
                }
            }
        }
        // Reached only after an IOException. Success returns from inside try.
        return false;
    }

    /**
     * 从本地文件加载模型文件
     *
     * @param model_core_path      模型数据ModelCore.bin
     * @param contour_vertex_path  模型数据ContourVertex.bin
     * @param landmark_vertex_path 模型数据Lanmark.bin
     * @param uv_map_path          模型数据UVmap_3DObj.bin
     * @param express_bin_path     模型数据ExpressMat_InitParam.bin
     * @return 是否加载成功
     */
    public boolean loadModelFromFiles(final String model_core_path, final String contour_vertex_path, final String landmark_vertex_path, final String uv_map_path, final String express_bin_path) {
        // Paths go to native as they are. Nothing checks that the files exist on the Java side,
        // and a handle of 0 gives false.
        return this.handle != 0 ? this.nativeLoadModelFromFile(this.handle, model_core_path, contour_vertex_path, landmark_vertex_path, uv_map_path, express_bin_path) : false;
    }

    /**
     * 从本地内存数组加载模型数据
     * @param model_core_buff      模型数据ModelCore.bin
     * @param contour_vertex_buff  模型数据ContourVertex.bin
     * @param landmark_buff        模型数据Lanmark.bin
     * @param uv_map_buff          模型数据UVmap_3DObj.bin
     * @param express_mat_buff     模型数据ExpressMat_InitParam.bin
     * @return                     boolean
     */
    public boolean loadModelFromBytes(final byte[] model_core_buff, final byte[] contour_vertex_buff, final byte[] landmark_buff, final byte[] uv_map_buff, final byte[] express_mat_buff) {
        return this.handle != 0 ? this.nativeLoadModelFromBytes(this.handle, model_core_buff, contour_vertex_buff, landmark_buff, uv_map_buff, express_mat_buff) : false;
    }

    /**
     * 填充FaceData
     *
     * @param mtfaceInfos MTFaceInfo列表
     * @param start       开始填充的位置
     * @param count       MTFaceInfo数量
     * @param needConvert 是否需要坐标转换
     * @return 是否填充成功
     */
    public boolean fillFADataByFrame(MTFaceInfo[] mtfaceInfos, int start, int count, boolean needConvert) {
        // start and count go unchecked to native, so callers must keep start + count within
        // mtfaceInfos.length.
        return this.handle != 0 ? this.nativeFillFADataByFrame(this.handle, mtfaceInfos, start, count, needConvert) : false;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Idempotent. Zeroing the handle keeps finalize from freeing the native object again.
        if (this.handle != 0) {
            this.nativeRelease(this.handle);
            this.handle = 0;
        }
    }

    /**
     * Frees the native object if the caller never called release. Throwables are logged and not
     * rethrown.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            this.release();
        } catch (Throwable t) {
            Log.e(LOG_TAG, t.getMessage());
        }
    }

    /**
     * 创建MTFaceData对象
     *
     * @param context Android context
     * @return 对象Handle
     */
    private native long nativeCreate(Context context);

    /**
     * 填充FaceData
     *
     * @param handle      MTFaceData对象Handle
     * @param mtfaceInfos MTFaceInfo列表
     * @param start       开始填充的位置
     * @param count       MTFaceInfo数量
     * @param needConvert 是否需要坐标转换
     * @return 是否填充成功
     */
    private native boolean nativeFillFADataByFrame(long handle, MTFaceInfo[] mtfaceInfos, int start, int count, boolean needConvert);

    /**
     * 释放MTFaceData对象
     *
     * @param handle MTFaceData对象Handle
     */
    private native void nativeRelease(long handle);

    /**
     * 获取3D重建均值面数据
     *
     * @param handle MTFaceData对象Handle
     * @return 均值面数据
     */
    private native long nativeGetMeanFace(long handle);

    /**
     * @param handle        MTFaceData对象Handle
     * @param neuFaceId     3D Neu人脸Id
     * @return              neuFaceId对应的Neu人脸数据
     */
    private native long nativeGetNeuFace(long handle, int neuFaceId);

    /**
     * 获取透视投影矩阵
     *
     * @param handle       MTFaceData对象Handle
     * @param width        渲染的图像宽
     * @param y_fov_degrees Y方向的FOV, 指相机目光直线前方之上或之下的夹角
     * @param height       渲染的图像高
     * @param cull_back    修补纹理的反面剔除
     * @return             透视投影矩阵
     */
    private native long nativeGetPerspectMVP(long handle, final int width, final float y_fov_degrees, final int height, final boolean cull_back);

    /**
     * 3D重建
     * @param pHandle         MTFaceData对象Handle
     * @param width           渲染的图像宽
     * @param height          渲染的图像高
     * @param isFront         是否前置摄像头
     * @param mFaceData       Face数据
     * @param neu             是否使用Neu人脸数据
     * @param is_uv_texture   是否在UV图上进行纹理贴图
     * @param reconstructData 填充的重建结果
     */
    private native void nativeGet3DRecontrctData(long pHandle, int width, int height, int isFront, long mFaceData, boolean neu, boolean is_uv_texture, MTFace3DReconstructData reconstructData);

    /**
     * 从本地文件加载模型文件
     * @param pHandle              MTFaceData对象Handle
     * @param model_core_path      模型数据ModelCore.bin
     * @param contour_vertex_path  模型数据ContourVertex.bin
     * @param landmark_vertex_path 模型数据Lanmark.bin
     * @param uv_map_path          模型数据UVmap_3DObj.bin
     * @param express_bin_path     模型数据ExpressMat_InitParam.bin
     * @return               布尔值
     */
    private native boolean nativeLoadModelFromFile(long pHandle, String model_core_path, String contour_vertex_path, String landmark_vertex_path, String uv_map_path, String express_bin_path);

    /**
     * 从本地内存数组加载模型数据
     * @param pHandle              MTFaceData对象Handle
     * @param model_core_buff      模型数据ModelCore.bin
     * @param contour_vertex_buff  模型数据ContourVertex.bin
     * @param landmark_buff        模型数据Lanmark.bin
     * @param uv_map_buff          模型数据UVmap_3DObj.bin
     * @param express_bin_buff     模型数据ExpressMat_InitParam.bin
     * @return               布尔值
     */
    private native boolean nativeLoadModelFromBytes(long pHandle, byte[] model_core_buff, byte[] contour_vertex_buff, byte[] landmark_buff, byte[] uv_map_buff, byte[] express_bin_buff);

    /**
     * 加载动态链接库
     */
    static void loadLibrary() {
        // Same library name as MTFace2DInterface, so whichever class is initialized first triggers
        // the load. Failures are only logged here.
        try {
            NativeLoader.loadNativeLibrary("MT3DFaceJNI");
        } catch (Throwable t) {
            Log.w(LOG_TAG, "Load error : " + t);
        }
    }

    /**
     * LOG_TAG is not a compile-time constant, so it must be declared before the static block, or
     * loadLibrary would log with a null tag.
     */
    private static final String LOG_TAG = MTFace3DInterface.class.getSimpleName();

    static {
        // Runs at class initialization, so the library load is attempted before any constructor
        // calls nativeCreate.
        MTFace3DInterface.loadLibrary();
    }
}
