package com.draderia.autoeditor.edit.util;

import android.graphics.PointF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

/**
 * MotionEvent 兼容性
 */

public class MotionEventUtil {
    /**
     * Same values as the MotionEvent constants, kept here for the manual paths below.
     */
    public final static int ACTION_DOWN = 0;
    public final static int ACTION_UP = 1;
    public final static int ACTION_MOVE = 2;
    public final static int ACTION_POINTER_DOWN = 5;
    public final static int ACTION_POINTER_UP = 6;

    public final static int ACTION_POINTER_INDEX_MASK = 0x0000ff00;
    public final static int ACTION_POINTER_INDEX_SHIFT = 8;


    private MotionEvent event = null;
    private int sdkVersion;

    public MotionEventUtil(MotionEvent event) {
        this.event = event;
        // Get the SDK version
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.v("MotionEventUtil", "Exception is: " + e.toString());
            // If the version cannot be read, 4 is assumed, which selects the single-pointer
            // fallbacks.
            sdkVersion = 4;
        }
    }

    /**
     * Return the kind of action being performed, such as ACTION_DOWN, ACTION_UP, etc.
     * <p>
     * Uses getActionMasked above API level 7, otherwise getAction
     *
     * @return The action, such as ACTION_DOWN, ACTION_UP, etc.
     */
    public final int getAction() {
        // Above 7 the platform masks the action. On 5 to 7 the low byte drops the pointer index,
        // e.g. 0x0105 gives 5, ACTION_POINTER_DOWN. At 4 or below the raw value is returned.
        if (sdkVersion > 7) {
            return event.getActionMasked();
        } else if (sdkVersion > 4) {
            return event.getAction() & 0xff;
        } else {
            return event.getAction();
        }
    }

    /**
     * Returns the original pointer id for the given pointer index.
     * The original pointer id is used to track pointers across events, regardless
     * of how their index within the array may have changed.
     *
     * @param pointerIndex The index of the pointer in a given list
     * @return The original pointer id
     */
    public final int getPointerId(int pointerIndex) {
        if (sdkVersion > 4) {
            return event.getPointerId(pointerIndex);
        } else {
            // At level 4 or below only one pointer is handled, so its id is 0.
            return 0;
        }
    }

    /**
     * Return the index of the pointer that caused this event.
     * <p>
     * Uses getActionIndex above API level 7, otherwise our own calculation
     *
     * @return The index of the pointer that caused this event
     */
    public final int getActionIndex() {
        if (sdkVersion > 7) {
            return event.getActionIndex();
        } else if (sdkVersion > 4) {
            // Bits 8 to 15 hold the pointer index: (0x0105 & 0xff00) >>> 8 = 1.
            return (event.getAction() & ACTION_POINTER_INDEX_MASK) >>> ACTION_POINTER_INDEX_SHIFT;
        } else {
            return 0;
        }
    }

    /**
     * Return the location of the specified pointer. On API level 4 or below
     * just return the position of the primary pointer
     *
     * @param pointerIndex The index of the pointer
     * @return The PointF containing the (x,y) coordinates for the pointer
     */
    public final PointF getPointerPosition(int pointerIndex) {
        if (sdkVersion > 4) {
            return new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
        } else {
            return new PointF(event.getX(), event.getY());
        }
    }

    /**
     * Return the number of pointers in this event
     * <p>
     * On API level 4 or below, assume only one pointer
     *
     * @return The number of pointers in this event
     */
    public final int getPointerCount() {
        if (sdkVersion > 4) {
            return event.getPointerCount();
        } else {
            return 1;
        }
    }

    /**
     * Convenience function for getPointerPosition that returns the position of
     * the primary pointer in the event
     *
     * @return The PointF containing the (x,y) coordinates for the primary pointer
     * @see #getPointerPosition(int)
     */
    public final PointF getPrimaryPointerPosition() {
        return getPointerPosition(0);
    }
}
