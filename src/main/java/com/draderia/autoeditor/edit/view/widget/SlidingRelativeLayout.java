/*
 * Moves the layout vertically by a fraction of its own height, so a property animator can drive
 * setYFraction; a call made before layout is stored and applied from a one-shot pre-draw callback.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {
    
    public SlidingRelativeLayout(Context context) {
        super(context);
    }
    
    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Latest requested fraction; the deferred callback reads this field, so only the newest value
     * set before layout is applied.
     */
    private float yFraction = 0;
    /**
     * Non-null while a deferred apply is pending, so repeated calls before layout register only
     * one listener.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    
    public void setYFraction(float fraction) {
        yFraction = fraction;
        if (getHeight() == 0) {
            // 尚未布局时，等到下次绘制前再应用
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override public boolean onPreDraw() {
                        // The listener is removed and cleared before the re-call, so if height is
                        // still zero the re-call registers a fresh listener instead of returning
                        // early.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        preDrawListener = null;
                        
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }
        
        // For example, height 400 and fraction 0.5 give a translation of 200 pixels.
        float translationY = getHeight() * fraction;
        setTranslationY(translationY);
    }
}
