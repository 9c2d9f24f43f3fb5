/*
 * A button the user can drag around with one finger. onMeasure caches the display size, and
 * onTouchEvent uses it as the bounds when ACTION_MOVE shifts the view through layout() by the
 * raw-pointer delta. Each move records the pointer so the next delta is relative to it. The press
 * position is kept for the whole gesture to tell a drag from a tap on release.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class MoveButton extends AppCompatButton {
    private int screenWidth;
    private int screenHeight;
    private int lastX;
    private int lastY;
    private int pressX;
    private int pressY;

    public MoveButton(Context context) {
        super(context);
    }

    public MoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The display size in px is read again on every measure pass and is the limit used by the
        // move clamps.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                pressX = (int) event.getRawX();
                pressY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int buttom = getBottom() + dy;

                // Each clamp pins one edge and recomputes the opposite edge from the current size,
                // so the view is shifted back rather than shrunk; if the view is wider than the
                // display, right ends at screenWidth.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    buttom = top + getHeight();
                }

                if (buttom > screenHeight) {
                    buttom = screenHeight;
                    top = buttom - getHeight();
                }

                layout(left, top, right, buttom);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Total travel since ACTION_DOWN; more than 4 px on either axis counts as a drag.
                // Both branches return true, so every gesture is consumed.
                int m = (int) (event.getRawX() - pressX);
                int n = (int) (event.getRawY() - pressY);
                if (m > 4 || m < -4 || n > 4 || n < -4) {
                    return true;
                }
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The given listener is not kept; an empty listener is registered in its place, so a click
        // runs no caller code.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
