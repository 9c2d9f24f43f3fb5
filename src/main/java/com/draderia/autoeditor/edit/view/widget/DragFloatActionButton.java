package com.draderia.autoeditor.edit.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button the user can drag inside its parent. A touch that becomes a drag is
 * consumed, so it does not also fire a click.
 */
public class DragFloatActionButton extends FloatingActionButton {

    private int lastRawX;//按钮touch 时候横坐标
    private int lastRawY;
    private int touchSlop = 0;//最小滑动距离
    private boolean dragging;
    private int parentHeight;
    private int parentWidth;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                // Stops ancestors from intercepting the move events while the button is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // The parent's size is read on every press. If either side is 0, moves are
                    // ignored and no drag starts.
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight > 0 && parentWidth > 0) {
                    int deltaX = rawX - lastRawX;
                    int deltaY = rawY - lastRawY;
                    int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    // touchSlop stays 0, so any nonzero move counts as a drag. Deltas of 3 and 4
                    // give a distance of 5.
                    if (distance > touchSlop) {
                        dragging = true;
                        float x = getX() + deltaX;
                        float y = getY() + deltaY;
                        // Clamps to [0, parentWidth - getWidth()]. In a 1080 px parent, a 168 px
                        // button stops at x 912. The y line clamps against the height the same
                        // way.
                        x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                        y = y < 0 ? 0 : y + getHeight() > parentHeight ? parentHeight - getHeight() : y;
                        setX(x);
                        setY(y);
                        lastRawX = rawX;
                        lastRawY = rawY;
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging()) {
                    setPressed(false);
                }
                break;
        }
        // While dragging, super is skipped, so the up event that ends a drag never reaches click
        // handling.
        return isDragging() || super.onTouchEvent(event);
    }

    private void snapToEdge(int x) {
        if (!isAtLeftEdge() || !isAtRightEdge()) {
            if (x >= parentWidth / 2) {
                animate().setInterpolator(new DecelerateInterpolator())
                        .setDuration(500)
                        .xBy(parentWidth - getWidth() - getX())
                        .start();
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        }
    }

    private boolean isDragging() {
        return dragging;
    }

    private boolean isAtLeftEdge() {
        return getX() == 0;
    }

    private boolean isAtRightEdge() {
        return getX() == (parentWidth - getWidth());
    }


}
