/*
 * ImageView that draws bitmap images with the SCREEN Porter-Duff mode, which lightens what lies
 * beneath. Each channel becomes src + dst − src × dst, so black leaves the background unchanged.
 * Both image setters apply the mode to the drawable's paint after the superclass has stored it,
 * and they turn off bitmap filtering. Drawables that are not BitmapDrawable are drawn normally.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScreenBlendImageView extends ImageView {

    /**
     * One instance, shared by every drawable this view receives.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);

    private static final String TAG = "b";

    public ScreenBlendImageView(Context context) {
        this(context, null, 0);
    }

    public ScreenBlendImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Drawable current;
        Paint paint;
        // Reads back getDrawable rather than using the argument, so the check applies to what the
        // superclass actually stored.
        if ((current = this.getDrawable()) != null && current instanceof BitmapDrawable && (paint = ((BitmapDrawable) current).getPaint()) != null) {
            paint.setFilterBitmap(false);
            paint.setXfermode(this.xfermode);
        }

    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable current;
        Paint paint;
        if ((current = this.getDrawable()) != null && current instanceof BitmapDrawable && (paint = ((BitmapDrawable) current).getPaint()) != null) {
            paint.setFilterBitmap(false);
            paint.setXfermode(this.xfermode);
        }

    }
}
