/*
 * Holds the state of one editing session: the working NativeBitmap, the EditImgStack history it is
 * pushed to, flags, and the paths and extras that tools pass along. Each load goes through a fresh
 * BitmapScaler. Tool results are adopted by setBitmap and pushed as new steps, and undo and redo
 * restore a step into the working bitmap. saveBitmap writes a copy scaled back toward the size
 * recorded at load. FilterTracker gains one entry per pushed step and moves with undo and redo,
 * which keeps the two histories aligned.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.autoeditor.edit.util.ExifManager;
import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterParams;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.MediaScanner;
import com.draderia.library.common.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.processor.ImageEditProcessor;
import org.dallator.core.types.NativeBitmap;

public class EditSession {

    private Context context;
    /**
     * Replaced on every load; saveBitmap depends on the size it recorded.
     */
    private BitmapScaler scaler;
    /**
     * The session owns this image: setBitmap, loadFromFile and release recycle it when it is
     * replaced or dropped.
     */
    private NativeBitmap bitmap = null;
    private EditImgStack imgStack = null;
    private boolean saved;
    private boolean dirty = false;
    private Bundle extras;
    private EditRouterParams currentTool;
    /**
     * Stays -1 unless loadFromBitmapWithType is given another type.
     */
    public int cacheType = -1;
    private List<String> paths = new ArrayList<>();
    private boolean locked = false;

    public EditSession(Context context) {
        this.context = context;
    }

    public String saveBitmap(final Context context, NativeBitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        final String fileName = FilePathUtils.createImagePath();

        NativeBitmap safeBitmap = null;
        // scaleToLimit gets a copy, not srcBitmap. It returns null when the load needed no
        // downscale, and in that case the unscaled source is written.
        if (scaler != null ) {
            safeBitmap = scaler.scaleToLimit(srcBitmap.copy());

        }
        if (safeBitmap == null) {
            safeBitmap = srcBitmap;
        }
        if (!MteImageLoader.saveImageToDisk(safeBitmap, fileName, 100)) {
            // Only a scaled result made here is recycled, whether the write fails or succeeds;
            // srcBitmap stays with the caller.
            if (safeBitmap != srcBitmap) {
                safeBitmap.recycle();
            }
            return null;
        }
        if (safeBitmap != srcBitmap) {
            safeBitmap.recycle();
        }

        // EXIF and media-store work runs on a pooled thread, so the path is returned before the
        // file is tagged and scanned.
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            ExifManager.setOrientation(fileName, 0);
            ExifManager.markSoftware(fileName);
            MediaScanner.insertImage(fileName, context);
            MediaScanner.scanMediaFile(fileName, context);
        });
        return fileName;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setImgStack(EditImgStack stack) {
        if (stack == null) {
            return;
        }
        this.imgStack = stack;
        // The stack's current image becomes the working bitmap; the previous one is not recycled
        // here.
        this.bitmap = imgStack.getCurrentCacheImg();
    }

    public void addPath(String path) {
        // Null or empty paths are dropped.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        paths.add(path);
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean canRedo() {
        return getImgStack().canRedo();
    }

    public boolean loadFromBitmap(Bitmap src) {
        return loadFromBitmapWithType(src, -1);
    }

    public boolean loadFromBitmapWithType(Bitmap src, int type) {
        // A null or recycled source returns false and leaves the session unchanged.
        if (src == null || src.isRecycled()) {
            return false;
        }
        int pictureQuality = ImageConfig.getPictureQualityValue(context);
        scaler = new BitmapScaler();
        bitmap = scaler.loadFromBitmap(src, pictureQuality);
        cacheType = type;
        // This push makes the decoded image the stack's original; if the decode failed, null is
        // pushed.
        return getImgStack().pushFirstOriCacheImg(bitmap);
    }

    public boolean applyBitmap(NativeBitmap result) {
        // Clears dirty, adopts result through setBitmap, and records an empty tracker entry
        // because this step applies no filter.
        dirty = false;
        setBitmap(result);
        FilterTracker.getInstance().addEmptyFilter();
        return getImgStack().pushCacheImg(bitmap);
    }

    public boolean applyFilter(NativeBitmap result, FilterBean filterBean) {
        // Same as applyBitmap, except that the tracker entry records filterBean.
        dirty = false;
        setBitmap(result);
        FilterTracker.getInstance().addFilter(filterBean);
        return getImgStack().pushCacheImg(bitmap);
    }

    public boolean applyTransform(float[] mats, RectF rect) {
        // Changes the working bitmap in place, rotating before cropping; either step is skipped
        // when its argument is null. The same bitmap is then pushed as a new step.
        if (mats != null) {
            ImageEditProcessor.rotate(bitmap, mats, 0f);
        }
        if (rect != null) {
            ImageEditProcessor.cut(bitmap, rect);
        }
        FilterTracker.getInstance().addEmptyFilter();
        dirty = false;
        return getImgStack().pushCacheImg(bitmap);
    }

    public void setCurrentTool(String extra) {
        currentTool = EditRouterParams.parse(extra);
    }

    public void setBitmap(NativeBitmap resultBitmap) {
        // A null result or the current image itself is ignored, so the image being kept is never
        // recycled.
        if (resultBitmap != null && resultBitmap != this.bitmap) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
            }
            this.bitmap = resultBitmap;
        }
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean canUndo() {
        return getImgStack().canUndo();
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            // Nulled so that getWidth and getHeight report 0 afterwards.
            bitmap = null;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean loadFromFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int pictureQuality = ImageConfig.getPictureQualityValue(context);
        scaler = new BitmapScaler();
        // The old working image is recycled before the new decode replaces it.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = scaler.loadFromFile(path, pictureQuality);
        return getImgStack().pushFirstOriCacheImg(bitmap);
    }

    public List<String> getPaths() {
        return paths;
    }

    public boolean containsPath(String path) {
        return !TextUtils.isEmpty(path) && paths.contains(path);
    }

    public EditRouterParams getCurrentTool() {
        return currentTool;
    }

    public String getOriginalPath() {
        return getImgStack().getFirstOriImgPath();
    }

    public NativeBitmap getBitmap() {
        return bitmap;
    }

    public EditImgStack getImgStack() {
        // Created on first use, so callers never get a null stack; setImgStack can replace it.
        if (imgStack == null) {
            imgStack = new EditImgStack();
        }
        return imgStack;
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getHeight();
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth();
    }

    public boolean isLocked() {
        return locked;
    }

    public NativeBitmap getEditBitmap() {
        return bitmap;
    }

    public NativeBitmap getOriginalBitmap() {
        // A 1x1 placeholder for getOriImg to fill. On failure it is recycled and null is returned;
        // on success the caller owns it.
        NativeBitmap dstBitmap = NativeBitmap.createBitmap(1, 1);
        boolean result = getImgStack().getOriImg(dstBitmap);
        if (result) {
            return dstBitmap;
        } else {
            dstBitmap.recycle();
            return null;
        }
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean redo() {
        this.dirty = false;
        // The tracker moves only when the stack can move, which keeps them aligned. The stack then
        // restores that step into the working bitmap in place.
        if (canRedo()) {
            FilterTracker.getInstance().redoFilter();
        }
        return getImgStack().redo(bitmap);
    }

    public boolean undo() {
        this.dirty = false;
        if (canUndo()) {
            FilterTracker.getInstance().undoFilter();
        }
        return getImgStack().undo(bitmap);
    }


    // Tools reach the same state under other names: the working image, the original, its size,
    // the route parameters, and pushing a result as a new step (with a filter, or as a transform).
    public NativeBitmap getNativeBitmap() { return getEditBitmap(); }
    public NativeBitmap getCurrentImage() { return getEditBitmap(); }
    public NativeBitmap getCurrentBitmap() { return getEditBitmap(); }
    public NativeBitmap getEditImage() { return getEditBitmap(); }
    public NativeBitmap getSourceBitmap() { return getEditBitmap(); }
    public NativeBitmap getCurrent() { return getEditBitmap(); }
    public NativeBitmap getPreviewImage() { return getEditBitmap(); }
    /**
     * Returns the working image, as getEditBitmap does; the stack's original comes from
     * getOriginal or getOriginalBitmap.
     */
    public NativeBitmap getOriginalImage() { return getEditBitmap(); }
    public NativeBitmap getSmallNativeBitmap() { return getEditBitmap(); }
    public NativeBitmap getMatrix() { return getEditBitmap(); }
    public NativeBitmap getOriginal() { return getOriginalBitmap(); }
    public NativeBitmap getOriginalData() { return getOriginalBitmap(); }
    public int getImageWidth() { return getWidth(); }
    public int getImageHeight() { return getHeight(); }
    public EditRouterParams getDeepLinkParams() { return getCurrentTool(); }
    public boolean applyEffect(NativeBitmap result) { return applyBitmap(result); }
    public boolean applyResult(NativeBitmap result) { return applyBitmap(result); }
    public boolean pushResult(NativeBitmap result) { return applyBitmap(result); }
    public boolean updateBitmap(NativeBitmap result) { return applyBitmap(result); }
    public boolean updateImage(NativeBitmap result) { return applyBitmap(result); }
    public boolean setEditBitmap(NativeBitmap result) { return applyBitmap(result); }
    public boolean setEditImage(NativeBitmap result) { return applyBitmap(result); }
    public boolean setCurrentImage(NativeBitmap result) { return applyBitmap(result); }
    public boolean applyFilterResult(NativeBitmap result, FilterBean filterBean) { return applyFilter(result, filterBean); }
    public boolean applyCrop(float[] mats, RectF rect) { return applyTransform(mats, rect); }
    public boolean applyCanvas(float[] mats, RectF rect) { return applyTransform(mats, rect); }
}
