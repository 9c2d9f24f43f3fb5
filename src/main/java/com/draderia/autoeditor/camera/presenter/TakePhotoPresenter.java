/*
 * Turns a captured camera picture into a saved photo on a background executor. takePhoto maps the
 * preview crop rectangle into picture pixels, builds a CameraParams request and keeps it as
 * currentRequest. When beauty is on and the main camera behavior intercepts filter saving,
 * processing waits for a FilterItemState event. The worker either post-processes the bitmap itself
 * and writes a JPEG (face detection, beauty, blur, dark corner, AR and filter render), or crops it
 * and hands it on in a TakePhotoEvent. Progress goes out on EventBus, so the constructor registers
 * the presenter and unregisterEvents must later release it.
 */
package com.draderia.autoeditor.camera.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.camera.config.CameraConfig;
import com.draderia.autoeditor.camera.config.CameraParams;
import com.draderia.autoeditor.camera.view.event.PhotoProcessEvent;
import com.draderia.autoeditor.camera.view.event.TakePhotoEvent;
import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.TakePhotoView;
import com.draderia.autoeditor.camera.BeautyProcessor;
import com.draderia.autoeditor.camera.BitmapCropper;
import com.draderia.autoeditor.camera.CameraExecutors;
import com.draderia.autoeditor.camera.CameraTimer;
import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.penadjust.EditFeatureChecker;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.render.BeautyFilterRenderer;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterItemState;
import com.draderia.autoeditor.filter.model.entity.FilterRenderEvent;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.TimeLogUtils;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.DimenRes;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.dallator.core.face.InterPoint;
import org.dallator.core.imageloader.ImageInfo;
import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.processor.BlurProcessor;
import org.dallator.core.processor.DarkCornerProcessor;
import org.dallator.core.processor.ImageEditProcessor;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.application.BaseApplication;
import org.dallator.library.camera.MTCamera;
import com.draderia.library.common.util.StringUtils;
import org.dallator.library.locale.DensityUtils;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakePhotoPresenter extends MvpPresenter<TakePhotoView> {

    private static String TAG = "TakePhotoPresenter";

    /**
     * Shared capture executor. Every capture runs here, off the thread that calls takePhoto.
     */
    private ThreadPoolExecutor processExecutor;
    /**
     * Limit checked by hasCapacity on queued plus running captures.
     */
    private static int MAX_PENDING_TASKS = 3;

    /**
     * Cached in attachView. enableArRender skips the call while this is still null.
     */
    private BeautyCameraBehavior arRenderer;

    /**
     * Only the fullScreen ratio makes cropToPreviewRatio trim the picture.
     */
    private MTCamera.AspectRatio cameraMode;

    /**
     * Copied into each request by takePhoto, together with the mirror and flip flags.
     */
    private String sourcePath;

    private boolean mirrorEnabled;

    private boolean flipEnabled;

    /**
     * Set when takePhoto defers a beauty capture. Only a FilterItemState event clears it and
     * resumes or drops currentRequest.
     */
    private boolean waitingForFilter;

    private CameraParams currentRequest;

    public TakePhotoPresenter() {
        processExecutor = CameraExecutors.getExecutor();
        // EventBus keeps a reference to the presenter until unregisterEvents is called.
        EventBus.getDefault().register(this);
    }

    private void onCaptureDone(CameraParams p) {
    }

    private NativeBitmap cutBitmap(RectF cutRect, MTCamera.PictureInfo size) {
        // The quality setting caps the longest side of the decoded picture.
        int maxBitmapSize = ImageConfig.getPictureQualityValue(BaseApplication.getApplication());
        int left = Math.round(cutRect.left);
        int top = Math.round(cutRect.top);
        int width = Math.round(cutRect.width());
        int height = Math.round(cutRect.height());

        int maxSide = Math.max(width, height);
        // The ratio is capped at 1, so the crop is only ever scaled down. For example, a 2048
        // limit and a 4000x3000 crop give 2048/4000 = 0.512, while a 1000x750 crop stays at 1.
        float cutRatio = (float)maxBitmapSize / (float)maxSide;
        cutRatio = Math.min(cutRatio, 1f);
        NativeBitmap nativeBitmap = BitmapCropper.loadCroppedBitmap(left, top, width, height,
            size.exif, size.rotation, size.data, cutRatio);
        if (nativeBitmap == null) {
            return null;
        }
        // Full-screen mode may trim the decoded bitmap further, in place.
        cropToPreviewRatio(nativeBitmap, size.rotation);
        Logger.logInfo(TAG, "takePhotoProcess cutBitmap height " + nativeBitmap.getHeight() + ", width "
            + nativeBitmap.getWidth());
        return nativeBitmap;
    }

    private void processAndSave(NativeBitmap newBitmap, CameraParams request) {
        // The filter is looked up from the request, as it was when the photo was taken.
        applyPostProcessing(activity, newBitmap, request, FilterManager.findFilterById(request.filterName), (faceData, img) -> {
            //save bitmap
            String path = FilePathUtils.createImagePath();
            MteImageLoader.saveImageToDisk(img, path, 100,
                ImageInfo.ImageFormat.JPEG);

            // Code 2 carries the saved path. fastCapture posts code 0 at the start, and
            // normalCapture posts code 1 when cropping fails.
            EventBus.getDefault().post(new PhotoProcessEvent(2,
                path));
            // The media-scan broadcast makes the new file visible to other apps.
            activity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File(path))));

            // Recycling happens only after the image has been written and announced.
            img.recycle();
            onCaptureDone(request);
        });
    }

    private void applyPostProcessing(Context context, NativeBitmap newBitmap, CameraParams request, FilterBean filterBean, EditFeatureChecker.FaceResultCallback callback) {
        long beautyTimer = TimeLogUtils.markTime("beauty");

        // Beauty runs when isAvailable returns false.
        boolean doBeauty = !request.isAvailable(context);
        boolean doMovie = request.tiltShiftEnabled;
        // A filter counts only if it exists, its id is not "0" and its alpha is above zero.
        boolean useArFilter = filterBean != null && !StringUtils
            .isEqual(filterBean.getFilterId(), "0")
            && filterBean.getFilterAlpha() > 0;

        FaceData faceData = null;

        // Face detection runs only when a later step can use it. Otherwise faceData stays null all
        // the way to the callback.
        if (doBeauty || useArFilter || doMovie) {
            faceData = MtFaceConverter.toFaceData(FaceDetectHelper.getInstance().detectFaceResult(newBitmap));
            if (faceData != null && faceData.getFaceCount() > 0) {
                new InterPoint().run(newBitmap, faceData);
            }
        }

        if (doBeauty) {
            long t = System.currentTimeMillis();
            applyBeauty(newBitmap, faceData);
            Logger.logWarning(TAG, "new doBeauty cost time :" + (System.currentTimeMillis() - t));
        }

        if (doMovie) {
            BlurProcessor.filmFocus(newBitmap, faceData, 0);
        }

        // Low-light mode asks for a dark corner, but a filter that does not need one turns it off.
        boolean applyDarkCorner = request.lowLightMode;
        if (filterBean != null && !filterBean.isNeedAnjiao()) {
            applyDarkCorner = false;
        }

        // The filter decides whether the dark corner goes before or after its own render. With no
        // filter this path is taken, and applyDarkCorner then does nothing.
        boolean anjiaoFirst = filterBean == null || filterBean.isAnjiaoBefore();
        if (anjiaoFirst) {
            applyDarkCorner(newBitmap, filterBean, applyDarkCorner);
        }
        if (useArFilter) {
            // add ar effect
            BeautyCameraBehavior renderer = findBehavior(BeautyCameraBehavior.class);
            applyArFilter(newBitmap, renderer, filterBean);
        }

        if (!anjiaoFirst) {
            applyDarkCorner(newBitmap, filterBean, applyDarkCorner);
        }

        // faceData may be null here, either when no step needed detection or when detection
        // returned nothing.
        if (callback != null) {
            callback.onFaceDetected(faceData, newBitmap);
        }

        TimeLogUtils.logTimeDiff(beautyTimer, TimeLogUtils.startTimer("beauty"));

        CameraTimer.logAutoTakePictureTime();
    }

    /**
     * With a config path and an AR model, render order 1 draws AR then the filter, order 0 or -1
     * draws the filter then falls through to AR, and any other order draws nothing. A path alone
     * draws only the filter, and an AR model alone draws only AR.
     */
    private void applyArFilter(NativeBitmap newBitmap, BeautyCameraBehavior renderer, FilterBean filterBean) {
        if (filterBean == null) {
            return;
        }

        int renderType = filterBean.getRenderOrder();
        ArConfigModel arConfigModel = filterBean.toARModel();
        String filterConfigPath = filterBean.getFilterConfigPath();

        if (!TextUtils.isEmpty(filterConfigPath) && arConfigModel != null) {
            switch (renderType) {
                case 1:
                    renderer.render2Ar(newBitmap,arConfigModel);
                    BeautyFilterRenderer.applyBeauty(newBitmap,null,filterBean);
                    return;
                case 0:
                case -1:
                    BeautyFilterRenderer.applyBeauty(newBitmap,null,filterBean);
                    // The break leaves the switch so the AR render at the end runs after the
                    // filter.
                    break;
                default:
                    return;
            }
        } else if (!TextUtils.isEmpty(filterConfigPath)) {
            BeautyFilterRenderer.applyBeauty(newBitmap,null,filterBean);
            return;
        } else if (arConfigModel == null){
            return;
        }
        renderer.render2Ar(newBitmap,arConfigModel);
    }

    /**
     * Nothing happens unless a filter is given and the flag is set.
     */
    private static void applyDarkCorner(NativeBitmap newBitmap, FilterBean filterBean, boolean applyDarkCorner) {
        if (filterBean != null && applyDarkCorner) {
            if(StringUtils
                .isEqual("0", filterBean.getFilterId())){
                // Filter id "0" gets a fixed dark corner. Other filters read the style and alpha
                // from their parsed config and skip the step if parsing yields nothing.
                DarkCornerProcessor.darkCorner(newBitmap,1 ,0.8f);
            }else {
                FilterData config = FilterDataHelper.parserFilterData(filterBean.getFilterConfigPath());
                if (config != null) {
                    DarkCornerProcessor.darkCorner(newBitmap, "assets/style/" + config.getDarkStyle(), config.getDarkAlpha());
                }
            }
        }
    }

    private void applyBeauty(NativeBitmap newBitmap, FaceData data) {
        BeautyProcessor.beautifyCameraFrame(newBitmap,data,new BeautyEffectProxy(activity));
    }

    /**
     * A null request is ignored. Otherwise the whole capture, the analytics calls and the AR
     * re-enable run in order on one executor thread.
     */
    private void processAsync(CameraParams request) {
        if (request != null) {
            processExecutor.execute(() -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                // Beauty captures are processed and saved here. Other captures are cropped and
                // passed on through a TakePhotoEvent.
                if (request.beautyEnabled) {
                    fastCapture(request);
                    FilterTracker.getInstance().reportSaveWithFilter(FilterManager.findFilterById(request.filterName));
                } else {
                    FilterTracker.getInstance().reportFilterClick(FilterManager.findFilterById(request.filterName));
                    FilterTracker.getInstance().reportFilterSave(FilterManager.findFilterById(request.filterName));
                    normalCapture(request);
                }
                // AR rendering is re-enabled after every capture, on either path.
                enableArRender();
                reportUsedBeautyEffects(activity);
            });
        }
    }

    private void enableArRender() {
        if (arRenderer != null) {
            arRenderer.enableARKernalRender();
        }
    }

    private void fastCapture(CameraParams request) {
        Logger.logDebug(TAG, "takePhotoProcess start " + request.toString());

        // Code 0 marks the start of processing.
        EventBus.getDefault().post(new PhotoProcessEvent(0));

        NativeBitmap newBitmap = cutBitmap(request.cropRect, request.previewSize);

        // When face detection is on, the unprocessed crop is saved and scanned as a separate file
        // before post-processing changes the bitmap.
        if (request.faceDetectEnabled) {
            String path = FilePathUtils.createOrgImagePath();
            MteImageLoader.saveImageToDisk(newBitmap, path, 100,
                ImageInfo.ImageFormat.JPEG);
            activity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File(path))));
        }
        processAndSave(newBitmap, request);

        Logger.logDebug(TAG, "takePhotoProcess fastCapture end");
    }

    /**
     * No effects are applied here. The cropped bitmap and a CameraConfig filled from the request
     * go to TakePhotoEvent subscribers.
     */
    private void normalCapture(CameraParams request) {
        Logger.logDebug(TAG, "takePhotoProcess start");
        NativeBitmap newBitmap = cutBitmap(request.cropRect, request.previewSize);
        if (newBitmap != null) {
            CameraConfig config = new CameraConfig();
            String path = FilePathUtils.createOrgImagePath();
            config.setFilterPath(path);
            config.setBigEyeLevel(request.previewSize.rotation);
            config.setFilterName(request.filterName);
            config.setCropMode(request.previewSize.cropMode);
            config.setSharpenLevel(request.previewWidth);
            config.setPreviewHeight(request.previewHeight);
            EventBus.getDefault().post(new TakePhotoEvent(0
                    , config, newBitmap));
        } else {
            // post event
            EventBus.getDefault().post(new PhotoProcessEvent(1));
            EventBus.getDefault().post(new TakePhotoEvent(0));
        }

        onCaptureDone(request);
        Logger.logDebug(TAG, "takePhotoProcess normalCapture end");
    }

    /**
     * In full-screen mode, the screen-height excess of a 4:3 frame beyond the area between header
     * and footer is scaled to bitmap pixels and removed from one edge, chosen by the orientation.
     */
    private void cropToPreviewRatio(NativeBitmap newBitmap, int orientation) {
        if (cameraMode == MTCamera.AspectRatios.fullScreen) {
            int bottomHeight = activity.getResources().getDimensionPixelOffset(DimenRes.cameraFooterLayHeight);
            int topHeight = activity.getResources().getDimensionPixelOffset(DimenRes.cameraHeaderLayHeight);
            int screenHeight = DensityUtils.getScreenHeight();
            // The integer division runs first. A width of 1080 gives 360 * 4 = 1440.
            int height = DensityUtils.getScreenWidth() / 3 * 4;
            // Example: 1440 - 2340 + 600 + 400 = 100 screen pixels to clip. A zero or negative
            // result leaves the bitmap untouched.
            int clipHeight = height - screenHeight + bottomHeight + topHeight;
            if (clipHeight > 0) {
                Rect rect = new Rect();
                if (orientation == 90) {
                    // Example: 100 * 3000 / 1440 gives 208 columns removed from the left.
                    int bias = (int) (clipHeight * newBitmap.getWidth() / Float.valueOf(height));
                    rect.set(bias, 0, newBitmap.getWidth(), newBitmap.getHeight());
                } else if (orientation == 180) {
                    int bias = (int) (clipHeight * newBitmap.getHeight() / Float.valueOf(height));
                    rect.set(0, bias, newBitmap.getWidth(), newBitmap.getHeight());
                } else if (orientation == 270) {
                    int bias = (int) (clipHeight * newBitmap.getWidth() / Float.valueOf(height));
                    rect.set(0, 0, newBitmap.getWidth() - bias, newBitmap.getHeight());
                } else {
                    // Orientation 0 and any value not matched above remove rows from the bottom.
                    // Example: 100 * 4000 / 1440 gives 277 rows.
                    int bias = (int) (clipHeight * newBitmap.getHeight() / Float.valueOf(height));
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = newBitmap.getWidth();
                    rect.bottom = newBitmap.getHeight() - bias;
                }
                ImageEditProcessor.cut(newBitmap, rect);
            }
        }
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void attachView(TakePhotoView view) {
        super.attachView(view);
        // The renderer is looked up once, after the view is attached, so enableArRender can reuse
        // it.
        arRenderer = findBehavior(BeautyCameraBehavior.class);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setCameraMode(MTCamera.AspectRatio cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void takePhoto(MTCamera.CameraSize cameraSize,
                          MTCamera.PictureInfo previewSize,
                          int imageCorrectValue,
                          int mVignetteLevel) {
        // cut image with params
        // post takePhoto task
        RectF cutRect = new RectF();
        // The crop rectangle is scaled by the picture size. At 90 or 270 degrees its x and y edges
        // are swapped first, so they match the rotated picture.
        if (previewSize.rotation % 180 == 0) {
            cutRect.left = previewSize.cropRect.left * cameraSize.width;
            cutRect.top = previewSize.cropRect.top * cameraSize.height;
            cutRect.right = previewSize.cropRect.right * cameraSize.width;
            cutRect.bottom = previewSize.cropRect.bottom * cameraSize.height;
        } else {
            cutRect.left = previewSize.cropRect.top * cameraSize.width;
            cutRect.top = previewSize.cropRect.left * cameraSize.height;
            cutRect.right = previewSize.cropRect.bottom * cameraSize.width;
            cutRect.bottom = previewSize.cropRect.right * cameraSize.height;
        }
        // The request captures the current mode, mirror, flip and source path, so later setter
        // calls do not change a capture that is already pending.
        CameraParams request = CameraParams.create(previewSize, cutRect,
            cameraMode, mirrorEnabled, flipEnabled, sourcePath, imageCorrectValue, mVignetteLevel);
        currentRequest = request;
        // For beauty captures, a TakePhotoEvent is posted before processing starts.
        if (request.beautyEnabled) {
            EventBus.getDefault().post(new TakePhotoEvent(0));
        }
        if (currentRequest != null && currentRequest.beautyEnabled) {
            MainCameraBehavior behavior = findBehavior(MainCameraBehavior.class);
            // The capture is parked as currentRequest instead of queued. A later FilterItemState
            // event decides whether it runs.
            if (behavior.isFilterSaveIntercepted()) {
                waitingForFilter = true;
                return;
            }
        }
        processAsync(request);
    }

    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    // true while fewer than MAX_PENDING_TASKS captures are still queued or running
    public boolean hasCapacity() {
        // Example: 5 tasks submitted and 2 completed leave 3 pending, which is not below 3, so
        // this returns false. Both counts are approximate in ThreadPoolExecutor. A null executor
        // also gives false.
        return processExecutor != null &&
                (processExecutor.getTaskCount()
                        - processExecutor.getCompletedTaskCount() < MAX_PENDING_TASKS);
    }

    /**
     * Each of the five beauty settings is checked on its own, and every active one is passed under
     * its fixed key.
     */
    private void reportUsedBeautyEffects(Context context) {
        if (BeautyConfig.getSmoothLevel(context) > 0) {
            StringValidator.validate("camera_photo_taken_bm_smooth");
        }
        if (BeautyConfig.isEnlightEyesNeeded(context)) {
            StringValidator.validate("camera_photo_taken_bm_brighten");
        }
        if (BeautyConfig.getSkinAdjustMode(context) != 0) {
            StringValidator.validate("camera_photo_taken_bm_tone");
        }
        if (BeautyConfig.isRemoveDarkCircleNeeded(context)) {
            StringValidator.validate("camera_photo_taken_bm_dark_circle");
        }
        if (BeautyConfig.isWhiteTeethEnabled(context)) {
            StringValidator.validate("camera_photo_taken_bm_whiten");
        }
    }

    /**
     * Delivered on the main thread. AR rendering is re-enabled while a deferred capture waits, and
     * the flag is left set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterRenderEvent event) {
        if (currentRequest != null && waitingForFilter) {
            enableArRender();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterItemState event) {
        // The flag is cleared first, so only one FilterItemState event can resume or drop the
        // parked capture.
        if (currentRequest != null && waitingForFilter) {
            waitingForFilter = false;
            MainCameraBehavior behavior = findBehavior(MainCameraBehavior.class);
            // A locked filter drops the parked capture without processing it.
            if (behavior.isFilterLocked()) {
                currentRequest = null;
                return;
            }
            processAsync(currentRequest);
        }
    }
}
