/*
 * Detects faces in a source image, decides which faces can receive teeth whitening, keeps a
 * whitening strength per face ID and renders the whitened result into a FilterPreviewView.
 * detectFaces runs first, on a background thread. It fills the face data, face IDs and selection
 * map, and for several faces the face rectangles in source coordinates, then reports through
 * FaceCallback. With several faces, getMakeupFaces then narrows the rectangles and IDs to the
 * selectable faces, maps them to view coordinates and seeds their strengths at 0. applyStrength
 * stores the strength for the face at faceIndex and hands whitening to a thread pool, either for a
 * single face or for every face with its stored strength.
 */
package com.draderia.autoeditor.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.filterrender.FilterPreviewView;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.dallator.beautypluseffecttools.MTOSFacialRegionHide;
import org.dallator.core.processor.TeethBeautyProcessor;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import app.teeth.TeethWhitener;

public class FacePresenter {

    private String tag = FacePresenter.class.getSimpleName();

    private MTGLSurfaceView surfaceView;
    /**
     * Keyed by position, in source-image pixels; getMakeupFaces re-keys it as 0..n-1 over the
     * selectable faces only.
     */
    private SparseArray<Rect> faceRects;//人脸所在矩形
    private NativeBitmap sourceBitmap;//原始图片的引用
    private FaceData faceData = null;
    private int faceCount = 0;
    private ArrayList<PointF[]> facePoints; // 每张脸的特征点

    /**
     * One entry per detected face; true marks a face as selectable and selected by default, false
     * as unselected.
     */
    private boolean[] teethOcclusion;

    private MTFaceResult faceResult;//SDK的人脸检测结果，可用ID表示人脸唯一性。
    private SparseArray<MakeupFaceData> makeupFaces;//根据原图得到矩形，映射到显示图尺寸。
    private NativeBitmap resultBitmap;

    /**
     * Face ID to selected flag, filled by detectFaces; faces missing here get strength 0 during
     * multi-face whitening.
     */
    private HashMap<Integer, Boolean> faceSelected = new HashMap<>(8);
    private boolean noFaceDetected = false;
    private FaceCallback callback;
    private boolean initialDone = false;

    /**
     * Face IDs in selection order. faceIndex indexes this list, and it pairs by position with
     * faceRects.
     */
    private ArrayList<Integer> faceIds = new ArrayList<>();
    private FilterPreviewView renderer;
    /**
     * Face ID to whitening strength. A size above 1 switches applyStrength to the multi-face path.
     */
    private HashMap<Integer, Integer> faceStrengths = new HashMap<>(8);

    private int faceIndex;//选择的人脸

    public FacePresenter(MTGLSurfaceView mtPreviewView, NativeBitmap sourceBmp, FaceCallback callback, FilterPreviewView gpuImageView) {
        Objects.requireNonNull(mtPreviewView, "MTSurfaceView can not null");
        surfaceView = mtPreviewView;
        this.callback = callback;
        sourceBitmap = sourceBmp;
        this.renderer = gpuImageView;
    }

    /**
     * Builds a fit-centre matrix that draws the source image inside the surface view. The view
     * matrix is the base, and its scale and translate entries are overwritten. Example: a 1000x500
     * image in a 1080x1920 view gives width scale 1.08 and height scale 3.84. The smaller one,
     * 1.08, wins, left padding is 0 and top padding is (1920-540)/2 = 690.
     */
    private Matrix createFitMatrix() {
        Matrix drawMat = new Matrix();
        float[] vSrc = new float[9];
        Matrix mGLMat = surfaceView.getMatrix();
        mGLMat.getValues(vSrc);
        float drawScale, drawPaddingLeft, drawPaddingTop;
        int imgWidth = sourceBitmap.getWidth();
        int imgHeight = sourceBitmap.getHeight();
        int vWidth = surfaceView.getWidth();
        int vHeight = surfaceView.getHeight();
        float widthScale = (float) vWidth / imgWidth;
        float heightScale = (float) vHeight / imgHeight;
        if (widthScale < heightScale) {
            drawScale = widthScale;
            drawPaddingLeft = 0.0F;
            drawPaddingTop = ((float) vHeight - imgHeight * drawScale) / 2.0F;
        } else {
            drawScale = heightScale;
            drawPaddingLeft = ((float) vWidth - imgWidth * drawScale) / 2.0F;
            drawPaddingTop = 0.0F;
        }
        vSrc[0] = vSrc[4] = drawScale;
        vSrc[2] = drawPaddingLeft;
        vSrc[5] = drawPaddingTop;
        drawMat.setValues(vSrc);
        return drawMat;
    }

    /**
     * Makes the narrowing of faceRects and faceIds in getMakeupFaces run only once, since
     * repeating it would append the IDs again.
     */
    private boolean rectsMapped = false;

    /**
     * Seeds strength 0 per face ID only when no strengths exist yet. It pairs entries up to the
     * shorter of faceRects and faceIds.
     */
    private void initFaceStrengths() {
        if (faceStrengths.size() > 0)
            return;
        for (int index = 0; (index < faceRects.size() && (index < faceIds.size())); index++) {
            faceStrengths.put(faceIds.get(index), 0);
        }
    }

    public void setFaceIndex(int mCurrIndex) {
        this.faceIndex = mCurrIndex;
    }

    /**
     * Records the strength for the face at faceIndex, then whitens asynchronously. The bitmap
     * argument is not read; work always starts from sourceBitmap.
     */
    public void applyStrength(Activity context, final int strength, final NativeBitmap bitmap) {

        // Ignores the call when faceIndex has no matching face ID, for example before detection
        // has filled faceIds.
        if (faceIds == null || faceIds.isEmpty() || (faceIds.size() <= faceIndex)) {
            return;
        }
        final int faceId = faceIds.get(faceIndex);
        faceStrengths.put(faceId, strength);

        // Once strengths exist for more than one face, all faces are re-whitened together, each
        // with its own strength.
        if (faceStrengths != null && faceStrengths.size() > 1) {
            applyFaceStrengths(context, strength, bitmap);
            return;
        }

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Strength 0 renders the unwhitened source; delete is false so the shared
                    // source bitmap is not recycled.
                    if (strength == 0) {
                        applyTeethWhitening(sourceBitmap, false, false);
                    } else {
                        ArrayList<Boolean> mWhitenTeeth = new ArrayList<>();
                        NativeBitmap nativeBitmap = sourceBitmap.copy();
                        Bitmap mSource = nativeBitmap.getImage();
                        Bitmap mResult = TeethWhitener.whitenTeeth(context, mSource, strength, mWhitenTeeth);
                        NativeBitmap mResultBitmap = NativeBitmap.createBitmap(mResult);
                        // delete is true, so the rendering task recycles this wrapper once it has
                        // loaded it.
                        applyTeethWhitening(mResultBitmap, true, true);
                        if (mSource != null && !mSource.isRecycled()) mSource.recycle();
                        if (mResult != null && !mResult.isRecycled()) mResult.recycle();
                        if (nativeBitmap != null && !nativeBitmap.isRecycled()) nativeBitmap.recycle();
                    }
                } catch (Exception e) {
                    Logger.logInfo(tag, e.toString());
                }
            }
        });
    }

    /**
     * Runs detection on a single background thread. Several early returns skip both callbacks, and
     * callers then learn the outcome through checkNoFace.
     */
    public void detectFaces(Context context) {
        SingleThreadUtil.runInBackground(() -> {
            faceData = FaceDetectHelper.getInstance().detectFaces(sourceBitmap);
            faceCount = faceData.getFaceCount();

            // Zero faces in the face data end detection before any SDK face result is requested.
            if (faceCount == 0) {
                noFaceDetected = true;
                return;
            }

            faceResult = FaceDetectHelper.getInstance().detectFaceResult(sourceBitmap);
            MTFace[] faces = faceResult.faces;

            if (faces != null && (faces.length > 0)) {
                this.facePoints = new ArrayList<>();
                for (int index = 0; index < faces.length; index++) {
                    // If any face lacks visibility data, facePoints becomes null and the image is
                    // treated as having no usable face below.
                    if (faces[index].visibility == null) {
                        this.facePoints = null;
                        break;
                    } else {
                        this.facePoints.add(faces[index].facePoints);
                    }
                }
            }


            // Only a single face gets its ID and a zero strength here; with several faces,
            // getMakeupFaces fills the IDs.
            if ((faces != null) && (faces.length == 1)) {
                faceIds.add(faces[0].ID);
                faceStrengths.put(faceIds.get(0), 0);
            }

            if (facePoints == null || facePoints.size() == 0) {
                noFaceDetected = true;
            } else {
                teethOcclusion = MTOSFacialRegionHide.checkTeethOcclusion(this.facePoints);
                boolean bTeethOcclusion = true;
                for (int index = 0; index < teethOcclusion.length; index++) {
                    if (teethOcclusion[index]) {
                        //默认选中
                        if ((faces != null) && (faces.length > index))
                            faceSelected.put(faces[index].ID, true);
                        bTeethOcclusion = false;
                    } else {
                        if ((faces != null) && (faces.length > index))
                            faceSelected.put(faces[index].ID, false);
                    }
                }

                // When no face is selectable, detection stops with noFaceDetected set and no
                // callback.
                if (bTeethOcclusion) {
                    noFaceDetected = true;
                    return;
                }
            }

            if ((faceCount > 1)) {
                // Rectangles are built only once, in source pixel coordinates; getMakeupFaces
                // later maps them to view coordinates.
                if (faceRects == null) {
                    faceRects = new SparseArray<>();
                    makeupFaces = new SparseArray<>();
                    for (int index = 0; index < faceCount; index++) {
                        Rect rect = faceData.getFaceRect(index, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        faceRects.put(index, rect);
                        MakeupFaceData makeupFaceData = new MakeupFaceData();
                        makeupFaceData.mIndex = index;
                        makeupFaceData.mIsSelected = false;
                    }
                }
                // onReady is posted only for images with several faces, so the UI can offer a face
                // choice.
                SingleThreadUtil.runOnMainThread(() -> callback.onReady());
            } else {
                // A single face is selected automatically.
                setFaceIndex(0);
            }
            SingleThreadUtil.runOnMainThread(() -> callback.onFacesDetected(faceData));
        });
    }

    /**
     * The parameter sourceBitmap shadows the field, so the null check, rendering and recycling all
     * act on the bitmap passed in. The work runs on the thread pool.
     */
    public void applyTeethWhitening(NativeBitmap sourceBitmap, final boolean delete, final boolean whiten) {
        ThreadPoolManager.execute(() -> {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }
            NativeBitmap mNewSource = sourceBitmap.copy();
            // A copy receives the teeth beauty processing, so the passed bitmap stays unchanged
            // for setBitmap.
            TeethBeautyProcessor.whiteProc(mNewSource);
            // With whiten set, the passed image becomes the renderer's bitmap; otherwise the
            // current filter is released.
            if (whiten) {
                renderer.setBitmap(sourceBitmap.getImage(), true);
            } else {
                renderer.releaseFilter();
            }

            renderer.loadBitmap(mNewSource, false);
            mNewSource.recycle();
            renderer.refreshTune();
            renderer.requestRender();

            // The passed bitmap is recycled only after the renderer has been refreshed from it.
            if (delete) {
                sourceBitmap.recycle();
            }
            // onUpdated is called on the pool thread, not the main thread.
            callback.onUpdated();
        });
    }

    /**
     * Reports the no-face state through the callback on the calling thread, as well as returning
     * it.
     */
    public boolean checkNoFace() {
        if (noFaceDetected) {
            callback.onNoFaceDetected();
        }
        return noFaceDetected;
    }

    /**
     * Lists one label per face ID in order: strength 1 gives strong, 2 gives natural, and any
     * other value or a missing entry gives none. Example: IDs [7, 9] with strengths {7: 1} give
     * "strong,none". No IDs gives an empty string.
     */
    public String getStrengthSummary() {
        if (faceIds.isEmpty()) return "";
        StringBuilder rs = new StringBuilder();
        for (int index = 0; index < faceIds.size(); index++) {
            int faceId = faceIds.get(index);
            if ((faceStrengths.containsKey(faceId))) {
                int strength = faceStrengths.get(faceId);
                if (strength == 1) {
                    rs.append("strong,");
                } else if (strength == 2) {
                    rs.append("natural,");
                } else {
                    rs.append("none,");
                }
            } else {
                rs.append("none,");
            }
        }
        // Removes the trailing comma; any non-empty result ends with one.
        if (rs.lastIndexOf(",") > 0) {
            rs.deleteCharAt(rs.lastIndexOf(","));
            return rs.toString();
        }
        return rs.toString();
    }

    /**
     * Whitens every face of the stored SDK result at once. The curStrength and bitmap arguments
     * are not read.
     */
    public void applyFaceStrengths(final Activity activity, final int curStrength, final NativeBitmap bitmap) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Boolean> mWhitenTeeth = new ArrayList<>();
                    MTFaceResult mResult = faceResult;
                    final int mCurrIndex = faceIndex;
                    final int mFaceId = faceIndex < faceIds.size() ? faceIds.get(mCurrIndex) : 0;
                    final MTFace[] mFaces = mResult.faces;
                    // Entries default to 0, so faces without a selection entry, unselected faces,
                    // and selected faces without a stored strength are left unwhitened.
                    final int[] mStrengths = new int[mFaces.length];

                    //人脸的美牙强度按照在faceId在faceRects中的顺序号获取
                    for (int i = 0; i < mFaces.length; i++) {
                        int faceId = mFaces[i].ID;
                        if (faceSelected != null && faceSelected.containsKey(faceId)) {
                            final boolean selected = faceSelected.get(faceId);
                            if (!selected) {
                                mStrengths[i] = 0;
                            } else {
                                if (faceStrengths != null && faceStrengths.containsKey(faceId)) {
                                    mStrengths[i] = faceStrengths.get(faceId);
                                }
                            }
                        }
                    }
                    NativeBitmap nativeBitmap = sourceBitmap.copy();
                    Bitmap mSource = nativeBitmap.getImage();
                    // The strength array is indexed in the same order as faceResult.faces, which
                    // is why faceResult is passed along with it.
                    Bitmap whitened = TeethWhitener.whitenTeethWithStrengths(activity, mSource, mStrengths, mResult, null, mWhitenTeeth);
                    NativeBitmap mResultBitmap = NativeBitmap.createBitmap(whitened);
                    // The wrapper is recycled by the rendering task after it has been loaded.
                    applyTeethWhitening(mResultBitmap, true, true);
                    if (mSource != null && !mSource.isRecycled()) {
                        mSource.recycle();
                    }
                    if (whitened != null && !whitened.isRecycled()) {
                        whitened.recycle();
                    }
                    if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
                        nativeBitmap.recycle();
                    }
                } catch (Exception e) {
                    Logger.logInfo(tag, e.toString());
                }
            }
        });
    }


    /**
     * Returns the stored strength of the face at faceIndex, or 0 when that index or its ID has no
     * entry.
     */
    public int getCurrentStrength() {
        if (faceIds == null || faceIds.isEmpty() || (faceIndex >= faceIds.size())) {
            return 0;
        }
        int faceId = faceIds.get(faceIndex);
        if (!faceStrengths.containsKey(faceId))
            return 0;
        if ((faceStrengths != null) && (faceStrengths.containsKey(faceId))) {
            return faceStrengths.get(faceId);
        }
        return 0;
    }

    /**
     * Returns face rectangles in view coordinates for a face picker. It needs faceRects, which
     * detectFaces creates only when more than one face was found.
     */
    public SparseArray<MakeupFaceData> getMakeupFaces() {
        if (makeupFaces == null) {
            makeupFaces = new SparseArray<>();
        }
        Matrix mMatrix = createFitMatrix();

        if (!rectsMapped) {
            rectsMapped = true;
            ArrayList<Rect> mRectList = new ArrayList<>();
            for (int index = 0; index < faceRects.size(); index++) {
                // Keeps only the rectangles whose teethOcclusion entry is true, and appends the
                // matching face IDs in the same order.
                if ((teethOcclusion != null) && (teethOcclusion.length > index)) {
                    if (teethOcclusion[index]) {
                        mRectList.add(faceRects.get(index));
                        if (faceResult != null) {
                            MTFace[] faces = faceResult.faces;
                            if (faces.length > index) {
                                faceIds.add(faces[index].ID);
                            }
                        }
                    }
                }
            }
            // Re-keys the survivors densely. For example, if faces 0 and 2 of three are
            // selectable, they become keys 0 and 1, lining up with faceIds positions.
            faceRects.clear();
            for (int i = 0; i < mRectList.size(); i++) {
                faceRects.put(i, mRectList.get(i));
            }

            initFaceStrengths();
        }

        // This mapping runs on every call, because the view size or matrix may have changed since
        // the last call.
        for (int index = 0; index < faceRects.size(); index++) {
            Rect rect = faceRects.get(index);
            RectF mFaceRect = new RectF(rect);
            if (mMatrix != null)
                mMatrix.mapRect(mFaceRect);
            MakeupFaceData makeupFaceData = makeupFaces.get(index);
            // Existing entries keep their index and selection and get only a new rectangle.
            if (makeupFaceData == null) {
                makeupFaceData = new MakeupFaceData(mFaceRect);
                makeupFaceData.mIndex = index;
                makeupFaceData.mIsSelected = false;
            } else {
                makeupFaceData.mFaceRect = mFaceRect;
            }
            makeupFaces.put(index, makeupFaceData);
        }
        return makeupFaces;
    }


    /**
     * True when any face has a non-zero strength.
     */
    public boolean hasStrengthApplied() {
        for (Map.Entry<Integer, Integer> entry : faceStrengths.entrySet()) {
            if (entry.getValue() != 0)
                return true;
        }
        return false;
    }

    /**
     * onFacesDetected and onReady arrive on the main thread, onUpdated on a pool thread, and
     * onNoFaceDetected on whichever thread calls checkNoFace.
     */
    public interface FaceCallback {
        void onFacesDetected(FaceData data);

        void onNoFaceDetected();

        void onReady();

        void onUpdated();
    }

    public void refreshRenderer() {
        if (renderer != null) {
            // Pauses the renderer, then asks for one more render.
            renderer.pause();
            renderer.requestRender();
        }
    }

    /**
     * Captures the rendered image on the pool and recycles the previous capture unless the
     * renderer returned the same object.
     */
    public void updateResultBitmap() {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                NativeBitmap oldBitmap = resultBitmap;
                resultBitmap = renderer.captureBitmap();
                if (oldBitmap != null && oldBitmap != resultBitmap && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }
        });
    }

}
