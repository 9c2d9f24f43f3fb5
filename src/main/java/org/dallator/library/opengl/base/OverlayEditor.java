package org.dallator.library.opengl.base;

import android.content.Context;
import android.graphics.Bitmap;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.BitmapTuneGroup;

/**
 * 名称：图片修饰编辑器，例如：显示图片，设置透明度
 * <br>Name: Image decoration editor, such as displaying images and setting transparency
 *
 * @see BitmapTuneGroup
 */
public class OverlayEditor extends TuneView<BitmapTuneGroup> {
    public OverlayEditor(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public OverlayEditor(Context context, MTGLSurfaceView view, BackgroundColor color) {
        super(context, view, color);

    }

    /**
     * 设置透明度。
     * <br> Set transparency.
     *
     * @param alpha progress
     */
    public void setOpacity(float alpha) {
        // The enabled state is set from alpha before the group applies it, and then a frame is
        // requested.
        setEnabledByValue(alpha);
        tuneGroup.setAlpha(alpha);
        view.requestRender();

    }


    /**
     * 设置图片资源路径
     * <br> Set the picture resource path
     *
     * @param path source path
     */
    public void setSource(String path) {
        // The path is handed to the group as its mask source.
        tuneGroup.setMaskPath(path);
        view.requestRender();
    }

    /**
     * 设置位图
     * <br> Set the bitmap
     *
     * @param bitmap 位图
     */
    public void setBitmap(Bitmap bitmap, boolean recycle) {
        // Unlike setSource and setOpacity, this requests no render. The recycle flag is passed on
        // to the group.
        tuneGroup.setBitmap(bitmap, recycle);
    }

    @Override
    protected BitmapTuneGroup createTuneGroup() {
        return new BitmapTuneGroup(context);
    }


}
