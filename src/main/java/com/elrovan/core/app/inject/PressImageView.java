/*
 * An image view that gives touch feedback. When pressed it fades to half alpha and, if zoom is
 * enabled, shrinks to 90 percent. It animates back on release or cancel. Both dispatchTouchEvent
 * and setPressed feed setChange, and the stored pressed flag drops repeated calls with the same
 * state. In highlight mode the animation is skipped, and setPressed tints the image with a colour
 * filter instead. Visibility changes are forwarded to an optional listener.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PressImageView extends AppCompatImageView {

    /**
     * Fading is on and zoom is off until the setters change them.
     */
    private boolean pressEnabled = true, zoomEnabled = false;

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private boolean highLight = false;

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public boolean isPressEnabled() {
        return pressEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnable(boolean zoomEnable) {
        zoomEnabled = zoomEnable;
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    private boolean pressed = false;

    private void setChange(boolean pressed) {
        if (highLight) {
            return;
        }
        if (!isZoomEnabled() && !isPressEnabled()) {
            return;
        }
        // The touch path and setPressed can both report the same gesture. This guard stops the
        // second report from restarting the animation.
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        // Cancelling first lets a release during the fade start its reverse from the current
        // values.
        this.animate().cancel();
        if (pressed) {
            if (isZoomEnabled()) {
                this.animate().scaleX(0.9f).scaleY(0.9f);
            }
            if (isPressEnabled()) {
                this.animate().alpha(0.5f);
            }
            // The press animation uses the animator's default duration, while the release below is
            // fixed at 100 ms.
            this.animate().start();
        } else {
            // Restores scale and alpha together, even when only one of them was changed.
            this.animate().scaleX(1).scaleY(1).alpha(1f).setDuration(100).start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setChange(true);
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL ||
                ev.getAction() == MotionEvent.ACTION_UP) {
            setChange(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    private OnVisibilityChangedListener visibilityListener;

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            // Called for changes to this view or to any ancestor; changedView is not passed on to
            // the listener.
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    public void setPressEnable(boolean pressEnable) {
        this.pressEnabled = pressEnable;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // In highlight mode, pressing only toggles the tint; setChange would return early anyway.
        if (highLight) {
            if (pressed) {
                setColorFilter(ContextCompat.getColor(getContext(), R.color.bj));
            } else {
                setColorFilter(null);
            }
        } else {
            setChange(pressed);
        }
    }

    public void setVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityListener = listener;
    }

}
