package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.MixProgressGroup;

/**
 * 名称：位图编辑器。
 * <br>Name: Bitmap editor.
 *
 * @see MixProgressGroup
 */
public class BitmapEditor extends TuneView<MixProgressGroup> {
    public BitmapEditor(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public BitmapEditor(Context context, MTGLSurfaceView view, BackgroundColor color) {
        super(context, view, color);
    }

    /**
     * 设置一张新的位图
     * <br> Set a new bitmap.
     *
     * @param bitmap  一张新的位图
     * @param recycle 是否回收
     */
    public void applyBitmap(NativeBitmap bitmap, boolean recycle) {
        // A null or already recycled bitmap is ignored, so nothing is set and it is not recycled.
        if (bitmap != null && !bitmap.isRecycled()) {

            tuneGroup.setMaskBitmap(bitmap.getImage(), true);

            // The bitmap is recycled only after its image has been handed to the group; passing
            // true gives up the caller's bitmap.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 设置进度
     * <br> Set Progress
     *
     * @param progress 进度
     */
    public void setZoom(float progress) {
        // The enabled state is set from the value before the progress is applied, and then a frame
        // is requested.
        setEnabledByValue(progress);
        tuneGroup.setProgress(progress);
        view.requestRender();

    }

    /**
     * 设置一张新的位图，不会被回收
     * <br> Set a new bitmap, will not be recycled.
     *
     * @param bitmap 一张新的位图
     */
    public void applyBitmapKeep(NativeBitmap bitmap) {
        // The caller keeps ownership of the bitmap.
        applyBitmap(bitmap, false);
    }

    @Override
    protected MixProgressGroup createTuneGroup() {
        return new MixProgressGroup(context);
    }
}
