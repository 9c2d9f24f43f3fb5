/*
 * A seek bar that snaps to three levels, labelled low, medium and high from string resources, and
 * draws a tick mark for each level under its thumb. Progress maps to an index: 0 to 25 gives 0, 26
 * to 74 gives 1, and 75 or more gives 2. Each index maps back to progress 0, 50 or 100. While the
 * user drags, the index follows progress without moving the bar, and on release the bar snaps to
 * the progress of its index. Each index change is reported to the SeekPositionListener with its
 * label, and the ticks come from a drawable that wraps the original thumb and paints them before
 * it.
 */
package com.draderia.autoeditor.edit.view.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.draderia.library.common.util.Logger;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class ARFilterSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "ARFilterSeekBar";

    /**
     * The only indexes setSeekIndex accepts; drawTicks draws one tick for each entry.
     */
    private static final int[] seekPositions = {0, 1, 2};

    private Drawable tickDrawable;
    /**
     * Static, so all instances share one array, and each initView rebuilds it.
     */
    private static String[] labels;

    /**
     * Stays -1 until initView selects the middle index, so that first updateIndex counts as a
     * change.
     */
    private int currentIndex = -1;

    private interface CanvasPainter {
        void draw(Canvas canvas);
    }

    public interface SeekPositionListener {
        void onSeekPositionChanged(int toPos, String toLabel);
    }

    private SeekPositionListener listener;

    public ARFilterSeekBar(Context context) {
        super(context);
        initView();
    }

    public ARFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ARFilterSeekBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Resources res = getResources();
        tickDrawable = res.getDrawable(DrawableRes.seekbarTick);
        labels = new String[]{
                res.getString(StringRes.arFilterLevelLow),
                res.getString(StringRes.arFilterLevelMedium),
                res.getString(StringRes.arFilterLevelHigh)
        };

        // Starts at the medium level, progress 50. No listener can be set yet, so this change is
        // not reported.
        updateIndex(seekPositions[1], true);

        // The bar listens to itself; SeekBar holds one change listener, so a later
        // setOnSeekBarChangeListener call replaces this one.
        setOnSeekBarChangeListener(this);

        // 替换seekbar的滑块，在滑块之前绘制刻度标记点
        LayerDrawable originalDrawable = (LayerDrawable) this.getThumb();
        // The original thumb is kept inside the wrapper, which forwards state and bounds to it and
        // paints the ticks first.
        if (originalDrawable != null) {
            setThumb(new WrapperDrawable(originalDrawable, new CanvasPainter() {
                @Override
                public void draw(Canvas canvas) {
                    drawTicks(canvas);
                }
            }));
        }
    }

    /**
     * Example: index 0 gives 0, index 1 gives 50, and index 2 or any other value gives 100.
     */
    private int indexToProgress() {
        if (currentIndex == 0) {
            return 0;
        } else if (currentIndex == 1) {
            return 50;
        } else {
            return 100;
        }
    }

    /**
     * Notifies the listener only when the index changes, but resets progress whenever updateUI is
     * true. So a release at progress 40 keeps index 1 and still snaps the bar to 50.
     */
    private void updateIndex(int index, boolean updateUI) {
        if (index != currentIndex) {
            currentIndex = index;

            if (listener != null) {
                // labels[index] needs an index from 0 to 2.
                listener.onSeekPositionChanged(index, labels[index]);
            }
        }

        if (updateUI) {
            setProgress(indexToProgress());
        }
    }

    /**
     * Returns true only for an index listed in seekPositions that differs from the current one; it
     * then reports the change and moves the bar. setSeekIndex(3), or setting the current index,
     * returns false and does nothing.
     */
    public boolean setSeekIndex(int index) {
        Logger.logDebug(TAG, "setSeekIndex :" + index);
        boolean isValidPosition = false;

        for (int position : seekPositions) {
            if (position == index) {
                isValidPosition = true;
                break;
            }
        }

        if (isValidPosition && index != currentIndex) {
            updateIndex(index, true);
            return true;
        }

        return false;
    }

    public String getSeekIndexString() {
        return labels[currentIndex];
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both user and programmatic changes and updates only the index. When updateIndex
        // calls setProgress, this runs again, but 0, 50 and 100 map back to the index just set, so
        // there is no second report.
        updateIndex(progressToIndex(progress), false);
    }

    private int progressToIndex(int progress) {
        // Boundaries: 25 gives 0, 26 and 74 give 1, and 75 gives 2.
        if (progress <= 25) {
            return 0;
        } else if (progress >= 75) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the bar jumps to its level's progress; for example, letting go at 70 moves it
        // to 50.
        updateIndex(progressToIndex(getProgress()), true);
    }

    /**
     * Places ticks at the left padding edge, the view's horizontal center and the right padding
     * edge, each centered on that x by half its width. Example: width 300, padding 20 on each side
     * and a tick 10 wide give x = 15, 145 and 275.
     */
    private void drawTicks(Canvas canvas) {
        for (int position : seekPositions) {
            Drawable tick = tickDrawable;
            final int tickX;
            if (position == seekPositions[0]) {
                tickX = getPaddingLeft() - tick.getIntrinsicWidth() / 2;
            } else if (position == seekPositions[1]) {
                tickX = getWidth() / 2 - tick.getIntrinsicWidth() / 2;
            } else {
                tickX = getWidth() - tick.getIntrinsicWidth() / 2 - getPaddingRight();
            }

            // Centers the tick in the height left after padding. Example: height 60, padding 10
            // top and bottom and a tick 10 high give (60 - 10 - 10) / 2 - 5 = 15.
            final int tickY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2
                    - tick.getIntrinsicHeight() / 2;
            drawTick(canvas, tick, tickX, tickY);
        }
    }

    private void drawTick(Canvas canvas, Drawable tick, int x, int y) {
        // Saving and restoring around each tick keeps the canvas state unchanged for the thumb
        // drawn afterwards.
        int count = canvas.save();
        tick.setBounds(x, y, x + tick.getIntrinsicWidth(), y + tick.getIntrinsicHeight());
        tick.draw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Passes most calls straight to the wrapped drawable so it still behaves as the thumb. In draw
     * it runs the painter first, so the ticks lie under the thumb.
     */
    private class WrapperDrawable extends Drawable implements Drawable.Callback {
        Drawable drawable;
        CanvasPainter painter;

        WrapperDrawable(Drawable drawable, CanvasPainter painter) {
            setDrawable(drawable);
            this.painter = painter;
        }

        /**
         * Returns the {@link Drawable} being wrapped by this instance.
         */
        public Drawable getWrappedDrawable() {
            return drawable;
        }

        /**
         * Sets the {@link Drawable} that will be wrapped by this instance.
         */
        public void setDrawable(Drawable drawable) {
            // Clearing the old drawable's callback stops it from invalidating this wrapper once it
            // has been swapped out.
            if (this.drawable != null) {
                this.drawable.setCallback(null);
            }
            this.drawable = drawable;
            if (drawable != null) {
                // As callback, the wrapper receives the wrapped drawable's invalidate and schedule
                // requests and passes them on through its own callback.
                drawable.setCallback(this);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (painter != null) {
                painter.draw(canvas);
            }

            drawable.draw(canvas);
        }

        @Override
        public int getChangingConfigurations() {
            return drawable.getChangingConfigurations();
        }

        @Override
        public Drawable getCurrent() {
            return drawable.getCurrent();
        }

        @Override
        public int getIntrinsicHeight() {
            return drawable.getIntrinsicHeight();
        }

        @Override
        public int getIntrinsicWidth() {
            return drawable.getIntrinsicWidth();
        }

        @Override
        public int getMinimumHeight() {
            return drawable.getMinimumHeight();
        }

        @Override
        public int getMinimumWidth() {
            return drawable.getMinimumWidth();
        }

        @Override
        public int getOpacity() {
            return drawable.getOpacity();
        }

        @Override
        public boolean getPadding(Rect rect) {
            return drawable.getPadding(rect);
        }

        @Override
        public int[] getState() {
            return drawable.getState();
        }

        @Override
        public Region getTransparentRegion() {
            return drawable.getTransparentRegion();
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            // An invalidation from the wrapped drawable becomes an invalidation of the wrapper,
            // which reaches the seek bar holding it.
            invalidateSelf();
        }

        @Override
        public boolean isAutoMirrored() {
            return DrawableCompat.isAutoMirrored(drawable);
        }

        @Override
        public boolean isStateful() {
            return drawable.isStateful();
        }

        @Override
        public void jumpToCurrentState() {
            DrawableCompat.jumpToCurrentState(drawable);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // Keeps the wrapped drawable at the same bounds as the wrapper; the seek bar sets
            // those bounds when it places the thumb.
            drawable.setBounds(bounds);
        }

        @Override
        protected boolean onLevelChange(int level) {
            return drawable.setLevel(level);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public void setAutoMirrored(boolean mirrored) {
            DrawableCompat.setAutoMirrored(drawable, mirrored);
        }

        @Override
        public void setChangingConfigurations(int configs) {
            drawable.setChangingConfigurations(configs);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            drawable.setColorFilter(cf);
        }

        @Override
        public void setDither(boolean dither) {
            drawable.setDither(dither);
        }

        @Override
        public void setFilterBitmap(boolean filter) {
            drawable.setFilterBitmap(filter);
        }

        @Override
        public void setHotspot(float x, float y) {
            DrawableCompat.setHotspot(drawable, x, y);
        }

        @Override
        public void setHotspotBounds(int left, int top, int right, int bottom) {
            DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
        }

        @Override
        public boolean setState(int[] stateSet) {
            return drawable.setState(stateSet);
        }

        @Override
        public void setTint(int tint) {
            DrawableCompat.setTint(drawable, tint);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            DrawableCompat.setTintList(drawable, tint);
        }

        @Override
        public void setTintMode(PorterDuff.Mode tintMode) {
            DrawableCompat.setTintMode(drawable, tintMode);
        }

        @Override
        public boolean setVisible(boolean visible, boolean restart) {
            return super.setVisible(visible, restart) || drawable.setVisible(visible, restart);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    }

    public void setOnSeekPositionChangeListener(SeekPositionListener listener) {
        // Passing null stops reports. A new listener is not told the current index until it next
        // changes.
        this.listener = listener;
    }
}
