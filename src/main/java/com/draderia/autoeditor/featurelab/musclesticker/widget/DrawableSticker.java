/*
 * A sticker backed by an Android Drawable: the drawable is sized to its intrinsic width and height
 * once, then drawn through the sticker's matrix unless hidden.
 */
package com.draderia.autoeditor.featurelab.musclesticker.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    protected Drawable drawable;
    protected Rect bounds;
    protected boolean visibleHidden = false;

    public DrawableSticker(Drawable drawable, int type, float scale) {
        this.drawable = drawable;
        this.type = type;
        this.scale = scale;

        // Bounds are fixed at construction; Drawable reports -1 for a drawable without an
        // intrinsic size, which gives an empty rect here.
        bounds = new Rect(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visibleHidden) {
            canvas.save();
            // The save and restore around concat keep the sticker matrix from affecting anything
            // drawn on the canvas afterwards.
            canvas.concat(getMatrix());
            drawable.setBounds(bounds);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        this.visibleHidden = hidden;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void release() {
        // After release the drawable is null, so draw and the intrinsic size getters must not be
        // called again.
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }
}
