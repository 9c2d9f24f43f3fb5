/*
 * Drives a face-relighting edit screen. It copies the edit bitmap, hands it to a RelightManager,
 * and waits on the EventBus for face-detection and model-download events. Detected faces are
 * filtered by size, and the presenter then proceeds with a single face, shows a picker for
 * several, or reports none; faceSelectionPending records which of these applies. Light setup needs
 * both a fixed face and a ready model, so it is tried after detection or selection and again when
 * the download finishes. initialize must run before the other calls because it creates the manager
 * and registers for events, and release undoes both.
 */
package com.draderia.autoeditor.presenter;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;

import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.view.fragment.mvpview.RelightView;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.penadjust.Light3DFiles;
import com.draderia.autoeditor.penadjust.RelightManager;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.StringRes;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EditRelightPresenter {

    private String TAG = "EditRelightPresenter";


    private RelightManager relightController;
    private NativeBitmap sourceBitmap;
    private Rect selectedFaceRect;
    /**
     * Face rectangles in bitmap pixels that passed the size filter, keyed by their index in the
     * detection result, so keys can have gaps where small faces were dropped.
     */
    private SparseArray<Rect> faceRects;

    private int imageWidth;
    private int imageHeight;
    private float minFaceAreaRatio;

    /**
     * True until a face is fixed; while set, light adjustment and light setup are skipped and
     * selectFace is accepted.
     */
    private boolean  faceSelectionPending;

    private final RelightView view;

    private FaceData faceData;
    private int selectedFaceIndex;

    public EditRelightPresenter(RelightView view) {
        this.view = view;

        // A face must cover at least 0.3% of the bitmap, e.g. 3000 pixels of a 1000x1000 image.
        this.minFaceAreaRatio = 0.003f;
        this.faceSelectionPending = true;
        this.faceRects = new SparseArray<Rect>();
        // 100x100 is only a fallback, kept when initialize finds no edit bitmap.
        this.imageWidth = 100;
        this.imageHeight = 100;
    }


    /**
     * Returns the rect's centre as fractions of the image size, e.g. rect (100,200,300,400) in a
     * 1000x1000 image gives (0.2, 0.3).
     */
    private float[] toNormalizedCenter(Rect rect) {
        return new float[] {
                (float) (rect.right + rect.left) / 2 / this.imageWidth,
                (float) (rect.top + rect.bottom) / 2 / this.imageHeight
        };
    }


    private void initLightView(FaceData faceData) {
        // Light view setup needs the segmentation model; without it a warning is logged and the
        // download-failure dialog is shown instead.
        if( ImageSegmentExecutor.isAvailable()) {
            relightController.setFaceData(faceData, selectedFaceIndex);
            view.initLightView(toNormalizedCenter(selectedFaceRect));
        } else {
            Logger.logWarning(TAG, "initLightView fail, don't have BodyModel...");
            view.showDownloadFailDialog();
        }

    }

    private boolean modelReady;

    /**
     * Builds picker entries with every face unselected, mapping each kept rect from bitmap pixels
     * to screen coordinates through the display matrix.
     */
    private SparseArray<MakeupFaceData> buildMakeupFaceData() {
        SparseArray<MakeupFaceData> array = new SparseArray<MakeupFaceData>();
        Matrix matrix = buildDisplayMatrix();
        int n = faceRects.size();
        for (int i = 0; i < n; ++i) {
            RectF rectF = new RectF(faceRects.valueAt(i));
            matrix.mapRect(rectF);

            MakeupFaceData faceData = new MakeupFaceData(rectF);
            // The picker reads positions 0..n-1 and reports mIndex, the key selectFace takes.
            faceData.mIndex = faceRects.keyAt(i);
            faceData.mIsSelected = false;

            array.put(i, faceData);
        }
        return array;
    }

    /**
     * Reproduces a fit-centre layout: the bitmap is scaled by the smaller screen/image ratio and
     * centred along the other axis. For a 2000x1000 image on a 1080x1920 surface, 0.54 < 1.92, so
     * the scale is 0.54 and offsetY is (1920 - 540) / 2 = 690.
     */
    private Matrix buildDisplayMatrix() {
        Matrix matrix = new Matrix();
        float[] values = new float[9];
        // Starts from the surface view's own matrix, so entries other than scale and translation
        // keep its values.
        view.getGLSurfaceView().getMatrix().getValues(values);
        NativeBitmap pixelRender = sourceBitmap;
        int imageWidth = pixelRender.getWidth();
        int imageHeight = pixelRender.getHeight();
        int screenWidth = view.getGLSurfaceView().getWidth();
        int screenHeigth = view.getGLSurfaceView().getHeight();
        float mCurScale;
        float mOffsetX = 0;
        float mOffsetY = 0;
        if ((float) screenWidth / imageWidth < (float) screenHeigth / imageHeight) {
            mCurScale = (float) screenWidth / imageWidth;
            mOffsetY = (screenHeigth - imageHeight * mCurScale) / 2;
        } else {
            mCurScale = (float) screenHeigth / imageHeight;
            mOffsetX = (screenWidth - imageWidth * mCurScale) / 2;
        }
        values[Matrix.MSCALE_X] = mCurScale;
        values[Matrix.MSCALE_Y] = mCurScale;
        values[Matrix.MTRANS_X] = mOffsetX;
        values[Matrix.MTRANS_Y] = mOffsetY;
        matrix.setValues(values);
        return matrix;
    }

    private void tryInitLight() {
        if (!faceSelectionPending) {
            // Setup goes ahead only when startRelight returns false and the model files are ready;
            // otherwise loading starts at 0 and stage 2 of the download event completes the setup
            // later.
            boolean ready = !relightController.startRelight();
            modelReady = ready;
            boolean modelready = Light3DFiles.isModelReady();
            if(ready && modelready) {
                initLightView(faceData);
            } else {
                view.setLoading(0);
            }
        }
    }

    public void applyResultAsync() {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // getResult runs on a pool thread, and applyOk is called from that same thread
                // rather than the main thread.
                NativeBitmap result = relightController.getResult();
                view.applyOk(result);
            }
        });
    }




    public void adjustLight(float x, float y, float z) {
        if (!faceSelectionPending) {
            relightController.setLightPosition(x, y, z);
        }
    }

    public void selectFace(int index) {
        // Ignored once a face is fixed or when index is not a key of faceRects, so the picker must
        // report the detection key.
        if (faceSelectionPending && faceRects.indexOfKey(index) >= 0) {
            selectedFaceRect = faceRects.get(index);
            selectedFaceIndex = index;
            faceSelectionPending = false;
            tryInitLight();
        }
    }

    public void initialize(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        EditSession edit = view.getEditController();
        // The copy is owned here and recycled in release. Without a session bitmap, sourceBitmap
        // stays null, the size keeps its 100x100 fallback, and later face checks report no face.
        sourceBitmap = null;

        NativeBitmap editBitmap;
        if( edit != null &&  (editBitmap = edit.getEditBitmap()) != null) {
            sourceBitmap = editBitmap.copy();
        }

        imageWidth = sourceBitmap != null ? sourceBitmap.getWidth() : imageWidth;
        imageHeight = sourceBitmap != null ? sourceBitmap.getHeight() : imageHeight;
        relightController = new RelightManager(view.getActivty(), view.getGLSurfaceView(), sourceBitmap);

    }

    public void setPreviewEnabled(boolean enabled) {
        relightController.setLightEnabled(enabled);
    }

    /**
     * Returns the new value of faceSelectionPending: false only when exactly one face passes the
     * size filter, and true when none pass, several pass or the input is missing. Each case also
     * drives a dialog, a tip or the picker.
     */
    public boolean checkFaceData(FaceData faceData) {
        this.faceData = faceData;
        if (sourceBitmap == null || faceData == null || faceData.getFaceCount() <= 0) {
            Logger.logDebug(TAG, "checkFaceIllegal faceData :" + faceData);
            view.showNoFaceDialog(0);
            return true;
        }
        faceRects.clear();
        int w = sourceBitmap != null ? sourceBitmap.getWidth() : Integer.MAX_VALUE;
        int h = sourceBitmap != null ? sourceBitmap.getHeight() : Integer.MAX_VALUE;
        int index = 0;

        Iterable<Rect> faceRectList = faceData.getFaceRectList();
        if (faceRectList != null) {
            for (Rect rect : faceRectList) {
                // Area is compared against the whole bitmap, e.g. in a 1000x1000 image a 55x55
                // face (3025) passes while a 50x50 face (2500) does not.
                float ratio = rect.width() * rect.height() / (float)(w * h);
                if (ratio >= minFaceAreaRatio) {
                    Rect r = faceData.getFaceRect(index);
                    faceRects.put(index, r);
                    // The first face that passes becomes the default selection, unless one was
                    // already chosen earlier.
                    if (selectedFaceRect == null) {
                        selectedFaceRect = r;
                        selectedFaceIndex = index;
                    }
                }
                // index also advances for dropped faces, which keeps keys aligned with detection
                // order.
                index++;
            }
        }
        if (faceRects.size() == 1) {
            view.showHelpTip();
            return false;
        }
        if (faceRects.size() <= 0) {
            view.showNoFaceDialog(StringRes.noFaceTip);
        } else if (faceRects.size() > 1) {
            view.showHelpTip();
            view.showMultipleFaceView(buildMakeupFaceData());
        }
        return true;
    }

    public NativeBitmap getResultBitmap() {
        return relightController.getResult();
    }


    public float getFaceWidthRatio() {
        // Requires a selected face; e.g. a 250 px wide face in a 1000 px image gives 0.25.
        return (float)(selectedFaceRect.right - selectedFaceRect.left) / imageWidth;
    }

    public RelightView getView() {
        return view;
    }


    public void release() {
        // Stops the manager before unregistering and freeing the bitmap copy it was given.
        relightController.stopRelight();
        EventBus.getDefault().unregister(this);
        if(sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }


    public void reset() {
        relightController.onDestroy();
    }




    /**
     * Delivered on the main thread; checkFaceData decides whether a face is fixed, and
     * tryInitLight proceeds only in that case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceDetectorEvent(RelightManager.FaceDetectEvent event) {
        faceSelectionPending = checkFaceData(event.faceData);
        tryInitLight();
        view.automatically();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLightModelDownloadEvent(RelightManager.RelightProgressEvent event) {
        // Stage 1 reports download progress, 2 marks the model ready and starts the light view if
        // a face is already fixed, and 3 reports failure; other stages are ignored.
        switch (event.stage) {
            case 1:
                view.initLoading(event.progress);
                view.setLoading(event.progress);
                break;
            case 2:
                modelReady = true;
                view.dismissLoading();
                if (!faceSelectionPending) {
                    initLightView(faceData);
                }
                break;
            case 3:
                view.dismissLoading();
                view.showDownloadFailDialog();
                break;
        }
    }

}
