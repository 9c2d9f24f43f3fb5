/*
 * Drives the background-replacement editor. init keeps a private copy of the source image, hands
 * it to a BackgroundEngine that draws into the GL surface, and then on a CPU pool thread segments
 * the body into maskBitmap and builds a grid-filled cutout sticker for the view. After that,
 * fillBackground can swap in a user-drawn mask, ensureFillGenerated inpaints the source into
 * fillBitmap, asset backgrounds pass through applyFillBitmap into savedBitmap, and saveBackground
 * captures the rendered frame and flips it. Heavy work runs on the CPU executor and view updates
 * are posted through SingleThreadUtil.runOnMainThread, so maskReady, fillGenerated and the bitmap
 * fields are read and written from both threads. Stickers are tracked by integer id in stickerIds
 * and passed to the engine as decimal strings.
 */
package com.draderia.autoeditor.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMagicFilterBean;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMask;
import com.draderia.autoeditor.edit.tools.background.render.BackgroundEngine;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.mvpview.BackgroundView;
import com.draderia.autoeditor.featurelab.musclesticker.widget.Sticker;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.android.component.mvp.e.b.MvpPresenter;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.dallator.core.processor.ImageEditProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.locale.DensityUtils;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpainting;
import org.dallator.mtlab.MTAiInterface.MeituAiEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;

public class BackgroundPresenter extends MvpPresenter<BackgroundView> implements BackgroundEngine.BackgroundListener {

    private Context context;

    private BackgroundEngine backgroundModel;
    private boolean initialized;
    /**
     * Body mask from segmentation in buildFillSticker, or the user mask when fillBackground runs
     * with updateMask. It is the inpainting mask in generateFillBackground, and saveBackground
     * does nothing without it.
     */
    private Bitmap maskBitmap;
    /**
     * Assigned directly in buildFillSticker and otherwise only through replaceFillBitmap, which
     * recycles the previous value under the presenter lock.
     */
    private NativeBitmap fillBitmap;
    /**
     * Last asset background applied by applyFillBitmap and owned here: it is recycled when
     * replaced, on revert and in onDestroy. Whether it is set decides which branch
     * ensureFillGenerated takes.
     */
    private NativeBitmap savedBitmap;
    /**
     * Private copy made in init, so recycling it never touches the caller's bitmap.
     */
    private NativeBitmap sourceBitmap;
    /**
     * Ids already handed to the engine; addStickerBitmaps uses membership to choose between add
     * and update.
     */
    private Set<Integer> stickerIds = new HashSet<Integer>();

    /**
     * True once a mask with at least one opaque pixel exists; ensureFillGenerated does nothing
     * while it is false.
     */
    private boolean maskReady;
    private boolean fillGenerated;
    /**
     * Projection captured by enterBackgroundMode and put back by exitBackgroundMode.
     */
    private float[] savedProjection;

    private org.dallator.library.opengl.MTGLSurfaceView glView;

    
    /**
     * Runs portrait inpainting over sourceBitmap, using maskBitmap as the area to fill, and copies
     * the result pixels into a new NativeBitmap. It returns null when either input is missing or
     * recycled or when the engine gives no result. A fresh engine is built for each call, and
     * module 16 is registered only around the single run.
     */
    private NativeBitmap generateFillBackground() {
        Logger.logInfo("BackgroundPresenter", "getFillBackgroundBitmap...");
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return null;
        }
        MeituAiEngine mtAIEngine = new MeituAiEngine(context, 0);
        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        enableOption.portraitInpaintingOption.option = 0x2L;
        Bitmap source = sourceBitmap.getImage();
        MTAiEngineImage inputSrc = MTAiEngineImage.createImageFromBitmap(source);
        if (source != null && !source.isRecycled()) {
            // The temporary Bitmap from getImage is freed once it has been wrapped as the engine
            // input.
            source.recycle();
        }
        MTAiEngineFrame inputFrame = new MTAiEngineFrame();
        inputFrame.colorImage = inputSrc;
        enableOption.inpaintingMask = MTAiEngineImage.createImageFromBitmap(maskBitmap);

        // module 16 performs the portrait inpainting
        mtAIEngine.registerModule(16, enableOption.portraitInpaintingOption);
        MTAiEngineResult result = mtAIEngine.run(inputFrame, enableOption);
        // Unregistered before the result is checked, so the null path also releases the module.
        mtAIEngine.unregisterModule(16);
        if (result == null) {
            Logger.logInfo("BackgroundPresenter", "MTAiEngineImage run is null...");
            return null;
        }
        MTPortraitInpainting inpainting = result.portraitInpaintingResult.inpainting;
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        // Output dimensions come from the engine result, not from sourceBitmap.
        bitmap.setBytePixels(inpainting.imageData, inpainting.width, inpainting.height, 0);
        return bitmap;
    }

    /**
     * Swaps the fill under the presenter lock and recycles the old one first. Passing null only
     * frees the current fill, which is how onDestroy uses it.
     */
    private void replaceFillBitmap(NativeBitmap nativeBitmap) {
        synchronized(this) {
            if (fillBitmap != null && !fillBitmap.isRecycled()) {
                fillBitmap.recycle();
                fillBitmap = null;
            }
            fillBitmap = nativeBitmap;
        }
    }

    /**
     * Mirrors the bitmap top to bottom with a (1, -1) scale and returns a new NativeBitmap. The
     * argument and both intermediate Bitmaps are recycled, so callers must not touch the argument
     * afterwards.
     */
    private NativeBitmap flipVertical(NativeBitmap bitmap) {
        Bitmap image = bitmap.getImage();
        Matrix sx = new Matrix();
        sx.postScale(1, -1);
        Bitmap scaled = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), sx, true);
        image.recycle();
        bitmap.recycle();
        // Allocated with sourceBitmap's width and height, not the capture's.
        bitmap = NativeBitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        bitmap.setImage(scaled);
        scaled.recycle();
        return bitmap;
    }

    /**
     * Segments the body in the given image and stores the mask. When the mask has content, it
     * builds a grid-filled cutout with GetFillImageWithGrid and posts onInitFinish plus
     * addOriSticker with the cutout, its scaled size and the fit scale. With an empty mask or no
     * cutout, only onInitFinish is posted and maskReady ends false.
     */
    private void buildFillSticker(NativeBitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        int[] wh = null;
        Bitmap originBitmap = sourceBitmap.getImage();
        maskBitmap = ImageSegmentExecutor.getBodyMask(sourceBitmap, false, 0);
        maskReady = BitmapUtils.hasOpaquePixels(maskBitmap);
        if (!maskReady) {
            SingleThreadUtil.runOnMainThread(() -> getView().onInitFinish());
            originBitmap.recycle();
            return;
        }
        // The fill starts as a plain copy of the source; ensureFillGenerated later replaces it
        // with the inpainted image.
        fillBitmap = NativeBitmap.createBitmap(originBitmap);
        originBitmap.recycle();
        NativeBitmap inputMask = NativeBitmap.createBitmap(maskBitmap);
        // The cutout is read back from inputMask afterwards, and wh carries the width and height
        // that computeFitScale scales.
        wh = ImageEditProcessor.GetFillImageWithGrid(fillBitmap, inputMask);
        Bitmap fillBackground = inputMask.getImage();
        inputMask.recycle();
        if (fillBackground == null || fillBackground.isRecycled()) {
            SingleThreadUtil.runOnMainThread(() -> getView().onInitFinish());
            maskReady = false;
            return;
        }

        Point point = new Point();
        float scale = computeFitScale(wh, point, sourceBitmap);
        SingleThreadUtil.runOnMainThread(() -> {
            getView().onInitFinish();
            // The mask is copied again for the sticker, so maskBitmap stays owned by the
            // presenter.
            getView().addOriSticker(fillBackground, new BackgroundMask(Sticker.FLIP_HORIZONTAL, NativeBitmap.createBitmap(maskBitmap), sourceBitmap), point, scale);
        });
    }

    /**
     * Returns the fit-inside scale of the bitmap in the engine view (the smaller of the width and
     * height ratios) and writes wh scaled by it into size. Example: a 1000x2000 source in a
     * 1080x1920 view gives ratios 1.08 and 0.96, so the scale is 0.96 and a 500x400 cutout becomes
     * 480x384.
     */
    private float computeFitScale(int[] wh, Point size, NativeBitmap sourceBitmap) {
        int screenWidth = backgroundModel.viewWidth();
        int screenHeight = backgroundModel.viewHeight();
        float scale1 = screenWidth / (float) sourceBitmap.getWidth();
        float scale2 = screenHeight / (float) sourceBitmap.getHeight();
        float scale = Math.min(scale1, scale2);
        if (scale1 < scale2) {
            size.x = Math.round(wh[0] * scale);
            size.y = Math.round(wh[1] * scale);
        } else {
            size.x = Math.round(wh[0] * scale);
            size.y = Math.round(wh[1] * scale);
        }
        return scale;
    }

    /**
     * Resets the GL view matrix, then sets the zoom to the larger fit ratio divided by the smaller
     * one. Ratios within 0.05 of each other keep a zoom of 1. Example: a 1080x1920 view and a
     * 1000x1000 bitmap give 1.08 and 1.92, so the zoom is 1.92/1.08, about 1.78.
     */
    private void fitGLViewToBitmap(org.dallator.library.opengl.MTGLSurfaceView glView, NativeBitmap bitmap) {
        if (glView != null && bitmap != null && !bitmap.isRecycled()) {
            float scale1 = (float) glView.getWidth() / (float) bitmap.getWidth();
            float scale2 = (float) glView.getHeight() / (float) bitmap.getHeight();
            glView.resetMatrix();
            if (Math.abs(scale2 - scale1) < 0.05F) {
                glView.setScale(1.0F);
            } else {
                if (scale1 < scale2) {
                    glView.setScale(scale2 / scale1);
                } else {
                    glView.setScale(scale1 / scale2);
                }
            }
        }
    }

    /**
     * Must be called before the other methods, since most of them use backgroundModel without a
     * null check. The engine first shows the source while buildFillSticker runs on the CPU pool.
     * initialized becomes true only if that work finishes without throwing; otherwise the view
     * gets onInitError.
     */
    public void init(Context applicationContext, org.dallator.library.opengl.MTGLSurfaceView glView, NativeBitmap sourceBitmap) {
        this.context = applicationContext;
        this.sourceBitmap = sourceBitmap.copy();
        this.glView = glView;
        backgroundModel = new BackgroundEngine(applicationContext, glView);
        // The fill layer receives the caller's bitmap, while the overlay and every later step use
        // the private copy.
        backgroundModel.setFillBitmap(sourceBitmap);
        backgroundModel.setListener(this);
        backgroundModel.setOverlayBitmap(this.sourceBitmap);
        backgroundModel.requestRender();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            try {
                buildFillSticker(this.sourceBitmap);
                initialized = true;
            }catch (Throwable e) {
                Logger.logException("BackgroundPresenter", e);
                getView().dismissLoading();
                getView().onInitError();
            }
        });
    }

    /**
     * On the CPU pool, captures the rendered frame, flips it vertically and hands the result to
     * onSaved on the main thread. If sourceBitmap or maskBitmap is missing or recycled, or the
     * capture fails, it only dismisses loading.
     */
    public void saveBackground() {
        getView().showLoading();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            if (sourceBitmap != null && !sourceBitmap.isRecycled() && (maskBitmap != null && !maskBitmap.isRecycled())) {
                NativeBitmap saved = backgroundModel.captureBitmap();
                if (saved != null && !saved.isRecycled()) {
                    try {
                        NativeBitmap vFlipped = flipVertical(saved);
                        SingleThreadUtil.runOnMainThread(() -> {
                            getView().onSaved(vFlipped);
                            getView().dismissLoading();
                        });
                    } catch (Throwable e) {
                        Logger.logException("BackgroundPresenter", e);
                        getView().dismissLoading();
                    }
                } else {
                    getView().dismissLoading();
                }
            } else {
                getView().dismissLoading();
            }
        });
    }

    public NativeBitmap getSourceBitmap() {
        return sourceBitmap;
    }

    // Builds a fill sticker from the mask; when the mask is kept and no fill exists yet, the fill is generated.
    public boolean fillBackground(NativeBitmap editBitmap, NativeBitmap maskSource, boolean updateMask, Runnable doFill, FillListener userClicked) {
        if (editBitmap == null || editBitmap.isRecycled() || maskSource == null || maskSource.isRecycled()) {
            return false;
        }
        getView().showLoading();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            try {
                Bitmap newMask = maskSource.getImage();
                // An empty user mask ends the call early: doFill runs on the main thread and no
                // cutout is produced.
                if (!BitmapUtils.hasOpaquePixels(newMask)) {
                    SingleThreadUtil.runOnMainThread(()->{
                        getView().dismissLoading();
                        if (doFill != null) doFill.run();
                    });
                    newMask.recycle();
                    return;
                }
                // Both inputs are copied so the grid fill leaves the caller's bitmaps intact;
                // inputImage may later become fillBitmap.
                NativeBitmap inputImage = editBitmap.copy();
                NativeBitmap maskBitmap = maskSource.copy();
                int[] wh = ImageEditProcessor.GetFillImageWithGrid(inputImage, maskBitmap);
                Bitmap fillBackground = maskBitmap.getImage();
                maskBitmap.recycle();
                if (fillBackground == null || fillBackground.isRecycled()) {
                    SingleThreadUtil.runOnMainThread(()->{
                        if (doFill != null) doFill.run();
                    });
                    inputImage.recycle();
                    getView().dismissLoading();
                    return;
                }
                // With updateMask, newMask replaces maskBitmap and the presenter takes ownership
                // of it; otherwise it is freed here.
                if (updateMask) {
                    if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                        this.maskBitmap.recycle();
                    }
                    this.maskBitmap = newMask;
                }else {
                    newMask.recycle();
                }
                // The previous value is captured before maskReady is forced to true, so only a
                // call made after a mask already existed can attach the fill.
                boolean maskReady = this.maskReady;
                this.maskReady = true;
                final Point size = new Point();
                float scale = computeFitScale(wh, size, editBitmap);
                SingleThreadUtil.runOnMainThread(()->{
                    // The fill is attached only when the mask is being replaced, inpainting has
                    // not yet completed, and a mask existed before this call. In that case
                    // inputImage becomes fillBitmap and ensureFillGenerated takes over the loading
                    // indicator; in every other case inputImage is freed and loading is dismissed
                    // here.
                    boolean attachFill = updateMask && !this.fillGenerated && maskReady;
                    if (!attachFill) {
                        inputImage.recycle();
                        getView().dismissLoading();
                    }else {
                        replaceFillBitmap(inputImage);
                        ensureFillGenerated();
                    }
                    if (userClicked != null) {
                        // The listener receives the cutout, its size in view pixels and the scale
                        // fitted against editBitmap, not against sourceBitmap.
                        userClicked.onFillReady(fillBackground, size, scale);
                    }
                });
            }catch (Throwable e) {
                Logger.logException("BackgroundPresenter", e);
                getView().dismissLoading();
            }
        });
        return true;
    }

    /**
     * Decodes an asset image on the CPU pool and applies it on the main thread. fillBackground
     * runs after the engine background is set and before the render request. Loading is dismissed
     * by applyFillBitmap, or by the catch on failure.
     */
    public void loadAssetBackgroundWithCallback(Context context, String assetsPath, Runnable fillBackground) {
        getView().showLoading();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            try {
                Bitmap bitmap;
                // try-with-resources closes the asset stream even if decoding throws.
                try (InputStream in = context.getAssets().open(assetsPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                NativeBitmap nativeBitmap = NativeBitmap.createBitmap(bitmap);
                bitmap.recycle();
                SingleThreadUtil.runOnMainThread(()->{
                    applyFillBitmap(nativeBitmap, fillBackground);
                });
            } catch (Throwable e) {
                Logger.logException("BackgroundPresenter", e);
                getView().dismissLoading();
            }
        });
    }

    /**
     * Same as loadAssetBackgroundWithCallback but without a callback. Here the finally block also
     * dismisses loading from the pool thread.
     */
    public void loadAssetBackground(Context context, String assetsPath) {
        getView().showLoading();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            try {
                Bitmap bitmap;
                try (InputStream in = context.getAssets().open(assetsPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                NativeBitmap nativeBitmap = NativeBitmap.createBitmap(bitmap);
                bitmap.recycle();
                SingleThreadUtil.runOnMainThread(()->{
                    applyFillBitmap(nativeBitmap, null);
                });
            } catch (Throwable e) {
                Logger.logException("BackgroundPresenter", e);
            } finally {
                getView().dismissLoading();
            }
        });
    }

    public void setMaskReady(boolean ready) {
        this.maskReady = ready;
    }

    /**
     * Makes the bitmap the engine background, leaves edit mode and takes ownership of it as
     * savedBitmap, recycling any earlier one. operation runs before the render request, and
     * loading is dismissed even if a step throws.
     */
    public void applyFillBitmap(NativeBitmap nativeBitmap, Runnable operation) {
        if (nativeBitmap == null || nativeBitmap.isRecycled()) {
            return;
        }
        try {
            backgroundModel.setBackgroundBitmap(nativeBitmap, false);
            backgroundModel.setEditMode(false);
            if (savedBitmap!= null && !savedBitmap.isRecycled()) {
                savedBitmap.recycle();
                savedBitmap = null;
            }
            this.savedBitmap = nativeBitmap;
            if (operation != null) {
                operation.run();
            }
            backgroundModel.requestRender();
        }catch (Throwable e) {
            Logger.logException("BackgroundPresenter", e);
        } finally {
            getView().dismissLoading();
        }
    }

    /**
     * Restores the inpainted fill if generation has completed, otherwise the source, and matches
     * the GL zoom to that bitmap. The engine swap runs on the CPU pool, while the saved asset
     * background is freed right away on the calling thread.
     */
    public void revertBackground() {
        Logger.logInfo("BackgroundPresenter", "revertBackground...");
        getView().showLoading();
        if (fillGenerated) ThreadPoolManager.getCpuExecutor().execute(()->{
            backgroundModel.setBackgroundBitmap(fillBitmap, false);
            fitGLViewToBitmap(glView, fillBitmap);
            backgroundModel.refresh();
            getView().dismissLoading();
        });else ThreadPoolManager.getCpuExecutor().execute(()->{
            backgroundModel.setBackgroundBitmap(sourceBitmap, false);
            fitGLViewToBitmap(glView, sourceBitmap);
            backgroundModel.refresh();
            getView().dismissLoading();
        });
        if(savedBitmap != null && !savedBitmap.isRecycled()) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
    }

    public double getAngleDegrees(String tag) {
        if (backgroundModel != null) {
            // The engine rotation is negated and converted from radians; the result is 0 when
            // there is no engine.
            return Math.toDegrees(-backgroundModel.getRotation(tag));
        }
        return 0;
    }

    // Spreads the space left beside three and a half items over six gaps.
    public int getItemSpacing(boolean compact) {
        int itemSize = compact ? 61 : 68;
        // Example at density 1 with 68dp items: the content is 214 + 34 = 248dp. On a 360dp screen
        // the available width is 276dp, so the spacing is 28 / 6 = 4 after integer division.
        // Compact items halve to 30dp because itemSize / 2 is integer division.
        int contentWidth = DensityUtils.dp2px(itemSize * 3 + 10) + DensityUtils.dp2px(itemSize / 2);
        int availableWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(84.0F);
        if (contentWidth >= availableWidth) {
            return 0;
        }
        return (availableWidth - contentWidth) / 6;
    }

    /**
     * Resets each tracked sticker but keeps its id, so a later addStickerBitmaps with the same id
     * updates it instead of adding it.
     */
    public void removeAllStickers() {
        for (int id : stickerIds) {
            backgroundModel.resetSticker("" + id);
        }
    }

    /**
     * Only ids recorded by addStickerBitmaps are removed; unknown ids are ignored. deleteSticker
     * does the same without the engine null check.
     */
    public void removeSticker(int id) {
        if (backgroundModel != null && stickerIds.contains(id)) {
            backgroundModel.removeSticker("" + id);
            stickerIds.remove(id);
        }
    }

    public void deleteSticker(int id) {
        if (stickerIds.contains(id)) {
            backgroundModel.removeSticker("" + id);
            stickerIds.remove(id);
        }
    }

    public void setStickerRect(int id, int degrees, Rect size) {
        backgroundModel.setStickerRect(id, degrees, size);
    }

    public void setStickerColor(int id, int color) {
        // Only the RGB channels of color are used, with a fixed last argument of 100;
        // resetStickerColor sends all zeros.
        backgroundModel.setStickerColor("" + id, Color.red(color), Color.green(color), Color.blue(color), 100);
    }

    public void resetStickerColor(int id) {
        backgroundModel.setStickerColor("" + id, 0, 0, 0, 0);
    }

    /**
     * Negative ids, empty tags and tags other than the four names listed are ignored. Only Edge
     * forwards the callback.
     */
    public void setStickerParam(int id, String tag, int progress, Runnable callback) {
        if (id >= 0 && !TextUtils.isEmpty(tag)) {
            if ("Blend".equals(tag)) {
                backgroundModel.setBlend("" + id, progress);
            } else if ("Shadow".equals(tag)) {
                backgroundModel.setShadow("" + id, progress);
            } else if ("Edge".equals(tag)) {
                backgroundModel.setEdge("" + id, progress, callback);
            } else if ("Brightness".equals(tag)) {
                backgroundModel.setBrightness("" + id, progress);
            }
        }
    }

    /**
     * The first call for an id adds the sticker and records the id; later calls only replace its
     * bitmaps. The filter values are applied in both cases.
     */
    public void addStickerBitmaps(int id, BackgroundMagicFilterBean filterBean, NativeBitmap editBitmap, NativeBitmap overlayBitmap, boolean isBgBitmap) {
        if (!stickerIds.contains(id)) {
            backgroundModel.addSticker("" + id, editBitmap, overlayBitmap, isBgBitmap);
            stickerIds.add(id);
        }else {
            backgroundModel.updateSticker("" + id, editBitmap, overlayBitmap);
        }
        applyStickerFilter(id, filterBean);
    }

    /**
     * A null bean leaves the sticker's current values as they are; Edge is set without a callback.
     */
    public void applyStickerFilter(int id, BackgroundMagicFilterBean filterBean) {
        if (filterBean !=null) {
            backgroundModel.setBlend("" + id, filterBean.getValue("Blend"));
            backgroundModel.setShadow("" + id, filterBean.getValue("Shadow"));
            backgroundModel.setEdge("" + id, filterBean.getValue("Edge"), null);
            backgroundModel.setBrightness("" + id, filterBean.getValue("Brightness"));
        }
    }

    public void hideSticker(int id) {
        backgroundModel.hideSticker(id);
    }

    public void setStickerEnabled(String id, boolean buyer) {
        if (backgroundModel != null)
            backgroundModel.setStickerEnabled(id, buyer);
    }

    public boolean handleTouch(MotionEvent event) {
        return backgroundModel.handleTouch(event);
    }

    /**
     * Enables every tracked sticker, stores the current projection and installs an identity
     * matrix, then loads the source into the engine in edit mode. exitBackgroundMode reverses this
     * and restores the projection only if one was stored.
     */
    public void enterBackgroundMode() {
        for (int id: stickerIds) {
            backgroundModel.setStickerEnabled("" + id, true);
        }
        if (backgroundModel != null) {
            savedProjection = glView.getProjectionMatrix();
            float[] eye = new float[16];
            android.opengl.Matrix.setIdentityM(eye, 0);
            glView.setProjectionMatrix(eye);
            backgroundModel.refresh();
            backgroundModel.setBitmap(sourceBitmap);
            backgroundModel.setEditMode(true);
            backgroundModel.notifyStart();
        }
    }

    public void exitBackgroundMode() {
        for (int id: stickerIds) {
            backgroundModel.setStickerEnabled("" + id, false);
        }
        if (backgroundModel != null) {
            if (savedProjection != null) {
                glView.setProjectionMatrix(savedProjection);
                backgroundModel.refresh();
            }
            backgroundModel.setEditMode(false);
            backgroundModel.notifyResume();
        }
    }

    public void setModelCallback(Runnable objectCallback) {
        backgroundModel.setCallback(objectCallback);
    }

    public String getModelTag() {
        if (backgroundModel != null) {
            return backgroundModel.getSelectedTag();
        }
        return "";
    }

    /**
     * Segments the body in originSource and adds the grid-filled cutout as a sticker, together
     * with its mask and retCallback. If the mask is empty or the cutout fails, the view shows the
     * empty-portrait prompt instead. On success originSource is recycled on the main thread, so
     * the caller gives it up.
     */
    public void addPortraitSticker(NativeBitmap originSource, Intent retCallback, Runnable successCall) {
        if (originSource == null || originSource.isRecycled()) {
            Logger.logInfo("BackgroundPresenter", "processAddPortrait is null...");
            return;
        }
        getView().showLoading();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            try {
                Bitmap image = originSource.getImage();
                Bitmap portraitBitmap = ImageSegmentExecutor.getBodyMask(originSource, false, 0);
                boolean portraitEmpty = !BitmapUtils.hasOpaquePixels(portraitBitmap);
                Logger.logInfo("BackgroundPresenter", "portraitBitmap hasMask is :" + !portraitEmpty);
                if (portraitEmpty) {
                    Logger.logInfo("BackgroundPresenter", "processAddPortrait empty portraitMask...");
                    SingleThreadUtil.runOnMainThread(()->{
                        getView().dismissLoading();
                        getView().showAddEmptyPortrait(originSource, retCallback);
                    });
                    return;
                }
                NativeBitmap inputMask = NativeBitmap.createBitmap(portraitBitmap);
                // The returned size is ignored here; only the cutout written into inputMask is
                // used.
                ImageEditProcessor.GetFillImageWithGrid(originSource, inputMask);
                // A separate mask copy goes to the sticker because portraitBitmap is recycled
                // next.
                NativeBitmap maskBitmap = NativeBitmap.createBitmap(portraitBitmap);
                portraitBitmap.recycle();
                Bitmap fillBackground = inputMask.getImage();
                inputMask.recycle();

                if (fillBackground == null || fillBackground.isRecycled()) {
                    Logger.logInfo("BackgroundPresenter", "maskBitmap is error...");
                    maskBitmap.recycle();
                    SingleThreadUtil.runOnMainThread(()->{
                        getView().dismissLoading();
                        getView().showAddEmptyPortrait(originSource, retCallback);
                    });
                    return;
                }
                Logger.logInfo("BackgroundPresenter", "GetFillImageWithGrid success...");
                SingleThreadUtil.runOnMainThread(()->{
                    getView().dismissLoading();
                    getView().addSticker(fillBackground, new BackgroundMask(Sticker.FLIP_VERTICAL, maskBitmap, retCallback));
                    originSource.recycle();
                    if (successCall != null) successCall.run();
                });
            } catch (Throwable e) {
                Logger.logException("BackgroundPresenter", e);
                getView().dismissLoading();
            }
        });
    }

    public void releaseEngine() {
        if (backgroundModel != null) {
            backgroundModel.release();
        }
    }

    /**
     * Reports a zoom or pan on the GL view and logs both flags. Scale counts as changed only when
     * both axes differ from 1, and translation only when both offsets are non-zero.
     */
    public boolean hasGLTransform() {
        if (glView != null) {
            boolean scaleChange = glView.getScaleX() != 1f && glView.getScaleY() != 1f;
            boolean transChange = glView.getTransX() != 0 && glView.getTransY() != 0;
            Logger.logWarning("BackgroundPresenter", "hasGLChange scaleChange :" + scaleChange + ", transChange :" + transChange);
            return scaleChange || transChange;
        }
        return false;
    }

    @Override
    public void onTouchDown(MotionEvent tounchSource) {
        getView().showCompareBar();
    }

    @Override
    public void onTouchUp(MotionEvent touchSource) {
        getView().dismissCompareBar();
        getView().checkDrawBackground();
    }

    // Runs the inpainting once; the flag is set even when it fails.
    public void ensureFillGenerated() {
        // Runs only after init, while generation has not completed, and once a mask exists.
        if (backgroundModel !=null && !fillGenerated && maskReady) {
            getView().showLoading();
            ThreadPoolManager.getCpuExecutor().execute(() -> {
                // With an asset background applied, only fillBitmap is replaced and the engine is
                // left alone. Otherwise the engine first shows the current fill outside edit mode
                // and then the inpainted result.
                if (savedBitmap != null && !savedBitmap.isRecycled()) {
                    try {
                        NativeBitmap fillBackground = generateFillBackground();
                        if (fillBackground == null) {
                            getView().dismissLoading();
                            return;
                        }
                        replaceFillBitmap(fillBackground);
                        getView().dismissLoading();
                    } catch (Throwable e) {
                        Logger.logException("BackgroundPresenter", e);
                        getView().dismissLoading();
                    }
                } else {
                    try {
                        backgroundModel.setFillBitmap(fillBitmap);
                        backgroundModel.setEditMode(false);
                        NativeBitmap fillBackground = generateFillBackground();
                        if (fillBackground == null) {
                            getView().dismissLoading();
                            return;
                        }
                        replaceFillBitmap(fillBackground);
                        backgroundModel.setFillBitmap(fillBitmap);
                        getView().dismissLoading();
                    } catch (Throwable e) {
                        Logger.logException("BackgroundPresenter", e);
                        getView().dismissLoading();
                    }
                }
                // Reached after success or after a caught exception. The early returns on a null
                // result skip it, so in those cases a later call tries again.
                fillGenerated = true;
            });
        }
    }

    /**
     * Captures and flips on the calling thread; the returned bitmap is new and belongs to the
     * caller.
     */
    public NativeBitmap getRenderedBitmap() {
        NativeBitmap backBitmap = backgroundModel.captureBitmap();
        return flipVertical(backBitmap);
    }

    public boolean isMaskReady() {
        return maskReady;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onDestroy() {
        try {
            replaceFillBitmap(null);
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            if (savedBitmap != null && !savedBitmap.isRecycled()) {
                savedBitmap.recycle();
                savedBitmap = null;
            }
        } catch (Throwable e) {
            Logger.logException("BackgroundPresenter", e);
        }
    }

    /**
     * Called by fillBackground on the main thread with the cutout, its size in view pixels and the
     * fit scale.
     */
    public interface FillListener {
        void onFillReady(Bitmap fillBackground, Point size, float scale);
    }
}
