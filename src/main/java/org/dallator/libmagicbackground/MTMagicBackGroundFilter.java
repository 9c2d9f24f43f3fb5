/*
 * Wraps a native background-matting renderer that is reached only through the long handle
 * nativeInstance, where 0 means no engine. Most public methods return a neutral value when the
 * handle is 0, and otherwise pass their arguments straight to the matching native call.
 * onGLResourceInit, or initResource with an outside handle, must run first, and one of the release
 * methods ends the handle's life. render records the texture size. setTouchViewSize and
 * setTouchRect record where the view sits on screen. onTouchEvent, getCurrentPostionsRect and
 * setObjectRect combine these three to convert between screen pixels and texture pixels.
 */
package org.dallator.libmagicbackground;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import app.nativeloader.NativeLoader;

/**
 * 功能：流光抠图纯Native渲染引擎
 */
public class MTMagicBackGroundFilter {
    private static final String TAG = "MTMagicBGFilter";

    /**
     * Handle to the native engine, where 0 means none. It is set by initNativeIfNeed or
     * initResource and reset to 0 by both release methods, so a released engine is never called
     * again.
     */
    private long nativeInstance = 0;

    /**
     * Size of the view on screen, set by setTouchViewSize. Every coordinate conversion divides by
     * it, so it must be non-zero before touches or rect conversions happen.
     */
    private int touchViewWidth;
    private int touchViewHeight;
    /**
     * Screen offset of the view. Its left and top are subtracted from touch points before scaling.
     */
    private Rect mTouchRect = new Rect(0, 0, 0, 0);

    /**
     * Set when a finger lifts while others stay down, so the next move restarts the gesture with
     * the new finger count instead of continuing the old one.
     */
    private boolean _isTouchBegin = false;

    /**
     * Set only by render, so the scale factors are based on the most recently rendered frame.
     */
    private int textureHeight;
    private int textureWidth;

    /**
     * The usebitmapSize flag from addBackGroundData and addObject arrives here as isLight.
     */
    private native static void nAddBackGroundData(long instance, Bitmap textureInfo, boolean isLight);
    private native static void nAddObjectData(long instance, String filterName,  Bitmap textureInfo, Bitmap maskTexture, boolean isLight);
    private native static long nCreate();
    private native static void nRelease(long instance);
    private native static void nOnlyReleaseGL(long instance);
    /**
     * Argument order differs from render: width, currentTexture, height, recycledTexture, then the
     * texture size.
     */
    private native static int nRenderToOutTexture(long instance, int width, int currentTexture, int height, int recycledTexture, int textureWidth, int textureHeight);
    private native static void nOnTouchBegin(long instance, float mX, float mY);
    private native static void nOnTouchEnd(long instance);
    private native static void nOnTouchMove(long instance, float mX, float mY);
    private native static boolean nIsSelectObj(long instance);
    private native static boolean nDeleteSelectObj(long instance);
    private native static boolean nDeleteObjectWithDescribe(long instance, String describe);
    private native static void nChangeMaskEdgeParam(long instance, String describe, int param, int op, int threshold);
    private native static float nGetRotationRadian(long instance, String describe);
    private native static void nAddUniform(long instance, String filterDes, String uniformName, float value);
    private native static void nOnTouchBeginTwoFinger(long instance, float mX1, float mY1, float mX2, float mY2);
    private native static void nOnTouchMoveTwoFinger(long instance,  float mX1, float mY1, float mX2, float mY2);
    private native static String nGetDescribeOfSelectFilter(long instance);
    private native static void nRecoveryBackPostion(long instance);
    private native static void nSetBrightnessAlpha(long instance, String describe, float alpha);
    private native static void nSetAnimationStatus(long instance, boolean isAnimation);
    private native static void nSetAnimationPeopleAlpha(long instance, float alpha);
    private native static void nSetOrientation(long instance, int videoOrientationVertical);
    private native static void nSetRenderModel(long instance, int renderModel);
    private native static void nReplaceObject(long instance, String filterName,Bitmap textureInfo, Bitmap maskTexture);
    /**
     * Fills four floats that getCurrentPostionsRect reads as left, top, width and height in
     * texture pixels.
     */
    private native static void nGetCurrentPostionsRect(long instance, float[] floats);
    private native static void nSetObjecMaxSize(long instance, int maxSize);
    private native static void nSetPeopleColor(long instance, String filterName, int r, int g, int b, int alpha);
    private native static void nSetBackgroundBlurSize(long instance, float blurRadiu);
    private native static void nSetObjectRect(long instance, float Left, float Top, float Width, float Height);
    private native static void nSetFilterScaleLimit(long instance, String filterName, float scaleLimit, float inScaleMaxLimit);
    private native static void nSetFilterHiden(long instance, String filterName, boolean hiden);


    /**
     * Any existing instance is released and its handle cleared first, so a fresh
     * native instance is created on every call. If the libraries fail to link, the handle stays 0
     * and every method below does nothing.
     */
    private void initNativeIfNeed() {
        if (nativeInstance != 0) {
            onGLResourceRelease();
        }

        try {
            loadMTFilterLibrary();
            // If this native call cannot be linked, the resulting UnsatisfiedLinkError is caught
            // below and the handle stays 0.
            nativeInstance = nCreate();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "nCreate catch fail, loadLibrary and try again");
            nativeInstance = 0;
        }
    }

    /**
     * The single gate used by almost every public method: a zero handle makes them return early.
     */
    private boolean isNativeInit() {
        if (nativeInstance == 0) {
            return false;
        }
        return true;
    }

    /**
     * Each library gets its own try, so one failure is only printed and the rest still load in
     * this fixed order. A library that really is missing shows up later, when a native method is
     * first linked.
     */
    public static void loadMTFilterLibrary() {
        try {
            NativeLoader.loadNativeLibrary("gnustl_shared");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            NativeLoader.loadNativeLibrary("c++_shared");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            NativeLoader.loadNativeLibrary("mttypes");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            NativeLoader.loadNativeLibrary("android-skia");
        }catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            NativeLoader.loadNativeLibrary("BeautyPlusEffectTools");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            NativeLoader.loadNativeLibrary("MagicBackground");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public long getNativeInstance() {
        return this.nativeInstance;
    }

    /**
     * Adopts an outside handle only when none is held, and never replaces an existing one. After
     * adoption, this object's release methods free that handle.
     */
    public void initResource(long nativeInstance) {
        if (this.nativeInstance == 0) {
            this.nativeInstance = nativeInstance;
        }
    }

    /**
     * 功能：添加背景模板数据，
     * @param bitmap 模板bitmap
     * @param usebitmapSize 是否使用模板原始尺寸
     */
    public void addBackGroundData(Bitmap bitmap, boolean usebitmapSize) {
        if (!isNativeInit()) {
            return;
        }

        nAddBackGroundData(nativeInstance, bitmap, usebitmapSize);
    }

    /**
     * 功能：添加对象（处理资料），
     * @param describe 该处理资料的标记
     * @param textureInfo 需要处理的原图
     * @param maskTexture mask图
     * @param usebitmapSize 是否使用模板原始尺寸
     */
    public void addObject(String describe, Bitmap textureInfo, Bitmap maskTexture, boolean usebitmapSize) {
        if (!isNativeInit()) {
            return;
        }

        nAddObjectData(nativeInstance, describe, textureInfo, maskTexture, usebitmapSize);
    }

    /**
     * Stores a named float for the object registered under describe.
     */
    public void addUniform(String describe, String uniform, float value) {
        if (!isNativeInit()) {
            return;
        }

        nAddUniform(nativeInstance, describe, uniform, value);
    }


    /**
     * 释放GL资源及native实例
     */
    public void onGLResourceRelease() {
        if (!isNativeInit()) {
            return;
        }

        // Clearing the handle after nRelease means later calls return early and a second release
        // does nothing.
        nRelease(nativeInstance);
        nativeInstance = 0;
    }

    /**
     * 初始化GL资源
     */
    public void onGLResourceInit() {
        // initNativeIfNeed always frees any current engine first, so calling this twice gives a
        // new engine and loses the objects added before.
        initNativeIfNeed();
    }

    /**
     * 销毁animation实例资源
     */
    public void releaseResource() {
        if (!isNativeInit()) {
            return;
        }

        nRelease(nativeInstance);
        nativeInstance = 0;
    }

    /**
     * 渲染一帧
     */
    public int render(int width, int height, int currentTexture, int recycledTexture, int textureWidth, int textureHeight) {
        if (!isNativeInit()) {
            // With no engine the input texture is handed back, so the caller can still show the
            // unprocessed frame.
            return currentTexture;
        }

        // Stored before the native call so that touch handling uses this frame's texture size.
        this.textureHeight = textureHeight;
        this.textureWidth = textureWidth;

        if (nativeInstance == 0) {
            return currentTexture;
        }

        // The native engine returns the id of the texture to display.
        return nRenderToOutTexture(nativeInstance, width, currentTexture, height, recycledTexture, textureWidth, textureHeight);
    }


    /**
     * 设置GL显示view的大小
     */
    public void setTouchViewSize(int width, int height) {
        touchViewWidth = width;
        touchViewHeight = height;
    }

    /**
     * 设置GL显示view相对屏幕位置
     */
    public void setTouchRect(int left, int right, int top, int bottom) {
        // Parameters arrive as left, right, top, bottom, which is not the order of the Rect
        // constructor.
        mTouchRect.left = left;
        mTouchRect.right = right;
        mTouchRect.top = top;
        mTouchRect.bottom = bottom;
    }

    /**
     * 响应手势消息
     */
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (!isNativeInit()) {
            return false;
        }

        float mX0 = event.getX();
        float mY0 = event.getY();
        // Touches outside this area return false, so the event is not treated as consumed.
        if (mX0 < mTouchRect.left || mX0 > mTouchRect.right + touchViewWidth || mY0 < mTouchRect.top || mY0 > mTouchRect.bottom + touchViewHeight) {
            return false;
        }

        // For example, a texture 1080 wide shown in a view 540 wide gives a scaleW of 2.
        float scaleW = textureWidth / (float)touchViewWidth;
        float scaleH = textureHeight / (float)touchViewHeight;


        // A touch at x 120 in a view whose left is 20 becomes (120 - 20) * 2 = 200 in texture
        // pixels.
        float mX = mX0 - mTouchRect.left;
        float mY = mY0 - mTouchRect.top;
        mX *= scaleW;
        mY *= scaleH;



        // This holds the number of fingers down, not a pointer id. The branches below treat 1 and
        // 2 as one-finger and two-finger gestures.
        int pointId = event.getPointerCount();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // When a second finger lands, animation is switched off and a two-finger gesture
            // starts from both points. A third finger starts nothing.
            case MotionEvent.ACTION_POINTER_DOWN:
                setAnimationStatus(false);
                if (pointId == 2) {
                    float mX2 = event.getX(1) - mTouchRect.left;
                    float mY2 = event.getY(1) - mTouchRect.top;
                    mX2 *= scaleW;
                    mY2 *= scaleH;
                    nOnTouchBeginTwoFinger(nativeInstance, mX, mY, mX2, mY2);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (pointId == 1) {
                    nOnTouchBegin(nativeInstance, mX, mY);
                }
                break;
            // The finger count will change, so the next move re-begins the gesture. For example,
            // going from two fingers to one makes the next move call nOnTouchBegin at the
            // remaining finger.
            case MotionEvent.ACTION_POINTER_UP:
                _isTouchBegin = true;
                break;
            // Ends the native gesture. Other actions, such as cancel, fall through and still
            // return true.
            case MotionEvent.ACTION_UP:
                nOnTouchEnd(nativeInstance);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointId == 1) {
                    if (_isTouchBegin) {
                        nOnTouchBegin(nativeInstance, mX, mY);
                        _isTouchBegin = false;
                    }
                    nOnTouchMove(nativeInstance, mX, mY);
                } else if (pointId == 2) {
                    float mX2 = event.getX(1) - mTouchRect.left;
                    float mY2 = event.getY(1) - mTouchRect.top;
                    mX2 *= scaleW;
                    mY2 *= scaleH;
                    if (_isTouchBegin) {
                        nOnTouchBeginTwoFinger(nativeInstance, mX, mY, mX2, mY2);
                        _isTouchBegin = false;
                    }
                    nOnTouchMoveTwoFinger(nativeInstance, mX, mY, mX2, mY2);
                }
                break;
        }

        return true;
    }

    /**
     * 功能：是否选中了处理对象
     */
    public boolean isSelectObject() {
        if (!isNativeInit()) {
            return false;
        }

        return nIsSelectObj(nativeInstance);
    }

    /**
     * 功能：移除已选中的对象
     */
    public boolean deleteSelectObject() {
        if (!isNativeInit()) {
            return false;
        }

        // Returns the native result.
        return nDeleteSelectObj(nativeInstance);
    }

    /**
     * 功能：所选对象的传过来的标记
     */
    public String getDescribeOfSelectFilter() {
        // Returns null when there is no engine, so callers must allow for that.
        if (!isNativeInit()) {
            return null;
        }

        return nGetDescribeOfSelectFilter(nativeInstance);
    }

    public boolean deleteObjectWithDescribe(String filterName) {
        if (!isNativeInit()) {
            return false;
        }

        // The returned boolean comes from the native engine.
        return nDeleteObjectWithDescribe(nativeInstance, filterName);
    }

    public void changeMaskEdgeParam(String filterName, int param, int op, int threshold) {
        if (!isNativeInit()) {
            return;
        }

         nChangeMaskEdgeParam(nativeInstance, filterName, param, op, threshold);
    }

    public float getRotationRadian(String filterName) {
        if (!isNativeInit()) {
            // Returns 0 radians when there is no engine.
            return 0;
        }

        return nGetRotationRadian(nativeInstance, filterName);
    }

    public void recoveryBackPostion() {
        if (!isNativeInit()) {
            return ;
        }

        nRecoveryBackPostion(nativeInstance);
    }


    public void setBrightnessAlpha(String filterName, float alpha) {
        if (!isNativeInit()) {
            return;
        }

        nSetBrightnessAlpha(nativeInstance, filterName, alpha);
    }

    public void setAnimationStatus(boolean ani) {
        if (!isNativeInit()) {
            return;
        }


        nSetAnimationStatus(nativeInstance, ani);
    }

    public void setAnimationPeopleAlpha(float alpha) {
        if (!isNativeInit()) {
            return;
        }

        nSetAnimationPeopleAlpha(nativeInstance, alpha);
    }

    public void setRenderModel(int renderModel) {
        if (!isNativeInit()) {
            return;
        }

        nSetRenderModel(nativeInstance, renderModel);
    }

    public void replaceObject(String filterName, Bitmap textureInfo, Bitmap maskTexture) {
        if (!isNativeInit()) {
            return;
        }

        nReplaceObject(nativeInstance, filterName, textureInfo, maskTexture);
    }

    public Rect getCurrentPostionsRect() {
        if (!isNativeInit()) {
            // An empty rect means no engine.
            return new Rect(0, 0, 0, 0);
        }

        float rect[] = new float[4];
        nGetCurrentPostionsRect(nativeInstance, rect);

        // This is the inverse of the mapping in onTouchEvent: texture pixels are divided by the
        // scale, and then the view offset is added.
        float scaleW = textureWidth / (float)touchViewWidth;
        float scaleH = textureHeight / (float)touchViewHeight;

        // With rect[0] 160, left 20 and scale 2, left is 160 / 2 + 20 = 100. Width 200 maps to
        // 100.
        float left = rect[0] / scaleW + mTouchRect.left;
        float top = rect[1] / scaleH + mTouchRect.top;

        float width = rect[2] / scaleW;
        float height = rect[3] / scaleH;

        // Each edge is truncated to int, so fractional pixels are dropped.
        return new Rect((int)left, (int)top, (int)(left + width), (int)(top + height));
    }

    public void setObjectMaxSize(int maxSize) {
        if (!isNativeInit()) {
            return ;
        }

        nSetObjecMaxSize(nativeInstance, maxSize);
    }

    public void setPeopleColor(String filterName, int r, int g, int b, int a) {
        if (!isNativeInit()) {
            return ;
        }

        nSetPeopleColor(nativeInstance, filterName, r, g, b, a);
    }

    public void setBackgroundBlurSize(float blurSize) {
        if (!isNativeInit()) {
            return ;
        }

        nSetBackgroundBlurSize(nativeInstance, blurSize);
    }


    public void setObjectRect(Rect rect) {
        if (!isNativeInit()) {
            return ;
        }

        // Uses the same forward mapping as touches. For a screen rect with left 100, a touch rect
        // with left 20 and a scale of 2, the left becomes (100 - 20) * 2 = 160, and a width of 100
        // becomes 200.
        float scaleW = textureWidth / (float)touchViewWidth;
        float scaleH = textureHeight / (float)touchViewHeight;

        float left = (rect.left - mTouchRect.left) * scaleW;
        float top = (rect.top - mTouchRect.top) * scaleH;

        float width = (rect.right - rect.left) * scaleW;
        float height = (rect.bottom - rect.top) * scaleH;

        nSetObjectRect(nativeInstance, left, top, width, height);
    }

    public void setFilterScale(String filterName, float scaleLimit, float inScaleMaxLimit) {
        if (!isNativeInit()) {
            return ;
        }

        // Passes two limits for the named object straight through.
        nSetFilterScaleLimit(nativeInstance, filterName, scaleLimit, inScaleMaxLimit);
    }

    public void setFilterHiden(String filterName, boolean hiden) {
        if (!isNativeInit()) {
            return ;
        }

        // Hides or shows the object registered under filterName.
        nSetFilterHiden(nativeInstance, filterName, hiden);
    }
}
