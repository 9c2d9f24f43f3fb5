/*
 * Applies makeup from the user's MyKit to each detected face in a still image and keeps the
 * renderer in step with those choices. init stores the bitmap and view; onFaceResult then builds a
 * MyKitMakeupView, hands it the image and runs handleFaceData. That step counts faces, gives each
 * face copies of the MyKit makeups, picks single or multi-face mode and caches face positions.
 * Afterwards setSelectedMakeupId, switchFace and setFaceIndex change which bean a face uses or its
 * alpha, then send the collected parameters to the renderer and ask for a redraw. init must come
 * first.
 */
package com.draderia.autoeditor.makeup;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;

import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;
import com.draderia.autoeditor.edit.mykit.tune.MyKitMakeupView;
import com.draderia.autoeditor.edit.view.fragment.mvpview.MykitMakeUpEffectView;
import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.presenter.FaceResultHandler;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.e.b.MvpPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.CameraHandle;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class MakeupPresenter extends MvpPresenter<MykitMakeUpEffectView> implements FaceResultHandler<MakeupBean> {
    /**
     * These are the two currentFace modes: 0 is the only face in single mode, and -1 means no face
     * has been picked yet in multi-face mode.
     */
    private static final int singleFaceSelection = 0;
    private static final int multiFaceSelection = -1;
    /**
     * Face rectangles in bitmap pixels by face index, filled only when more than one face is
     * found.
     */
    public SparseArray<Rect> faceRects;
    private MTGLSurfaceView surfaceView;
    /**
     * Per-face entries for the face picker, keyed by face index.
     */
    private SparseArray<MakeupFaceData> faceDataMap;
    /**
     * 当前脸的序号
     */
    private int currentFace;

    /**
     * 当前选中的妆容ID
     */
    private int selectedMakeupId;

    private Context context;
    private NativeBitmap sourceBitmap;
    /**
     * the face detection result
     */
    private MTFaceResult faceResult;
    private FaceData faceData;
    /**
     * 画面里脸的数量
     */
    private int faceCount;
    private int bitmapWidth;
    private int bitmapHeight;

    private MyKitMakeupView renderer;
    private ArEffectRenderer lifecycleHelper;

    /**
     * 所有脸的妆容数据
     * key 为脸序号， value 为妆容ID到妆容的映射
     */
    private Map<Integer, Map<Integer, MakeupBean>> faceMakeups = new HashMap<>(6);

    /**
     * 已经生效的妆容
     * "key"是脸序号，"value"是妆容
     */
    private Map<Integer, MakeupBean> appliedMakeups = new ConcurrentHashMap<>(6);

    /**
     * 当前正在编辑的妆容
     */
    private MakeupBean currentBean;

    /**
     * 为每一张脸复制一份MyKit里的所有妆容
     */
    private void buildFaceMakeups(int faceCount) {
        // Cleared and refilled on each call; appliedMakeups is not cleared here.
        faceMakeups.clear();
        ArrayList<BaseFunctionModel> models = MyKitManager.getInstance().getModels();
        Map<Integer, MakeupBean> tempMap = new HashMap<>(8);

        for (BaseFunctionModel model : models) {
            if (model instanceof MakeupFunctionModel) {
                String id = ((MakeupFunctionModel) model).id;
                int makeup_id;
                // A non-numeric MyKit id is logged and skipped; an id with no known makeup is
                // skipped too.
                try {
                    makeup_id = Integer.parseInt(id);
                    MakeupBean bean = MakeUpManager.getInstance().getMakeupById(makeup_id);
                    if (bean == null) {
                        continue;
                    }
                    final MakeupBean duplication = bean.copy();
                    // Every template starts at alpha 70, the same value getFaceCount reports when
                    // nothing is being edited.
                    duplication.setAlpha(70);
                    tempMap.put(duplication.getMakeupId(), duplication);
                } catch (NumberFormatException e) {
                    Logger.logException("MyKitMakeupPresenter", e);
                }
            }
        }

        // Each face's map gets the result of copy() on every template; with zero faces faceMakeups
        // stays empty.
        for (int i = 0; i < faceCount; i++) {
            Map<Integer, MakeupBean> faceMakeupBean = new HashMap<>(8);
            for (int id : tempMap.keySet()) {
                faceMakeupBean.put(id, tempMap.get(id).copy());
            }
            faceMakeups.put(i, faceMakeupBean);
        }
    }

    /**
     * 切换脸
     *
     * @param face_no 脸的序号
     */
    private void selectFace(int face_no) {
        // 操作的是这张脸已经生效的妆容
        if (appliedMakeups.containsKey(face_no)) {
            currentBean = appliedMakeups.get(face_no);
        } else {
            // On a first visit to a face, take its bean for the selected id and carry over the
            // previous bean's alpha, so the strength chosen on one face follows to the next.
            MakeupBean bean = faceMakeups.get(face_no).get(selectedMakeupId);
            if (currentBean != null) {
                bean.setAlpha(currentBean.getAlpha());
            }
            currentBean = bean;
            appliedMakeups.put(face_no, bean);
        }
        currentFace = face_no;
    }

    /**
     * 将所有脸的妆容参数都收集起来
     *
     * @return 所有人脸的妆容参数
     */
    private Map<Integer, HashMap<Integer, MakeupParam>> collectMakeupParams() {
        Map<Integer, HashMap<Integer, MakeupParam>> res = new HashMap<>(8);
        // Only indexes below faceCount with an applied bean are included; the result is keyed by
        // face index.
        for (int i = 0; i < faceCount; i++) {
            MakeupBean makeupBean = appliedMakeups.get(i);
            if (makeupBean != null) {
                res.put(i, makeupBean.getMakeupParams());
            }
        }
        return res;
    }

    /**
     * 创建图片到view的坐标变换矩阵
     */
    private Matrix buildFaceMatrix() {
        Matrix matrix = new Matrix();
        float[] values = new float[9];
        // Starts from the view's own matrix values, then overwrites scale and translation so the
        // whole bitmap fits inside the view, centred on the spare axis.
        Matrix surfaceMatrix = surfaceView.getMatrix();
        surfaceMatrix.getValues(values);
        int bitmapWidth = this.bitmapWidth;
        int bitmapHeight = this.bitmapHeight;
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        float translateX = 0;
        float translateY = 0;
        float scale = 0;
        float scaleX = (float) surfaceWidth / (float) bitmapWidth;
        float scaleY = (float) surfaceHeight / (float) bitmapHeight;
        // Example: a 1000x2000 bitmap in a 1080x1920 view gives scaleX 1.08 and scaleY 0.96, so
        // scale is 0.96 and translateX is (1080 - 960) / 2 = 60.
        if (scaleX < scaleY) {
            scale = scaleX;
            translateX = 0;
            translateY = ((float) surfaceHeight - (float) bitmapHeight * scale) / 2;
        } else {
            scale = scaleY;
            translateX = ((float) surfaceWidth - (float) bitmapWidth * scale) / 2;
            translateY = 0;
        }
        values[0] = scale;
        values[4] = scale;
        values[2] = translateX;
        values[5] = translateY;
        matrix.setValues(values);

        return matrix;
    }

    /**
     * 处理人脸数据
     */
    private void handleFaceData() {

        faceData = MtFaceConverter.toFaceData(faceResult);

        // When conversion yields null, faceCount keeps its earlier value, which is zero before any
        // faces were found.
        if (faceData != null) {
            faceCount = faceData.getFaceCount();
        }

        buildFaceMakeups(faceCount);

        //决定是单人还是多人处理
        currentFace = faceCount > 1 ? multiFaceSelection : singleFaceSelection;
        // Re-applies the stored selection: in single mode this puts face 0's bean into
        // appliedMakeups when that face exists, and in multi mode it only pushes params to the
        // renderer.
        setSelectedMakeupId(selectedMakeupId);

        initFaceData();

        if (faceCount > 1) {
            getView().onShowMultiFaceBtn();
        }
    }

    /**
     * 获取人脸ID
     */
    public int getFaceId(int faceIndex) {
        // Returns the detector's ID for the face at that array position, or -1 when there is no
        // result or the index is out of range.
        if (faceResult != null && faceResult.faces != null) {

            for (int i = 0; i < faceResult.faces.length; i++) {
                MTFace loadFaceData = faceResult.faces[i];
                if (faceIndex == i) {
                    return loadFaceData.ID;
                }
            }
        }
        return -1;
    }

    @Override
    public void reset() {
        if (renderer != null) {
            renderer.showOriginal();
        }
    }

    /**
     * Stores what the later lifecycle and face callbacks use; bitmap size is read here for face
     * rectangles and the view matrix.
     */
    public void init(Context context, MTGLSurfaceView surfaceView, NativeBitmap renderBitmap, MakeupBean currentBean, int makeupId, int faceCount) {
        this.context = context;
        this.selectedMakeupId = makeupId;
        this.surfaceView = surfaceView;
        this.lifecycleHelper = new ArEffectRenderer(context);
        this.sourceBitmap = renderBitmap;
        this.bitmapWidth = renderBitmap.getWidth();
        this.bitmapHeight = renderBitmap.getHeight();
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        // Passes a new CameraHandle and the saved state to the helper's onCreate; init must have
        // run so that lifecycleHelper exists.
        lifecycleHelper.onCreate(new CameraHandle(context), savedInstanceState);
    }

    @Override
    public void onFaceResult(MTFaceResult faceResult) {
        this.faceResult = faceResult;
        // A new renderer is made on each result; a null result or face array gives it a face count
        // of 0.
        if (faceResult == null || faceResult.faces == null) {
            renderer = new MyKitMakeupView(context, surfaceView, 0, lifecycleHelper);
        } else {
            renderer = new MyKitMakeupView(context, surfaceView, faceResult.faces.length, lifecycleHelper);
        }
        // The image is only handed over while the bitmap exists and has not been recycled.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            renderer.updateFaceImage(faceResult, sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        // Runs after the renderer exists, so the setSelectedMakeupId call inside handleFaceData
        // can push params to it.
        handleFaceData();
    }

    public int switchFace(int faceIndex) {
        selectFace(faceIndex);
        if (renderer != null) {
            renderer.updateMakeupMap(collectMakeupParams(), faceResult);
            renderer.requestRender();
        }
        // Returns the id now applied to that face, or -1 if it has none.
        int makeupId = -1;
        if (appliedMakeups.containsKey(faceIndex)) {
            makeupId = appliedMakeups.get(faceIndex).getMakeupId();
        }
        return makeupId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycleHelper.onStart(new CameraHandle(context), savedInstanceState);
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.showRedraw();
        }
    }

    @Override
    public int getFaceCount() {
        // Reports the alpha of the bean being edited, or 70 when there is none.
        return currentBean != null ? currentBean.getAlpha() : 70;
    }

    /**
     * 设置选中的妆容，单脸时直接应用到当前脸
     *
     * @param makeupId 选中的妆容ID
     */
    public void setSelectedMakeupId(int makeupId) {
        this.selectedMakeupId = makeupId;
        // With -1 no face is current, so only the id is stored; a face missing from faceMakeups is
        // skipped the same way.
        if (currentFace != multiFaceSelection && faceMakeups.containsKey(currentFace)) {
            currentBean = faceMakeups.get(currentFace).get(selectedMakeupId);
            appliedMakeups.put(currentFace, currentBean);
        }

        if (renderer != null) {
            renderer.updateMakeupMap(collectMakeupParams(), faceResult);
            renderer.requestRender();
        }
    }

    @Override
    public NativeBitmap getResultBitmap() {
        return renderer.captureBitmap();
    }

    @Override
    public void setFaceIndex(int alpha) {
        // Does nothing until both a renderer and an edited bean exist. The alpha goes onto
        // currentBean, which is the same object that selectFace or setSelectedMakeupId stored in
        // appliedMakeups.
        if (renderer != null && currentBean != null) {
            currentBean.setAlpha(alpha);

            //判断正在编辑的妆容是否已经生效
            if (appliedMakeups.containsKey(currentFace)) {
                //更新生效的妆容参数
                renderer.setMakeupParams(currentFace, getFaceId(currentFace), appliedMakeups.get(currentFace).getMakeupParams());
            }
            renderer.requestRender();
        }
    }

    /**
     * Detaches gestures, pauses and redraws; releaseRender does the same but re-attaches gestures.
     */
    public void resetRender() {
        if (renderer != null) {
            renderer.detachGesture();
            renderer.pause();
            renderer.requestRender();
        }
    }

    public void releaseRender() {
        if (renderer != null) {
            renderer.attachGesture();
            renderer.pause();
            renderer.requestRender();
        }
    }

    public int getSelectedMakeupId() {
        return selectedMakeupId;
    }

    public SparseArray<MakeupFaceData> getFaceDataMap() {
        if (faceDataMap == null) {
            faceDataMap = new SparseArray<>();
        }

        // Maps each cached bitmap rectangle into view coordinates with a matrix rebuilt for each
        // face; existing entries keep their index and selection and only get the new rectangle.
        for (int n = 0; n < faceRects.size(); n++) {
            RectF originalFaceRect = new RectF(faceRects.get(n));
            //映射到view坐标系内的区域
            Matrix matrix = buildFaceMatrix();
            if (matrix != null) {
                matrix.mapRect(originalFaceRect);
            }
            MakeupFaceData data = faceDataMap.get(n);
            if (data == null) {
                data = new MakeupFaceData(originalFaceRect);
                data.mIndex = n;
                data.mIsSelected = false;
            } else {
                //更新
                data.mFaceRect = originalFaceRect;
            }

            faceDataMap.put(n, data);
        }
        return faceDataMap;
    }

    public String getAppliedMakeupIds() {
        // Joins applied ids with commas in the map's iteration order; for example, ids 12 and 7
        // give "12,7" or "7,12", and no applied makeup gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i : appliedMakeups.keySet()) {
            builder.append(appliedMakeups.get(i).getMakeupId() + ",");
        }
        // Removes the one trailing comma left by the loop.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.lastIndexOf(","));
        }
        return builder.toString();
    }

    public void initFaceData() {
        // In multi-face mode, rectangles and picker entries are built only once, while faceRects
        // is still null, so later calls keep the first positions.
        if (faceCount > 1) {
            //缓存起所有人脸位置信息
            if (faceRects == null) {
                faceRects = new SparseArray<>();
                faceDataMap = new SparseArray<>();
                for (int i = 0; i < faceCount; i++) {
                    Rect faceRect = faceData.getFaceRect(i, bitmapWidth, bitmapHeight);
                    faceRects.put(i, faceRect);
                    MakeupFaceData data = new MakeupFaceData();
                    data.mIndex = i;
                    data.mIsSelected = false;
                    faceDataMap.put(i, data);
                }
            }
        } else {
            // With a single face, one default picker entry is created at index 0, and only if no
            // map exists yet.
            if (faceDataMap == null) {
                faceDataMap = new SparseArray<>();
                MakeupFaceData faceData = new MakeupFaceData();
                faceDataMap.put(singleFaceSelection, faceData);
            }
        }
    }
}
