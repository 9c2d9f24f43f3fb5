/*
 * Interprets touch gestures over the background area and forwards them to a
 * BackgroundOperationListener. Every event first asks the listener's hitTest for an id: -1 stops
 * handling, and any positive id means something is selected. The id from the previous event is
 * kept in lastSelectId, and a selection counts as present if either the current or the previous id
 * is positive. touchState carries down, move or none across events, so a tap, a long press (more
 * than 100 ms of single-pointer moves) and a release can be told apart. setHitRects supplies the
 * rectangles for inside tests, and setEditable(false) switches to a reduced path that reports only
 * moves and releases.
 */
package com.draderia.autoeditor.edit.tools.background.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BackgroundStickerLayout extends FrameLayout {

    // callback
    private BackgroundOperationListener operationListener;

    /**
     * Both rectangles are null until setHitRects is called, and a null rectangle makes the inside
     * tests return false.
     */
    private RectF selectionRect;
    private RectF secondaryRect;


    // current select
    private int currentSelectId;
    /**
     * Holds the id returned for the previous event; hitTest copies it over before the new id is
     * assigned.
     */
    private int lastSelectId;

    /**
     * Set to DOWN on ACTION_DOWN and to MOVE when a second pointer goes down. It returns to NONE
     * on up, unless a pointer-up restores DOWN.
     */
    private int touchState = StickerAction.ACTION_NONE;

    /**
     * A value of 0 means the long-press timer has not started; the first qualifying move sets it.
     */
    private long longPressStartTime;

    /**
     * Records whether the last move of the gesture was a long press inside the selection.
     * ACTION_UP reads it and then clears it.
     */
    private boolean pressedOnSelected;

    // whether a sticker is selected in this event or was in the previous one
    private boolean hasSelection;
    private boolean enabled;

    public BackgroundStickerLayout(Context context) {
        this(context,null);
    }


    public BackgroundStickerLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public BackgroundStickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentSelectId = 0;
        lastSelectId = 0;

        longPressStartTime = 0;
        hasSelection = false;
        enabled = true;
    }

    /**
     * Both conditions must hold. Example: with lastSelectId 5, a point inside selectionRect still
     * gives false.
     */
    private boolean isInsideSelection(float pointX, float pointY) {
        if (selectionRect == null) {
            return false;
        }
        final boolean hit = selectionRect.contains(pointX, pointY);
        return hit && isMoveThresholdReached();
    }


    /**
     * This must run before currentSelectId is reassigned, so that lastSelectId receives the
     * previous event's id. Without a listener it returns 0, meaning nothing is selected.
     */
    private int hitTest(MotionEvent event) {
        lastSelectId = currentSelectId;

        return operationListener != null ? operationListener.hitTest(event) : 0;
    }

    private void onBlankTap() {
    }
    /**
     * Both rectangles must be set; a point inside either one counts.
     */
    private boolean isInsideAnyRect(float pointX, float pointY) {
        if (selectionRect == null || secondaryRect == null) {
            return false;
        }
        return selectionRect.contains(pointX, pointY) || secondaryRect.contains(pointX, pointY);
    }


    /**
     * Example: a lastSelectId of 101 gives true and 100 gives false, so ids up to 100 never pass
     * this check.
     */
    private boolean isMoveThresholdReached() {
        return lastSelectId > 100;
    }

    private boolean canDeselect() {
        return true;
    }

    /**
     * Example: moving from id 3 onto id 0 still counts as selected for that event, because
     * lastSelectId is 3.
     */
    private boolean hasStickerSelected() {
        return currentSelectId > 0 || lastSelectId > 0;
    }


    private int getCurrentSelectStickerId() {
        return currentSelectId;
    }

    public void setHitRects(RectF selectionRect, RectF secondaryRect) {
        this.selectionRect = selectionRect;
        this.secondaryRect = secondaryRect;
    }

    /**
     * A tap is reported only if the gesture is still in the DOWN state (no second pointer moved it
     * to MOVE) and a selection is present. The state is always reset to NONE afterwards.
     */
    protected void handleActionUp(final MotionEvent event) {
        final long time = SystemClock.uptimeMillis();
        if (touchState == StickerAction.ACTION_DOWN && hasSelection) {

            if (operationListener != null) {
                operationListener.onTapped(getCurrentSelectStickerId());
            }

        }
        touchState = StickerAction.ACTION_NONE;
    }

    public void setEditable(boolean editable) {
        this.enabled = editable;
    }


    /**
     * Returns false unless lastSelectId exceeds 100; otherwise the answer comes from canSelect,
     * which returns true here but can be overridden.
     */
    public boolean triggerSelectedAction() {
        if (!isMoveThresholdReached()) {
            return false;
        }
        final int activeSticker = getCurrentSelectStickerId();
        return canSelect(activeSticker);
    }

    public boolean canSelect(int stickerIndex) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 先选择背景位置
        currentSelectId = hitTest(event);

        // Returning false here means Android stops delivering the rest of that gesture to this
        // view when this happens on ACTION_DOWN.
        if (currentSelectId == -1) {
            return false;
        }
        boolean shouldHandleUp = true;
        hasSelection = hasStickerSelected();
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchState = StickerAction.ACTION_DOWN;
                // canDeselect always returns true, so shouldHandleUp stays true.
                if (!canDeselect()) {
                    shouldHandleUp = false;
                } else {
                    shouldHandleUp = true;
                }
                longPressStartTime = 0;
                if (operationListener != null) {
                    operationListener.onDown(getCurrentSelectStickerId());
                    if (hasSelection) {
                        operationListener.onPointerReset();
                    }
                }
                break;
            }

            // A second pointer cancels any long press, restarts the timer and moves the state to
            // MOVE, which turns off the single-pointer long-press check. It then continues into
            // the move handling.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (!enabled) {
                    shouldHandleUp = true;
                    break;
                }
                shouldHandleUp = true;
                longPressStartTime = 0;
                if (hasSelection && operationListener != null) {
                    operationListener.onLongPress(false);
                }
                touchState = StickerAction.ACTION_MOVE;
                // falls through to the move handling
            }

            case MotionEvent.ACTION_MOVE: {
                if (!enabled) {
                    if (hasSelection) {
                        if (operationListener != null) {
                            operationListener.onMove(getCurrentSelectStickerId());
                        }
                    }
                    shouldHandleUp = true;
                    break;
                }

                boolean needLongPressAction = false;
                // The first qualifying move starts the timer, and each later move more than 100 ms
                // after it fires onLongPress. Example: with the timer started at 1000, a move at
                // 1050 does nothing and a move at 1150 fires.
                if (this.operationListener != null
                        && event.getPointerCount() == 1
                        && touchState == StickerAction.ACTION_DOWN) {

                    if (longPressStartTime == 0) {
                        longPressStartTime = System.currentTimeMillis();

                    } else if ((longPressStartTime > 0) && (System.currentTimeMillis() - longPressStartTime) > 100) {
                        if (hasSelection) {
                            operationListener.onLongPress(isMoveThresholdReached());
                            needLongPressAction = true;
                        }
                    }
                }

                if (hasSelection) {
                    shouldHandleUp = true;
                    // This is recomputed on every move, so only the last move of the gesture
                    // decides what ACTION_UP does.
                    pressedOnSelected = needLongPressAction && isInsideSelection(event.getX(), event.getY());
                    if (operationListener != null) {
                        if (pressedOnSelected) {
                            operationListener.onSelectedDown(getCurrentSelectStickerId());
                        } else {
                            operationListener.onUnselectedDown(getCurrentSelectStickerId());
                        }
                        operationListener.onMove(getCurrentSelectStickerId());
                        // onSelectedAction fires on every move that lands inside either hit
                        // rectangle.
                        if (isInsideAnyRect(event.getX(), event.getY())) {
                            operationListener.onSelectedAction();
                        }
                    }
                }
                invalidate();
                break;

            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (!enabled) {
                    break;
                }
                // When one of several pointers lifts, the state goes back to DOWN only if the
                // threshold is reached. Otherwise it becomes NONE, so the final up cannot report a
                // tap.
                if (touchState == StickerAction.ACTION_MOVE && isMoveThresholdReached()) {
                    touchState = StickerAction.ACTION_DOWN;
                    break;
                }
                touchState = StickerAction.ACTION_NONE;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!enabled) {
                    if (hasSelection) {
                        if (operationListener != null) {
                            operationListener.onReleased(lastSelectId);
                        }
                    }
                    shouldHandleUp = true;
                    break;
                }
                // handleActionUp runs first, so onTapped comes before the selected-up and released
                // callbacks, and the state is already NONE afterwards.
                handleActionUp(event);
                if (hasSelection) {
                    // Only a release inside the selection after a long press on it reports
                    // onUnselectedDown and onSelectedUp with the previous id. onReleased follows
                    // whenever a selection is present.
                    if (isInsideSelection(event.getX(), event.getY())) {
                        if (pressedOnSelected) {
                            if (operationListener != null) {
                                operationListener.onUnselectedDown(lastSelectId);
                                operationListener.onSelectedUp(lastSelectId);
                            }
                            triggerSelectedAction();
                        }
                    } else {
                        onBlankTap();
                    }
                    if (operationListener != null) {
                        operationListener.onReleased(lastSelectId);
                    }

                }
                pressedOnSelected = false;
                shouldHandleUp = true;
                break;
            }
            default:
                break;
        }
        return shouldHandleUp;
    }

    public void setBackgroundOperationListener(BackgroundOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * hitTest returns -1 to decline the event and 0 when nothing is hit; a positive value is
     * treated as a selected id.
     */
    public interface BackgroundOperationListener {
        int hitTest(MotionEvent event);

        void onPointerReset();

        void onDown(int activeSticker);


        void onUnselectedDown(int activeSticker);

        void onSelectedDown(int activeSticker);

        void onSelectedUp(int activeSticker);

        void onReleased(int activeSticker);

        void onTapped(int activeSticker);

        void onLongPress(boolean canEdit);

        void onMove(int activeSticker);

        void onSelectedAction();
    }


    /**
     * Retained in source only; these values exist at compile time for touchState, and nothing is
     * kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    protected @interface StickerAction {
        int ACTION_NONE = 0;
        int ACTION_DOWN = 1;
        int ACTION_MOVE = 2;
        int ACTION_UP = 3;
        int ACTION_CANCEL = 4;
    }
}
