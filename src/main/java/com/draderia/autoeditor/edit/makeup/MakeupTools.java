/*
 * Coordinates makeup editing on a photo that may hold several faces. init wires this object into
 * the renderer and engine host, runs face detection once, and builds per-face UI data such as face
 * rectangles and part on/off switches. Each face's current makeup sits in selectedMakeups, and
 * makeupBeansByFace keeps earlier picks so their alpha can be restored when a makeup is chosen
 * again. currentFaceIndex is either ALL_FACES (-1) or one face index, and it decides which faces
 * selection, alpha and switch changes reach. Parameters are pushed to the MakeupController for
 * rendering. Some work runs on a background thread through SingleThreadUtil, while view callbacks
 * are mostly posted to the main thread.
 */
package com.draderia.autoeditor.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.edit.makeup.callback.MakeupView;
import com.draderia.autoeditor.edit.makeup.callback.FaceDetector;
import com.draderia.autoeditor.edit.makeup.callback.MakeupDataSource;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.autoeditor.edit.makeup.entity.FaceLandmarks;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Acts as face-ID provider and makeup-parameter source; init registers it with both the renderer
 * and the engine host, and it must run before most other methods, which dereference renderer,
 * viewListener and the face maps.
 */
public class MakeupTools implements FaceDetector, MakeupDataSource {
    private static final String TAG = "MakeUpTools";
    /**
     * Key used for a single-face photo, and the face whose bean and switches stand in for all
     * faces in all-faces mode.
     */
    private static int SINGLE_FACE_INDEX = 0;
    /**
     * Sentinel value of currentFaceIndex meaning edits apply to every detected face.
     */
    private static int ALL_FACES = -1;
    /**
     * Landmarks and rectangles converted from faceResult; landmarks are read and written at level
     * 2 throughout.
     */
    private FaceData faceData;
    /**
     * Copy kept only when at least one face was detected; freed by releaseSourceBitmap.
     */
    private NativeBitmap sourceBitmap;
    private int imageWidth;
    private int imageHeight;
    /**
     * Image-space face rectangles keyed by face index, filled only when more than one face was
     * detected.
     */
    private SparseArray<Rect> faceRects;
    /**
     * Per-face UI state keyed by face index; with zero or one face it holds a single entry at key
     * 0.
     */
    private SparseArray<MakeupFaceData> makeupFaceDataMap;
    private ArEffectRenderer engineHost;
    private MakeupController renderer;
    private MakeupView viewListener;
    private MTFaceResult faceResult;
    private int faceCount = 0;
    private int makeupId;
    private int currentFaceIndex = ALL_FACES;
    /**
     * Per face, the beans that were selected earlier, at most one per makeup id, most recent last.
     */
    private Map<Integer, List<MakeupBean>> makeupBeansByFace = new HashMap<>(8);
    private volatile boolean busy = false;
    private Bitmap previewBitmap;
    /**
     * Current bean per face index, always a copy of what was passed in; also used as the lock for
     * selection and alpha changes.
     */
    private Map<Integer, MakeupBean> selectedMakeups = new HashMap<>(8);
    /**
     * Snapshot of the current face's part switches, taken by getFaceLandmarks and compared in
     * applyFeatureChanges.
     */
    private SparseArray<Boolean> partFeatureState;

    /**
     * Merges the stored part switches into the current bean and triggers a full re-render behind
     * the wait dialog.
     */
    private void reapplyMakeup() {
        MakeupBean bean = getCurrentMakeup();
        // In all-faces mode the bean is face 0's, so face 0's switches go with it.
        MakeupFaceData data = makeupFaceDataMap.get(currentFaceIndex == ALL_FACES ? SINGLE_FACE_INDEX : currentFaceIndex);
        applyFaceFeatures(bean, data);
    }

    /**
     * 获取所有人脸信息，如：位置信息，索引，是否被选中等信息
     */
    private SparseArray<MakeupFaceData> getMakeupFaceDataMap() {
        return makeupFaceDataMap;
    }

    /**
     * Builds a face-index to parameter map for every face that has a selected bean, returning an
     * empty map when none does; going through getMakeupParamsByType lets the current face use the
     * view's bean instead.
     */
    private Map<Integer, HashMap<Integer, MakeupParam>> getAllMakeupParams() {
        Map makeupParams = new HashMap<>(8);
        if (selectedMakeups == null || selectedMakeups.isEmpty()) return makeupParams;
        for (int faceIndex : selectedMakeups.keySet()) {
            HashMap<Integer, MakeupParam> params = getMakeupParamsByType(faceIndex);
            makeupParams.put(faceIndex, params);
        }
        return makeupParams;
    }

    /**
     * Picks the UI for zero faces, several faces, or exactly one.
     */
    private void updateFaceUi() {
        if (faceCount == 0) {
            viewListener.showDealFaceDialog();
        } else if (faceCount > 1) {
            viewListener.showMultiFaceBtn();
        } else {
            viewListener.showNormalFace();
        }
    }

    /**
     * Returns the alpha cached for this makeup id on this face, or -1 when the face has no cached
     * entry for it.
     */
    private int getFaceMakeupAlpha(int faceIndex, MakeupBean makeupBean) {
        if (makeupBeansByFace.containsKey(faceIndex)) {
            List<MakeupBean> makeupBeans = makeupBeansByFace.get(faceIndex);
            int index = indexOfMakeup(makeupBeans, makeupBean);
            if (index >= 0) {
                return makeupBeans.get(index).getAlpha();
            }
        }
        return -1;
    }

    /**
     * 查找该人脸缓存的妆容索引
     */
    private int indexOfMakeup(List<MakeupBean> makeupBeans, MakeupBean makeupBean) {
        // Matches on makeup id rather than object identity, because the lists and the selection
        // hold copies.
        int index = -1;
        for (int i = 0; i < makeupBeans.size(); i++) {
            if (makeupBeans.get(i).getMakeupId() == makeupBean.getMakeupId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @param currentMakeup 当前人脸上的妆容
     * @param faceData      人脸数据
     */
    private void applyFaceFeatures(MakeupBean currentMakeup, MakeupFaceData faceData) {
        applyFeatureSwitches(currentMakeup, faceData, true);
    }

    /**
     * For each part in the face's switch map, adds that part to the bean or removes it. When
     * isShowWait is set, it then shows the wait dialog, pushes all parameters and refreshes. It
     * does nothing when either argument is null.
     */
    private void applyFeatureSwitches(MakeupBean currentMakeup, MakeupFaceData faceData, boolean isShowWait) {
        if (currentMakeup != null && faceData != null) {
            SparseArray<Boolean> partFeatureOnOff = faceData.getPartFeatureOnOff();
            for (int i = 0; i < partFeatureOnOff.size(); i++) {
                int partId = partFeatureOnOff.keyAt(i);
                Boolean isOn = partFeatureOnOff.get(partId);
                if (isOn) {
                    currentMakeup.addMakeupByType(partId);
                } else {
                    currentMakeup.removeMakeupByType(partId);
                }
            }
            if (isShowWait) {
                viewListener.showWaitDialog();
                renderFaceParams();
                renderer.refreshRender();
            }
        }
    }


    /**
     * 初始化人脸检测需要的数据信息
     */
    private void initFaceData(NativeBitmap sourceBitmap) {
        // Detection runs only on a usable bitmap; otherwise it only logs, and the face maps and UI
        // stay uninitialised.
        if (com.draderia.library.common.util.BitmapUtils.isUsable(sourceBitmap.getImage())) {
            faceResult = FaceDetectHelper.getInstance().detectFaceResult(sourceBitmap);
            faceData = MtFaceConverter.toFaceData(faceResult);
            if (faceData != null) {
                faceCount = faceData.getFaceCount();
            }
            // The renderer gets the source image even when no face was found.
            renderer.setSourceImage(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            if (faceCount > 0) {
                this.sourceBitmap = sourceBitmap.copy();
            }
            // Several faces start in all-faces mode: faceCount 3 gives -1, while faceCount 0 or 1
            // gives 0.
            currentFaceIndex = faceCount > 1 ? ALL_FACES : SINGLE_FACE_INDEX;
            // The per-face maps are built before the view is told initialisation finished and
            // before the face UI is chosen.
            initFaceDataMaps();
            viewListener.setInitMakeupFinish();
            updateFaceUi();
        } else {
            Logger.logWarning(TAG, "initFaceDataSkinBeauty fail... isRecycled :" +
                    sourceBitmap.isRecycled() + ", image :" + sourceBitmap.getImage());
        }
    }

    /**
     * Writes the edited points into the face's level-2 landmark list. Only if that mapping
     * succeeds does it also write them into the matching MTFace points, scaled by the image size,
     * refresh the render and store the list back into faceData. It returns false otherwise.
     */
    private boolean updateFaceLandmarks(int faceIdx, HashMap<String, PointF> points) {
        ArrayList<PointF> faceLandmarks = faceData.getFaceLandmark(faceIdx, 2);
        boolean success = FaceLandmarks.mapToPoints(points, faceLandmarks);

        if (success && faceResult != null && faceResult.faces != null) {
            for (int i = 0; i < faceResult.faces.length; i++) {
                if (faceIdx == i) {
                    FaceLandmarks.mapToPointArray(points, faceResult.faces[i].facePoints, imageWidth, imageHeight);
                }
            }
            renderer.refreshRender();
            faceData.setFaceLandmark(faceLandmarks, faceIdx, 2, imageWidth, imageHeight);
            return true;
        }
        return false;
    }

    /**
     * Compares two switch maps entry by entry by position; this works because SparseArray keeps
     * keys in ascending order. Two nulls count as equal, and one null does not.
     */
    private boolean sameFeatureStates(SparseArray prev, SparseArray next) {
        if (prev == null) return next == null;
        if (next == null) return false;
        int size = prev.size();
        if (next.size() != size) return false;
        for (int i = 0; i < size; i++) {
            if (prev.keyAt(i) != next.keyAt(i)) return false;
            if (!next.valueAt(i).equals(prev.valueAt(i))) return false;
        }
        return true;
    }

    /**
     * Stores the bean as the face's most recent pick. Any entry with the same id is removed first,
     * so [A(1), B(2)] followed by putting A'(1) gives [B(2), A'(1)].
     */
    private void putFaceMakeup(int faceIndex, MakeupBean makeupBean) {
        List<MakeupBean> makeupBeans = null;
        if (makeupBeansByFace.containsKey(faceIndex)) {
            makeupBeans = makeupBeansByFace.get(faceIndex);
        } else {
            makeupBeans = new ArrayList<>();
            makeupBeansByFace.put(faceIndex, makeupBeans);
        }

        int index = indexOfMakeup(makeupBeans, makeupBean);
        if (index >= 0) {
            makeupBeans.remove(index);
        }
        makeupBeans.add(makeupBean);
    }


    @Override
    public int getEffectAlpha(int faceIndex) {
        // Returns the ID of the detected face at this index, or -1 when there is no detection
        // result or the index is out of range.
        if (faceResult == null || faceResult.faces == null || faceResult.faces.length <= 0) {
            return -1;
        }

        for (int i = 0; i < faceResult.faces.length; i++) {
            MTFace face = faceResult.faces[i];
            if (faceIndex == i) {
                return face.ID;
            }
        }

        return -1;
    }

    @Override
    public int getFaceCount() {
        return currentFaceIndex;
    }

    @Override
    public int getDetectedFaceCount() {
        return faceCount;
    }

    @Override
    public MTFaceResult getFaceResult() {
        return faceResult;
    }

    @Override
    public MTFaceResult getDetectedFaceResult() {
        return faceResult;
    }


    /**
     * Maps each stored face rectangle through the matrix into new coordinates. Existing entries
     * only get their rectangle replaced, so their index and selection survive, and new entries are
     * created only for missing indexes. The live map is returned. It needs faceRects, which
     * initFaceDataMaps builds only for more than one face.
     */
    public SparseArray<MakeupFaceData> buildFaceDataForMatrix(Matrix matrix) {
        SparseArray<MakeupFaceData> map = getMakeupFaceDataMap();
        if (map == null) {
            map = new SparseArray<>();
        }
        for (int i = 0; i < faceRects.size(); i++) {
            // Copying into a new RectF keeps mapRect from altering the stored image-space Rect.
            RectF faceRect = new RectF(faceRects.get(i));
            if (matrix != null) {
                matrix.mapRect(faceRect);
            }
            MakeupFaceData makeupFace = map.get(i);
            if (makeupFace == null) {
                makeupFace = new MakeupFaceData(faceRect);
                makeupFace.mIndex = i;
                makeupFace.mIsSelected = false;
            } else {
                makeupFace.mFaceRect = faceRect;
            }
            map.put(i, makeupFace);
        }

        return map;
    }

    /**
     * 应用缓存妆容的透明度
     */
    public MakeupBean applyAlphaFromCache(MakeupBean selectMakeupBean) {
        // Works on a copy so the caller's bean stays unchanged.
        MakeupBean appliedBean = selectMakeupBean.copy();
        MakeupBean currentBean = getCurrentMakeup();
        // When the chosen makeup is already current, its live alpha wins over any cached one.
        if (currentBean != null && currentBean.getMakeupId() == selectMakeupBean.getMakeupId()) {
            appliedBean.setAlpha(currentBean.getAlpha());
        } else {
            synchronized (selectedMakeups) {
                if (isSingleFaceSelected()) {
                    int alpha = getFaceMakeupAlpha(currentFaceIndex, selectMakeupBean);
                    if (alpha >= 0) {
                        appliedBean.setAlpha(alpha);
                    }
                } else {
                    // Each face with a cached alpha overwrites the previous one, so the highest
                    // face index with a cache entry decides.
                    for (int i = 0; i < faceCount; i++) {
                        int alpha = getFaceMakeupAlpha(i, selectMakeupBean);
                        if (alpha >= 0) {
                            appliedBean.setAlpha(alpha);
                        }
                    }
                }
            }
        }

        return appliedBean;
    }

    /**
     * 寻找未购买的妆容或扣除妆容使用次数
     */
    public MakeupBean findUnpurchasedMakeup(boolean needConsume) {
        // The first pass returns the first selected subscription makeup that canUseSku rejects.
        // Only if there is none does the second pass run, and nothing is consumed when a bean is
        // returned.
        Set<Integer> consumedIds = new HashSet<>();
        MakeupBean bean;
        int makeupId;
        for (int faceIndex : selectedMakeups.keySet()) {
            bean = selectedMakeups.get(faceIndex);
            String makeupName = bean.getMakeupName();
            if (bean.isSubStatus() && !PurchaseUtils.canUseSku(makeupName)) {
                return bean;
            }
        }

        for (int faceIndex : selectedMakeups.keySet()) {
            bean = selectedMakeups.get(faceIndex);
            String makeupName = bean.getMakeupName();
            makeupId = bean.getMakeupId();
            // consumedIds charges each makeup id once; if faces 0 and 1 both use id 7, consumeFree
            // runs once.
            if (bean.isSubStatus() && PurchaseUtils.hasFreeCount(makeupName) && !consumedIds.contains(makeupId) && needConsume) {
                PurchaseUtils.consumeFree(makeupName);
                consumedIds.add(makeupId);
            }
        }
        return null;
    }


    @Override
    public void release() {
        // Only hides the wait dialog, on the main thread; no bitmap is released here.
        SingleThreadUtil.runOnMainThread(() -> {
            if (viewListener != null) {
                viewListener.hideWaitDialog();
            }
        });
    }

    /**
     * Stores the switch on the current face, then merges the switches into the current bean;
     * applyFeatureSwitches does nothing when no face data is found for currentFaceIndex.
     */
    public void setFaceFeatureSwitch(int featureType, boolean isOn) {
        MakeupFaceData faceData = getCurrentFaceData();
        if (faceData != null) {
            faceData.setPartFeatureOnOff(featureType, isOn);
        }
        applyFaceFeatures(getCurrentMakeup(), faceData);
    }

    /**
     * Returns at once for a null context or a bean already downloading. Otherwise it resets the
     * bean's download state, refreshes the list and starts the download.
     */
    public void downloadMakeup(Context context, MakeupBean makeupBean) {
        if (context == null) return;

        if (makeupBean.isDownloading()) return;

        makeupBean.setDownloaded(false);
        makeupBean.setDownloading(true);
        makeupBean.setDownloadProgress(0);

        if (viewListener != null) {
            viewListener.refershListView();
        }
        // Records the requested id so that only the latest requested makeup switches the effect on
        // success; a later download or selection changes makeupId and suppresses the earlier one.
        makeupId = makeupBean.getMakeupId();
        MakeupResourceManager.getInstance().downloadMakeup(context, makeupBean, new MakeupResourceManager.MakeupDownloadListener() {
            @Override
            public void onDownloadProgress(MakeupBean bean) {

            }

            @Override
            public void onDownloadSucceeded(MakeupBean bean) {
                if (viewListener != null) {
                    viewListener.refershListView();
                }
                if (bean != null && bean.getMakeupId() == makeupId) {
                    if (viewListener != null) {
                        viewListener.onChangeEffect(bean);
                    }
                }
            }

            @Override
            public void onDownloadFailed(MakeupBean bean) {
                if (viewListener != null) {
                    viewListener.refershListView();
                }
                // On failure the list is refreshed and a toast is shown, but the effect is not
                // changed.
                ToastUtils.showMessageRes(context, StringRes.clu_download_fail);
            }
        });
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // On the main thread, recycles the previous preview before storing the new one; the stored
        // bitmap is then recycled by the next setImage or by releasePreview.
        SingleThreadUtil.runOnMainThread(() -> {
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
                previewBitmap = null;
            }

            previewBitmap = bitmap;
            if (viewListener != null) {
                viewListener.onRefreshUI(bitmap);
            }
        });
    }

    /**
     * Throws when the view, renderer or engine host is null. It wires this object into both the
     * renderer and the engine host, records the image size, then runs detection. Any Throwable
     * from detection is printed and swallowed, so init returns normally.
     */
    public void init(ArEffectRenderer engineHost, MakeupController renderer, NativeBitmap sourceBitmap, MakeupView viewListener) {
        if (viewListener == null || renderer == null || engineHost == null) {
            throw new NullPointerException("param MakeUpToolsListener can not null");
        }
        this.renderer = renderer;
        this.renderer.setFaceResultListener(this);
        this.engineHost = engineHost;
        engineHost.setMakeupFaceIdProvider(this);
        this.viewListener = viewListener;
        this.imageWidth = sourceBitmap.getWidth();
        this.imageHeight = sourceBitmap.getHeight();
        try {
            initFaceData(sourceBitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins makeup ids with commas in the key order of the HashMap, one per face, so ids 3 and 5
     * give "3,5" and an empty selection gives "". With isSubOnly only subscription beans are
     * included.
     */
    public String getMakeupIdsString(boolean isSubOnly) {
        StringBuilder builder = new StringBuilder();
        for (int faceIndex : selectedMakeups.keySet()) {
            MakeupBean makeupBean = selectedMakeups.get(faceIndex);
            if (isSubOnly) {
                if (makeupBean.isSubStatus()) {
                    builder.append(makeupBean.getMakeupId()).append(",");
                }
            } else {
                builder.append(makeupBean.getMakeupId()).append(",");
            }
        }
        int lastComma = builder.lastIndexOf(",");
        if (lastComma >= 0) {
            builder.deleteCharAt(lastComma);
        }
        return builder.toString();
    }


    /**
     * For the single current face, the view's own bean is preferred. Otherwise the face's selected
     * bean is used, and failing that a new empty map. The currentFaceIndex >= 0 check keeps
     * ALL_FACES out of the first branch.
     */
    @Override
    public HashMap<Integer, MakeupParam> getMakeupParamsByType(int faceIndex) {
        if (viewListener != null && currentFaceIndex >= 0 && faceIndex == currentFaceIndex) {
            MakeupBean makeupBean = viewListener.getMyMakeupBean();
            if (makeupBean != null) {
                return makeupBean.getMakeupParams();
            }
        }
        if (selectedMakeups.containsKey(faceIndex)) {
            return selectedMakeups.get(faceIndex).getMakeupParams();
        }
        return new HashMap<>(6);
    }

    /**
     * For each affected face, moves the previous bean into the history, then stores a copy of the
     * new one, taking the face's cached alpha if it has one. reapplyMakeup runs after the lock is
     * released.
     */
    public void selectMakeup(MakeupBean makeupBean) {
        synchronized (selectedMakeups) {
            if (isSingleFaceSelected()) {
                if (selectedMakeups.containsKey(currentFaceIndex)) {
                    MakeupBean prev = selectedMakeups.remove(currentFaceIndex);
                    // Archiving the old bean lets its alpha come back if that makeup is selected
                    // again on this face.
                    putFaceMakeup(currentFaceIndex, prev.copy());
                }
                MakeupBean newBean = makeupBean.copy();
                int alpha = getFaceMakeupAlpha(currentFaceIndex, newBean);
                if (alpha >= 0) {
                    newBean.setAlpha(alpha);
                }
                selectedMakeups.put(currentFaceIndex, newBean);
            } else {
                // This branch also handles a one-face photo, since isSingleFaceSelected needs more
                // than one face; the loop then covers face 0 only, and with no faces nothing is
                // stored.
                for (int i = 0; i < faceCount; i++) {
                    if (selectedMakeups.containsKey(i)) {
                        MakeupBean prev = selectedMakeups.remove(i);
                        putFaceMakeup(i, prev.copy());
                    }
                    MakeupBean newBean = makeupBean.copy();
                    int alpha = getFaceMakeupAlpha(i, newBean);
                    if (alpha >= 0) {
                        newBean.setAlpha(alpha);
                    }

                    selectedMakeups.put(i, newBean);
                }
            }
            makeupId = makeupBean.getMakeupId();
        }
        reapplyMakeup();
    }

    /**
     * 更新脸部像素点的位置信息
     */
    public void detectLandmarks(HashMap<String, PointF> points, Runnable runnable) {
        // Updates landmarks off the main thread, for every face in all-faces mode or for the
        // current face otherwise. The wait dialog is shown when any face was updated, and a null
        // map only hides it. The runnable is always posted to the main thread at the end.
        SingleThreadUtil.runInBackground(() -> {
            if (points != null) {
                boolean hasUpdate = false;
                if (currentFaceIndex == ALL_FACES) {
                    for (int i = 0; i < faceCount; i++) {
                        boolean success = updateFaceLandmarks(i, points);
                        if (success) {
                            hasUpdate = true;
                        }
                    }
                } else {
                    hasUpdate = updateFaceLandmarks(currentFaceIndex, points);
                }
                if (hasUpdate) {
                    viewListener.showWaitDialog();
                }
            } else {
                SingleThreadUtil.runOnMainThread(() -> {
                    if (viewListener != null) {
                        viewListener.hideWaitDialog();
                    }
                });
            }
            SingleThreadUtil.runOnMainThread(() -> {
                if (runnable != null) {
                    runnable.run();
                }
            });
        });
    }

    public int getMakeupIdForFace(int faceIndex) {
        if (selectedMakeups.containsKey(faceIndex)) {
            return selectedMakeups.get(faceIndex).getMakeupId();
        }
        return -1;
    }

    /**
     * Returns the face's current bean, else its most recent earlier pick, else null.
     */
    public MakeupBean getLastMakeup(int faceIndex) {

        MakeupBean makeupBean = null;
        if (selectedMakeups.containsKey(faceIndex)) {
            return selectedMakeups.get(faceIndex);
        } else if (makeupBeansByFace.containsKey(faceIndex)) {
            List<MakeupBean> faceBeans = makeupBeansByFace.get(faceIndex);
            if (faceBeans == null || faceBeans.isEmpty()) {
                return null;
            }
            int lastIndex = faceBeans.size() - 1;
            makeupBean = faceBeans.get(lastIndex);
        }
        return makeupBean;
    }

    public void setMakeupId(int makeupId) {
        this.makeupId = makeupId;
    }

    public void renderFaceParams() {
        if (renderer != null) {
            // Sends every face's parameters together with the detection result to the renderer; it
            // is skipped before init.
            renderer.applyFaceResult(getAllMakeupParams(), faceResult);
        }
    }

    /**
     * In single-face mode only the current face's bean takes the alpha. Otherwise every selected
     * face does, each pushed with its detected face ID. One refresh follows all updates.
     */
    public void setMakeupAlpha(int alpha) {
        synchronized (selectedMakeups) {
            if (isSingleFaceSelected()) {
                if (selectedMakeups.containsKey(currentFaceIndex)) {
                    selectedMakeups.get(currentFaceIndex).setAlpha(alpha);
                    renderer.applyMakeupParams(currentFaceIndex, getEffectAlpha(currentFaceIndex), selectedMakeups.get(currentFaceIndex).getMakeupParams());
                }
            } else {
                for (int faceIndex : selectedMakeups.keySet()) {
                    MakeupBean makeupBean = selectedMakeups.get(faceIndex);
                    makeupBean.setAlpha(alpha);
                    renderer.applyMakeupParams(faceIndex, getEffectAlpha(faceIndex), makeupBean.getMakeupParams());
                }
            }
        }
        renderer.refreshRender();
    }

    public void releasePreview() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }


    public void setCurrentFaceIndex(int currentFaceIndex) {
        this.currentFaceIndex = currentFaceIndex;
    }

    public int getMakeupAlpha() {
        MakeupBean makeupBean = getCurrentMakeup();
        if (makeupBean != null) {
            return makeupBean.getAlpha();
        }
        return 0;
    }

    /**
     * Falls back to face 0's bean when no single face is chosen, or when the chosen face has none,
     * and returns null when nothing is selected.
     */
    public MakeupBean getCurrentMakeup() {
        if (isSingleFaceSelected() && selectedMakeups.containsKey((currentFaceIndex))) {
            return selectedMakeups.get(currentFaceIndex);
        } else if (!selectedMakeups.isEmpty()) {
            return selectedMakeups.get(0);
        } else {
            return null;
        }
    }

    public SparseArray<Rect> getFaceRects() {
        return faceRects;
    }

    /**
     * Returns the current face's level-2 landmarks as a named map. As a side effect it snapshots
     * the face's part switches for applyFeatureChanges. It returns null, with no snapshot taken,
     * when any step yields nothing.
     */
    public HashMap<String, PointF> getFaceLandmarks() {
        if (faceData == null) {
            return null;
        }
        ArrayList<PointF> faceLandmarks = faceData.getFaceLandmark(currentFaceIndex, 2);
        if (faceLandmarks == null) {
            return null;
        }
        HashMap<String, PointF> points = FaceLandmarks.pointsToMap(faceLandmarks);
        if (points == null || points.isEmpty()) {
            return null;
        }
        if (getCurrentFaceData() != null) {
            partFeatureState = getCurrentFaceData().clonePartFeatureOnOffData();
        } else {
            return null;
        }
        return points;
    }

    public int getCurrentMakeupId() {
        MakeupBean makeupBean = getCurrentMakeup();
        if (makeupBean != null) {
            return makeupBean.getMakeupId();
        }
        return -1;
    }

    public MakeupFaceData getCurrentFaceData() {
        return makeupFaceDataMap.get(currentFaceIndex);
    }

    /**
     * A makeup id of -1 counts as no makeup. When every selected bean is -1, the answer comes from
     * the view's own-look parameters.
     */
    public boolean hasAnyMakeup() {
        if (selectedMakeups.isEmpty()) {
            return false;
        } else {
            for (int index : selectedMakeups.keySet()) {
                MakeupBean makeupBean = selectedMakeups.get(index);
                if (makeupBean.getMakeupId() != -1) return true;
            }
            if (viewListener != null) {
                return viewListener.hasMyLookParams();
            }
        }
        return false;
    }

    public boolean isSingleOrAllFaces() {
        // True for a photo with fewer than two faces, or when all faces are being edited together.
        return faceCount < 2 || currentFaceIndex == ALL_FACES;
    }

    public boolean isAllMakeupEmpty() {
        boolean hasAnyMakeup = isSingleFaceSelected();
        if (hasAnyMakeup) {
            hasAnyMakeup = true;
            for (int faceIndex : selectedMakeups.keySet()) {
                MakeupBean makeupBean = selectedMakeups.get(faceIndex);
                if (makeupBean != null && -1 != makeupBean.getMakeupId()) {
                    hasAnyMakeup = false;
                }
            }
        } else {
            MakeupBean makeupBean = selectedMakeups.get(0);
            hasAnyMakeup = makeupBean == null || -1 == makeupBean.getMakeupId();

        }
        return hasAnyMakeup;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isSingleFaceSelected() {
        return faceCount > 1 && currentFaceIndex != ALL_FACES;
    }

    public boolean isAllFacesSelected() {
        return faceCount > 1 && currentFaceIndex == ALL_FACES;
    }

    /**
     * Always clears the field, even when there was no copy to recycle.
     */
    public void releaseSourceBitmap() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
    }

    /**
     * When the current switches differ from the snapshot taken by getFaceLandmarks, the snapshot
     * is restored on the main thread and the makeup is reapplied. A snapshot exists only if
     * getCurrentFaceData returned data when it was taken.
     */
    public void applyFeatureChanges() {
        if (partFeatureState != null) {
            SparseArray<Boolean> partFeatureOnOffData = getCurrentFaceData().getPartFeatureOnOff();
            if (!sameFeatureStates(partFeatureOnOffData, partFeatureState)) {
                SingleThreadUtil.runOnMainThread(() -> {
                    getCurrentFaceData().setPartFeatureOnOff(partFeatureState);
                    reapplyMakeup();
                });
            }
        }
    }


    /**
     * Builds the maps only once, guarded by the null checks, so repeated calls keep existing
     * selection and switch state. Several faces get one rectangle and one entry each, while zero
     * or one face gets a single entry at key 0 with no rectangle.
     */
    public void initFaceDataMaps() {
        if (faceCount > 1) {
            if (faceRects == null) {
                faceRects = new SparseArray<>();
                makeupFaceDataMap = new SparseArray<>();
                for (int i = 0; i < faceCount; i++) {
                    Rect faceRect = faceData.getFaceRect(i, imageWidth, imageHeight);
                    faceRects.put(i, faceRect);
                    MakeupFaceData makeupFaceData = new MakeupFaceData();

                    makeupFaceData.mIndex = i;
                    makeupFaceData.mIsSelected = false;
                    makeupFaceDataMap.put(i, makeupFaceData);
                }
            }
        } else {
            if (makeupFaceDataMap == null) {
                makeupFaceDataMap = new SparseArray<>();
                MakeupFaceData makeupFaceData = new MakeupFaceData();
                makeupFaceDataMap.put(SINGLE_FACE_INDEX, makeupFaceData);
            }
        }
    }

    /**
     * True when any selected subscription makeup is not purchased according to the purchase gate;
     * this check uses isPurchased rather than canUseSku.
     */
    public boolean hasUnpurchasedMakeup() {
        for (int faceIndex : selectedMakeups.keySet()) {
            MakeupBean makeupBean = selectedMakeups.get(faceIndex);
            String skuId = makeupBean.getMakeupName();
            if (makeupBean.isSubStatus() && !ProxyManager.getGate().isPurchased(skuId)) {
                return true;
            }
        }
        return false;
    }
}
