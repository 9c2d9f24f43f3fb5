/*
 * Draws a stroked focus circle over the view's content and lets the user move it, resize it and
 * toggle it. The center is the sum of three parts: base (the view's middle, set on size change),
 * offset (changed by dragging and by applyScale) and translate (set by applyScale). A host
 * forwards gestures to onFocusTouch to drag the circle or tap to toggle it. A child ImageView
 * handle, whose touch listener is this view, resizes the radius. dispatchDraw rebuilds hitRegion,
 * which containsPoint and onFocusTouch use to test touches, and radius changes pass through
 * notifyRadiusChanged, which clamps the radius and informs the RadiusListener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrovan.core.DrawableRes;

import org.dallator.library.locale.DensityUtils;

import java.util.HashMap;

/**
 * 可拖动并可调整半径的对焦圈
 */
public final class PrismFocusView extends FrameLayout implements View.OnTouchListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle enlarged by outerPadding and rebuilt in dispatchDraw, so touches are tested against
     * the last drawn frame.
     */
    private final Region hitRegion = new Region();
    /**
     * The view's bounds, set in onSizeChanged and used to clip hitRegion.
     */
    private final Region clipRegion = new Region();

    private HashMap viewCache;
    /**
     * Extra radius added to the touch area, so touches slightly outside the drawn stroke still
     * count.
     */
    private final float outerPadding;
    private float baseX;
    private float baseY;
    /**
     * Drag displacement from base in view pixels. applyScale rescales it, and it is clamped to
     * half the view size while scale is at most 1.
     */
    private float offsetX;
    private float offsetY;
    private float drawX;
    private float drawY;
    /**
     * Replaced by applyScale (with y negated). It is added to the drawn center and the center
     * getters but not to the handle position.
     */
    private float translateX;
    private float translateY;
    /**
     * Last scale given to applyScale. It starts at 1 and is the divisor for the next rescale.
     */
    private float scale;
    private float currentRadius;
    private float defaultRadius;
    private float minRadius;
    private float maxRadius;
    private boolean enableFocus;
    private ImageView focusIcon;
    private float iconOffset;
    private final int touchSlop;
    private final int longPressTimeout;
    private float lastRawX;
    private float lastRawY;
    private float downX;
    private float downY;
    private long downTime;
    private boolean moved;
    /**
     * A second finger clears this, so the following UP cannot toggle focus.
     */
    private boolean pressed;
    private float startX;
    private float startY;
    /**
     * Set only when the down lands inside hitRegion, and it gates moving the center.
     */
    private boolean dragging;
    private float deltaX;
    private float deltaY;
    /**
     * Visibility chosen by the last tap toggle. restoreFocus shows the circle only when this is
     * true, and hideFocus leaves it unchanged.
     */
    private boolean visible;
    private RadiusListener focusListener;

    public PrismFocusView(Context context) {
        this(context, null, 0);
    }

    public PrismFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrismFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.outerPadding = DensityUtils.dpToPx(context, 20.0F);
        this.enableFocus = true;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        this.paint.setColor(Color.parseColor("#99ff813c"));
        this.paint.setStrokeWidth(DensityUtils.dpToPx(context, 3.0F));
        this.paint.setStyle(Paint.Style.STROKE);
        this.iconOffset = DensityUtils.dpToPx(context, 18.0F);
        this.focusIcon = new ImageView(context);
        this.focusIcon.setImageResource(DrawableRes.ic_focus_resize);
        this.focusIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The handle's touches go to onTouch, which resizes the circle, while moves of the circle
        // arrive through onFocusTouch.
        this.focusIcon.setOnTouchListener((View.OnTouchListener)this);
        this.focusIcon.setAlpha(0.6F);
        this.addView((View)this.focusIcon);
        this.moved = true;
        this.scale = 1.0F;
        this.visible = true;
    }

    /**
     * Keeps each offset within half the view size, so the base-plus-offset center cannot leave the
     * view. Example: a width of 1080 allows offsetX from -540 to 540.
     */
    private void clampCenter() {
        this.offsetX = Math.min(this.offsetX, (float)this.getWidth() / 2);
        this.offsetY = Math.min(this.offsetY, (float)this.getHeight() / 2);
        this.offsetX = Math.max(this.offsetX, (float)(-this.getWidth()) / 2);
        this.offsetY = Math.max(this.offsetY, (float)(-this.getHeight()) / 2);
    }

    private void notifyRadiusChanged() {
        // The radius is kept within minRadius and maxRadius. The listener receives the radius truncated to int.
        this.currentRadius = Math.min(Math.max(this.currentRadius, this.minRadius), this.maxRadius);
        RadiusListener listener = this.focusListener;
        if (listener != null) {
            listener.onRadiusChanged((int)this.currentRadius);
        }

    }

    private void updateFocusPosition() {
        // 缩放手柄放在圆心右下方 0.7 倍半径处
        double iconShift = (double)this.currentRadius * 0.7;
        // Example: base 540, offset 0 and radius 200 give drawX 680. Shifting 0.7 radius on each
        // axis puts the point about 0.99 radius from the center. setX places the icon's top-left
        // corner there.
        this.drawX = (float)((double)(this.baseX + this.offsetX) + iconShift);
        this.drawY = (float)((double)(this.baseY + this.offsetY) + iconShift);
        this.focusIcon.setX(this.drawX);
        this.focusIcon.setY(this.drawY);
    }

    /**
     * Flips the circle and the handle together and stores the result in visible, which
     * restoreFocus later reads.
     */
    private void toggleFocus() {
        this.enableFocus = !this.enableFocus;
        this.updateFocusPosition();
        this.invalidate();
        this.focusIcon.setVisibility(this.enableFocus ? View.VISIBLE : View.INVISIBLE);
        this.visible = this.enableFocus;
    }

    /**
     * Creates the map on first use and caches findViewById results by id. A null lookup is stored,
     * but because get then returns null it is retried on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Rescales the radius and offset by newScale/scale, so the circle keeps its size and place
     * relative to zoomed content. Example: going from scale 1 to 2, radius 100 becomes 200 and
     * offsetX 30 becomes 60. newScale must be nonzero because it becomes the divisor on the next
     * call.
     */
    public final void applyScale(float x, float y, float newScale) {
        this.translateX = x;
        this.translateY = -y;
        this.currentRadius = this.currentRadius * newScale / this.scale;
        this.offsetX = this.offsetX * newScale / this.scale;
        this.offsetY = this.offsetY * newScale / this.scale;
        this.scale = newScale;
        // Clamping applies only at scale 1 or below. When zoomed in, the center may lie beyond the
        // view's half-size limits.
        if (newScale <= 1.0F) {
            this.clampCenter();
        }

        // Clamps the rescaled radius before the handle is placed, so the handle matches the drawn
        // circle.
        this.notifyRadiusChanged();
        this.updateFocusPosition();
        this.invalidate();
    }

    /**
     * Returns false until a frame has been drawn with focus enabled, since hitRegion starts empty.
     */
    public final boolean containsPoint(MotionEvent event) {
        return this.hitRegion.contains((int)event.getX(), (int)event.getY());
    }

    /**
     * Unlike toggleFocus, this leaves visible untouched, so restoreFocus can bring the circle back
     * after a temporary hide.
     */
    public final void hideFocus() {
        this.enableFocus = false;
        this.updateFocusPosition();
        this.invalidate();
        this.focusIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * moved is true while
     * the finger stays within touchSlop of the down point. An UP inside the long-press timeout,
     * with moved true and no second finger, toggles focus.
     */
    public final boolean onFocusTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshots the time, position and current offset. Drags are measured from this
                // snapshot rather than summed per event.
                this.downTime = System.currentTimeMillis();
                this.downX = event.getX();
                this.downY = event.getY();
                this.startX = this.offsetX;
                this.startY = this.offsetY;
                this.moved = true;
                this.pressed = true;
                this.deltaY = this.deltaX = 0.0F;
                // A down outside the circle does not start a drag, but pressed and moved stay set,
                // so a quick tap outside still toggles focus on UP. It returns before invalidate
                // because nothing visual changed.
                if (!this.hitRegion.contains((int)event.getX(), (int)event.getY())) {
                    return true;
                }

                this.dragging = true;
                this.paint.setColor(Color.parseColor("#ffff813c"));
                this.focusIcon.setAlpha(1.0F);
                break;
            case MotionEvent.ACTION_UP:
                long nowTime = System.currentTimeMillis();
                // Example: with a touchSlop of 16, a finger that drifts 10 px and lifts within
                // longPressTimeout counts as a tap, so focus toggles.
                if (this.moved && nowTime - this.downTime <= (long)this.longPressTimeout && this.pressed) {
                    this.toggleFocus();
                }

                this.dragging = false;
                this.paint.setColor(Color.parseColor("#99ff813c"));
                this.focusIcon.setAlpha(0.6F);
                break;
            case MotionEvent.ACTION_MOVE:
                this.deltaX = event.getX() - this.downX;
                this.deltaY = event.getY() - this.downY;
                // Recomputed from the total displacement on each MOVE, so a finger that goes past
                // the slop and comes back counts as a tap again.
                this.moved = Math.abs(this.deltaX) <= (float)this.touchSlop && Math.abs(this.deltaY) <= (float)this.touchSlop;
                if (this.dragging && this.enableFocus) {
                    this.offsetX = this.startX + this.deltaX;
                    this.offsetY = this.startY + this.deltaY;
                    if (this.scale <= 1.0F) {
                        this.clampCenter();
                    }

                    this.updateFocusPosition();
                    break;
                }
                // Moves that are not drags return without a redraw.
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.paint.setColor(Color.parseColor("#99ff813c"));
                this.focusIcon.setAlpha(0.6F);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag, restores the offset from the DOWN snapshot and
                // clears pressed, so the next UP does not toggle.
                this.pressed = false;
                this.dragging = false;
                this.offsetX = this.startX;
                this.offsetY = this.startY;
                this.updateFocusPosition();
                break;
        }

        this.invalidate();
        return true;
    }

    public final void showFocus() {
        this.enableFocus = true;
        this.updateFocusPosition();
        this.invalidate();
        this.focusIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.enableFocus) {
            // Drawn after the children, so the circle appears over the handle. hitRegion is
            // rebuilt only while focus is enabled. Its radius includes outerPadding, and
            // clipRegion confines it to the view.
            Path path = new Path();
            path.addCircle(this.baseX + this.offsetX + this.translateX, this.baseY + this.offsetY + this.translateY, this.currentRadius + this.outerPadding, Path.Direction.CW);
            this.hitRegion.setPath(path, this.clipRegion);
            if (canvas != null) {
                canvas.drawCircle(this.baseX + this.offsetX + this.translateX, this.baseY + this.offsetY + this.translateY, this.currentRadius, this.paint);
            }
        }

    }

    /**
     * Includes translate, so this is the drawn center, which can differ from the point the handle
     * is placed from.
     */
    public final float getCenterX() {
        return this.baseX + this.offsetX + this.translateX;
    }

    public final float getCenterY() {
        return this.baseY + this.offsetY + this.translateY;
    }

    public final float getCurrentRadius() {
        return this.currentRadius;
    }

    public final float getDefaultRadius() {
        return this.defaultRadius;
    }

    public final boolean getEnableFocus() {
        return this.enableFocus;
    }

    public final RadiusListener getFocusChangeListener() {
        return this.focusListener;
    }

    /**
     * Shows the circle again only if the last tap toggle left it visible. suppressFocus and
     * restoreFocus work as a pair because hideFocus never changes that flag.
     */
    public final void restoreFocus() {
        if (this.visible) {
            this.showFocus();
        }

    }

    public final void suppressFocus() {
        this.hideFocus();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setX is relative to the child's laid-out position, so the handle is placed again after
        // each layout.
        this.updateFocusPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius range is 10% to 45% of the width: a width of 1080 gives a minimum of 108 and
        // a maximum of 486. currentRadius is reset to defaultRadius here without clamping, and
        // clamping waits for the next notifyRadiusChanged.
        this.minRadius = (float)this.getWidth() * 0.2F / (float)2;
        this.maxRadius = (float)this.getWidth() * 0.9F / (float)2;
        this.currentRadius = this.defaultRadius;
        this.baseX = (float)this.getWidth() / (float)2;
        this.baseY = (float)this.getHeight() / (float)2;
        this.clipRegion.set(0, 0, this.getWidth(), this.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return true;
        } else {
            double delta;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.paint.setColor(Color.parseColor("#ffff813c"));
                    this.focusIcon.setAlpha(1.0F);
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    this.paint.setColor(Color.parseColor("#99ff813c"));
                    this.focusIcon.setAlpha(0.6F);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Uses raw screen coordinates because the handle moves as the radius changes,
                    // which would shift coordinates local to it. Each delta is taken from the
                    // previous event's raw position.
                    float dx = event.getRawX() - this.lastRawX;
                    float dy = event.getRawY() - this.lastRawY;
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                    float absDx = Math.abs(dx);
                    float absDy = Math.abs(dy);

                    // The larger axis wins, so dragging right or down grows the circle and
                    // dragging left or up shrinks it. Example: dx 10 and dy -4 give a delta of 10,
                    // so the radius grows by 7.
                    if (absDx >= absDy) {
                        delta = (double)dx;
                    } else {
                        delta = (double)dy;
                    }

                    float radius = (float)((double)this.currentRadius + delta * 0.7);
                    this.currentRadius = radius;
                    this.notifyRadiusChanged();
                    this.invalidate();
                    this.updateFocusPosition();
                    return true;
                default:
                    return true;
            }

            this.invalidate();
            return true;
        }
    }

    /**
     * Sets the radius only: no clamping, listener call, handle move or redraw.
     */
    public final void setCurrentRadius(float radius) {
        this.currentRadius = radius;
    }

    /**
     * Also sets currentRadius and moves the handle. onSizeChanged later resets currentRadius to
     * this value.
     */
    public final void setDefaultRadius(float value) {
        this.currentRadius = value;
        this.updateFocusPosition();
        this.defaultRadius = value;
    }

    /**
     * Changes only the flag. The handle's visibility stays as it was, and the circle follows on
     * the next draw.
     */
    public final void setEnableFocus(boolean enable) {
        this.enableFocus = enable;
    }

    public final void setOnFocusChangeListener(RadiusListener listener) {
        this.focusListener = listener;
    }

    public interface RadiusListener {
        void onRadiusChanged(int radius);
    }
}
