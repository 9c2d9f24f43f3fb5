/*
 * Draws and drives a horizontal two-direction seek bar whose origin sits at fraction of the track,
 * filling the track from that origin toward the thumb on either side. onMeasure caches the track
 * geometry, onDraw turns progressFloat into a thumb pixel when idle, and onTouchEvent turns finger
 * positions back into progressFloat through syncProgressFromThumb, so both paths rely on range,
 * fraction and thumbValueX from recalculateRange. In step mode range is widened so a band of 5
 * units around zero collapses to 0 and the thumb skips over it. Listener callbacks report changes
 * from touch and from setProgress, and two 100 ms animators grow and shrink the thumb and value
 * label when animatedLabels is on.
 */
package com.draderia.autoeditor.edit.view.widget.seekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.ColorRes;

import org.dallator.library.app.ResourceUtils;
import org.dallator.library.locale.DensityUtils;

/**
 * Track geometry fields (trackStart, trackEnd, trackLength, viewHeight) are zero until onMeasure
 * runs, so drawing, hit tests and the pixel-to-value mapping all depend on a completed measure
 * pass.
 */
public class TwoDirSeekBar extends View {
    public int strokeWidth;
    public int thumbRadius;
    public int colorNormal;
    public int colorActive;
    public int colorThumb;
    public int thumbRadiusSmall;
    public int thumbRadiusLarge;
    public int thumbRadiusBase;
    private int labelTextSizeBase;
    private int labelTextSizeMax;
    private int labelOffsetBase;
    private int labelWidthBase;
    private int labelHeightBase;
    private int labelAlphaMin;
    private int labelOffsetMax;
    private int labelBottomOffset;
    /**
     * Results of getDirection: whether the rounded progress lies above, below or at the origin
     * value; drawProgress draws no fill for DIRECTION_NONE.
     */
    private static final int DIRECTION_FORWARD = 0;
    private static final int DIRECTION_BACKWARD = 1;
    private static final int DIRECTION_NONE = 2;
    /**
     * When true, recalculateRange widens range and syncProgressFromThumb turns the 5 units on
     * either side of zero into exactly 0.
     */
    private boolean stepMode;
    /**
     * Origin position along the track as a share of trackLength: 0 puts it at trackStart, 0.5 in
     * the middle. It is assigned only in setRangeAndFraction.
     */
    private float fraction = 0;
    private int direction = DIRECTION_NONE;
    /**
     * Size of the origin tick that drawProgress draws when fraction lies strictly between 0 and 1.
     */
    private int tickWidth = DensityUtils.dpToPx(1f);
    private int tickHeight = DensityUtils.dpToPx(20f);
    /**
     * Use this option to use an animated rendering mode for the labels.
     */
    protected boolean animatedLabels = false;
    /**
     * Holds a value, the progress at the origin, min + fraction * range, taken before step mode
     * widens range; syncProgressFromThumb adds it to the scaled pixel offset.
     */
    private float thumbValueX;
    /**
     * Current animated label metrics; growLabels and shrinkLabels move them between the *Base
     * values and the *Max or *Default targets.
     */
    private int labelTextSize;
    private int labelOffset;
    private int labelWidth;
    public int labelColor;
    private int labelHeight;

    /**
     * Set by showLabel and hideLabel from the animator listeners; drawLabel draws nothing while it
     * is false.
     */
    private boolean labelVisible;
    private int labelAlpha;
    public Paint paint, outlinePaint;
    public Path path;
    /**
     * Scale animators for the thumb and label, running 0 to 1 and 1 to 0; listeners are attached
     * in initAnimators.
     */
    private ValueAnimator showAnimator = ValueAnimator.ofFloat(0, 1);
    private ValueAnimator hideAnimator = ValueAnimator.ofFloat(1, 0);
    private RectF outlineRect;
    private boolean outlineEnabled, gradientEnabled;
    public boolean interactiveTrack;
    private int outlineColor, rippleColor, rippleRadius;
    /**
     * Colors and stops for trackGradient, used only when gradientEnabled; the gradient spans the
     * whole view width, not just the track.
     */
    private int[] gradientColors = {0xFF6BDEFF, 0xFFE5EEF1, 0xFFFF845D};
    private float[] gradientStops = {0.0f, 0.5f, 1f};
    /**
     * Track geometry in pixels, recomputed on every onMeasure.
     */
    public float trackStart, trackEnd, trackLength, trackTop;
    private int labelWidthDefault;
    private int labelHeightDefault;
    private Rect labelRect;
    private Rect labelTextBounds;
    /**
     * Ratio labelBaseOffset / labelHeightDefault (17dp / 63dp), used to move labelBottomOffset in
     * step with labelHeight.
     */
    private float labelScale;
    private int defaultProgress = -1000;
    // 拖拽时的一些状态
    private float touchOffset;// 手指触摸的偏移量
    public boolean dragging;// 是否在拖拽中
    /**
     * Measured height, set in onMeasure and read by getBaseYline.
     */
    public float viewHeight;
    /**
     * setProgress, setProgressNoListener and onRestoreInstanceState store this without clamping;
     * recalculateRange clamps it to [min, max].
     */
    public float progressFloat;
    private int labelAlphaMax;
    private boolean labelEnabled;
    private boolean hasVibrator;
    private Vibrator vibrator;
    // min:最小值，max:最大值，range:最大值-最小值
    public float max, min, range;
    private LinearGradient trackGradient;
    /**
     * Thumb centre in pixels: written by onDraw from progressFloat when not dragging, and by
     * onTouchEvent from the finger while dragging.
     */
    public float thumbX;
    // listener
    public OnProgressChangedListener listener;
    private String logTag = TwoDirSeekBar.class.getName();
    /**
     * Strokes an outline around a segment already drawn with paint. greatCircle true means a
     * vertical segment (the origin tick) widened in x; false means a horizontal one (the track)
     * widened in y, by half the stroke plus OUTLINE_WIDTH per side. With a round cap the rect is
     * also stretched along the segment to cover the caps and drawn with rounded corners. Example:
     * stroke 6px, outline 4px on a track at y 100 gives y 93 to 107, 7px extra at each end and
     * corner radius 5.
     */
    public void drawOutlineSegment(float startX, float startY, float stopX, float stopY, float strokeBounds, Canvas canvas,
                                   boolean greatCircle) {
        if (!outlineEnabled) return;
        float outline = OUTLINE_WIDTH;
        float halfStroke = strokeBounds / 2;
        if (greatCircle) {
            startX = startX - halfStroke - outline;
            stopX = stopX + halfStroke + outline;
        } else {
            startY = startY - halfStroke - outline;
            stopY = stopY + halfStroke + outline;
        }
        outlineRect.set(startX, startY, stopX, stopY);
        // The cap check reads paint, not outlinePaint, because the shape being outlined was drawn
        // with paint.
        if (paint.getStrokeCap() == Paint.Cap.ROUND) {
            path.reset();
            if (greatCircle) {
                outlineRect.set(outlineRect.left, outlineRect.top - strokeBounds / 2 - outline,
                        outlineRect.right, outlineRect.bottom + strokeBounds / 2 + outline);
            } else {
                outlineRect.set(outlineRect.left - strokeBounds / 2 - outline, outlineRect.top,
                        outlineRect.right + strokeBounds / 2 + outline, outlineRect.bottom);
            }
            // Half the stroke plus half the outline makes the corners follow the rounded cap.
            float r = strokeBounds / 2 + outline / 2;
            path.addRoundRect(this.outlineRect, r, r, Path.Direction.CW);
            canvas.drawPath(path, outlinePaint);
        } else {
            canvas.drawRect(outlineRect, outlinePaint);
        }

    }
    // 格式化进度
    private String formatProgress(int progress) {
        if (textBuilder == null) {
            textBuilder = new StringBuilder();
        } else {
            textBuilder.setLength(0);
        }
        if (progress < 0) {
            textBuilder.append(MINUS_SIGN);
        }
        textBuilder.append(Math.abs(progress));
        return textBuilder.toString();
    }
    // Suggest
    public void setShowSuggest(boolean showSuggest) {
        this.showSuggest = showSuggest;
        invalidate();
    }

    private boolean showSuggest;
    private int suggestValue;
    /**
     * Setting a value also turns the dot on; onDraw places it at (value - min) / (max - min) of
     * the track, so fraction and step-mode widening do not move it.
     */
    public void setSuggestValue(int value) {
        suggestValue = value;
        showSuggest = true;
        invalidate();
    }

    /**
     * 保护方法, 主要用于重新计算 {@code range}​ 并检查范围
     */
    protected void recalculateRange() {
        //检查范围
        if (min == max) {
            // A zero span would divide by zero in the pixel mapping, so it falls back to 0..100.
            min = 0;
            max = 100;
        }
        //检查突变
        if (min > max) {
            // Swapping keeps min below max for the clamp that follows.
            float oldMin = min;
            min = max;
            max = oldMin;
        }
        //如果进度在范围外
        // 第一类情况 当前值小于最小值
        if (progressFloat < min)
            progressFloat = min;
        // 第二类情况 当前值大于最大值
        if (progressFloat > max)
            progressFloat = max;
        // range and thumbValueX use the real span here; the step-mode widening below changes only
        // the pixel scale.
        range = this.max - this.min;
        thumbValueX = min + (fraction * range);
        //步进
        if (stepMode) {
            // Adds 5 units per side of the dead zone: fraction 0 gives ceil 0, so +5, and any
            // fraction in (0, 1] gives +10. Example: min -100, max 100, fraction 0.5 makes range
            // 210.
            range += (Math.ceil(fraction) + 1) * 5;
        }
    }

    /**
     * Maps this.thumbX to a value: pixel offset from the origin times range / trackLength, plus
     * the origin value; the local thumbX is the origin pixel. Example: trackLength 300, min -100,
     * max 100, fraction 0.5, thumb 75px right of the origin gives 50; in step mode range is 210,
     * giving 52.5, which then drops by 5 to 47.5.
     */
    protected void syncProgressFromThumb() {
        float thumbX = trackStart + trackLength * fraction;
        progressFloat = ((this.thumbX - thumbX) * range / trackLength) + thumbValueX;
        if (stepMode) {
            if (Math.abs(progressFloat) <= 5) {
                progressFloat = 0;
            } else {
                // Outside the dead zone the 5 reserved units are removed by shifting the value
                // toward zero on the side of the origin the thumb is on.
                if (this.thumbX > thumbX) {
                    progressFloat = progressFloat - 5f;
                } else {
                    progressFloat = progressFloat + 5f;
                }
            }
        }
    }

    /**
     * Only acts in step mode: recomputes progress from the current thumbX, overwriting
     * progressFloat, and reports whether it fell into the dead zone so ACTION_UP can park the
     * thumb on the origin.
     */
    private boolean shouldSnapToSuggest() {
        if (stepMode) {
            syncProgressFromThumb();
            if (progressFloat == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int toProgress(float progressFloat) {
        return Math.round(progressFloat);
    }

    /**
     * Fixed sample measured by measureLabel, so the label height and baseline stay the same for
     * every displayed number.
     */
    private static final String SAMPLE_DIGITS = "j0123456789";
    private static final float DISABLED_ALPHA = 0.15f;
    private static final String MINUS_SIGN = "-";

    /**
     * readAttributes must run before initPaints, because initPaints copies outlineColor into
     * outlinePaint; paint is still null while attributes are read.
     */
    public TwoDirSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, context.obtainStyledAttributes(attrs, ResourceIds.Styleable.attributes, defStyle, 0));
        initPaints();
        initAnimators();
    }

    public TwoDirSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoDirSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Pixel sizes computed once when the class is initialised, from DensityUtils at that moment.
     */
    private static final int THUMB_RADIUS_DP = DensityUtils.dpToPx(8), DEFAULT_HEIGHT_DP = DensityUtils.dpToPx(22);
    private static final int MIN_PADDING_LEFT_DP = DensityUtils.dpToPx(20), MIN_PADDING_RIGHT_DP = DensityUtils.dpToPx(20);
    private static final float OUTLINE_WIDTH = DensityUtils.dpToPxF(2f);
    private static final float ADJUST_STEP = 5.0f;

    private void readAttributes(Context context, TypedArray a) {
        // Indices are positions in the styleable array obtained in the constructor; the defaults
        // give a 0..100 bar starting at min.
        this.min = a.getFloat(9, 0);
        this.max = a.getFloat(8, 100);
        // Half the span, truncated: 0..100 gives 50, -100..100 gives 100. Nothing draws it until
        // showSuggest becomes true.
        this.suggestValue = (int) ((this.max - this.min) / 2);
        animatedLabels = a.getBoolean(26, false);
        this.progressFloat = a.getFloat(10, min);
        this.strokeWidth = a.getDimensionPixelSize(38, DensityUtils.dpToPx(2));
        this.thumbRadiusSmall = a.getDimensionPixelSize(24, DensityUtils.dpToPx(9.5f));
        this.thumbRadius = a.getDimensionPixelSize(25, DensityUtils.dpToPx(9.5f));
        this.thumbRadiusBase = this.thumbRadius;
        thumbRadiusLarge = thumbRadius;
        if (animatedLabels) {
            // The compound assignment truncates: a 25px radius grows to 32, not 32.5.
            thumbRadiusLarge *= 1.3;
        }
        this.colorNormal = a.getColor(34, ContextCompat.getColor(context, ColorRes.seekBarTrack));
        this.colorActive = a.getColor(11, ContextCompat.getColor(context, ColorRes.seekBarProgress));
        this.colorThumb = a.getColor(23, this.colorActive);
        this.interactiveTrack = a.getBoolean(33, false);
        this.labelEnabled = a.getBoolean(20, true);
        this.labelTextSizeMax = a.getDimensionPixelSize(32, DensityUtils.dpToPx(13));
        this.labelColor = a.getColor(27, this.colorActive);
        this.labelOffsetMax = a.getDimensionPixelSize(22, DensityUtils.dpToPx(5));
        this.gradientEnabled = a.getBoolean(35, false);
        this.stepMode = a.getBoolean(1, false);
        this.outlineEnabled = a.getBoolean(7, false);
        // Not read from attributes; initPaints later copies it into outlinePaint.
        this.outlineColor = ContextCompat.getColor(context, ColorRes.seekBarOutline);
        this.labelWidthDefault = DensityUtils.dpToPx(52);
        labelHeightDefault = DensityUtils.dpToPx(63);
        labelBaseOffset = DensityUtils.dpToPx(17);
        labelScale = (float) (labelBaseOffset * 1.0 / labelHeightDefault);
        this.labelRect = new Rect();
        this.labelTextBounds = new Rect();
        outlineRect = new RectF();
        path = new Path();
        // 根据labelAnimated的属性设置
        if (animatedLabels) {
            // Animated labels start hidden and at half size; growLabels scales them up to the *Max
            // and *Default values.
            labelVisible = false;
            this.labelTextSize = (int) (this.labelTextSizeMax * 0.5);
            this.labelTextSizeBase = this.labelTextSize;
            labelAlphaMax = 255;
            labelAlphaMin = 0;
            labelAlpha = 0;
            this.labelOffset = DensityUtils.dpToPx(5);
            this.labelOffsetBase = this.labelOffset;
            labelWidth = labelWidthDefault / 2;
            labelWidthBase = labelWidth;
            labelHeight = labelHeightDefault / 2;
            labelHeightBase = labelHeight;
        } else {
            // Without animation the base and target values are equal, so growLabels and
            // shrinkLabels find nothing to change.
            labelVisible = true;
            labelAlphaMax = 255;
            labelAlphaMin = 255;
            labelAlpha = 255;
            this.labelTextSize = this.labelTextSizeMax;
            this.labelTextSizeBase = this.labelTextSize;
            this.labelOffset = this.labelOffsetMax;
            this.labelOffsetBase = labelOffset;
            labelWidth = labelWidthDefault;
            labelWidthBase = labelWidth;
            labelHeight = labelHeightDefault;
            labelHeightBase = labelHeight;
        }
        // Keeps the label bottom in proportion to its height: about 0 with the full 63dp height,
        // about 8.5dp (17 - 31.5 * 17 / 63) with the animated half height, before pixel rounding.
        labelBottomOffset = (int) (labelBaseOffset - labelHeightBase * labelScale);
        // Both branches leave labelAlpha at 255 from here, so the first show does not fade in;
        // once a hide has taken it down to labelAlphaMin, later shows fade it back up.
        labelAlpha = 255;
        // fraction is still 0 here, so recalculateRange sets thumbValueX to min.
        a.recycle();
        recalculateRange();
        // Vibration is used only when a step-mode drag reaches 0; hasVibrator stays false if the
        // service is missing.
        this.vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            hasVibrator = vibrator.hasVibrator();
        }
    }

    /**
     * Measures at the maximum text size so the label baseline does not move while the text size
     * animates, then restores the current size for drawing.
     */
    private void measureLabel(Rect bounds, String text) {
        paint.setTextSize(labelTextSizeMax);
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setTextSize(labelTextSize);
    }

    /**
     * Hit-tests a circle around the thumb position derived from progressFloat - min, with radius
     * trackStart + THUMB_RADIUS_DP (28dp when trackStart is the 20dp minimum); squared distances
     * avoid a square root.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = trackStart + trackLength / range * (progressFloat - min);
        float y = getBaseYline();
        float fx = event.getX();
        float fy = event.getY();
        return (fx - x) * (fx - x) + (fy - y) * (fy - y) <= (trackStart + THUMB_RADIUS_DP) * (trackStart + THUMB_RADIUS_DP);
    }

    /**
     * Uses trackGradient when gradientEnabled, otherwise colorNormal; the shader is cleared right
     * after because paint is shared by every later draw in onDraw.
     */
    private void drawTrack(Canvas canvas, float top) {
        if (gradientEnabled) {
            paint.setShader(trackGradient);
        } else {
            paint.setColor(this.colorNormal);
        }
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(trackStart, top, trackEnd, top, paint);
        paint.setShader(null);
        drawOutlineSegment(trackStart, top, trackEnd, top, paint.getStrokeWidth(), canvas, false);
    }

    /**
     * Accepts a band thumbRadius above and below the base line, limited to the track's x extent;
     * thumbRadius itself changes while the animators run.
     */
    private boolean isTouchOnTrack(MotionEvent event) {
        if (!isEnabled()) return false;
        float y = getBaseYline();
        return event.getY() >= y - this.thumbRadius && event.getY() <= y + this.thumbRadius
                && event.getX() >= trackStart && event.getX() <= trackEnd;
    }

    /**
     * Compares the rounded progress with fraction * (max + min), truncated: min -100, max 100,
     * fraction 0.5 gives 0; min 0, max 100, fraction 0.5 gives 50. Equal means no fill.
     */
    private int getDirection() {
        int progressFlag = (int) ((fraction * (max + min)));
        this.direction = getProgress() > progressFlag ? DIRECTION_FORWARD
                : getProgress() < progressFlag ? DIRECTION_BACKWARD : DIRECTION_NONE;
        return direction;
    }

    /**
     * Puts the thumb on the origin pixel and recomputes progress there, which yields the origin
     * value, or 0 in step mode when that value is within 5 of zero.
     */
    private void syncThumbPosition() {
        thumbX = trackStart + trackLength * fraction;
        syncProgressFromThumb();
    }

    /**
     * Show sets labelVisible at its start so the growth is visible; hide clears it only at its end
     * so the shrinking is visible. Update listeners invalidate only when a metric actually
     * changed.
     */
    private void initAnimators() {

        // 当前的Label显示
        showAnimator.setDuration(100);
        showAnimator.addListener(new AbsAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showLabel();
                invalidate();
            }
        });
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                if (growLabels(val)) invalidate();
            }
        });
        hideAnimator.setDuration(100);
        hideAnimator.addListener(new AbsAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideLabel();
                invalidate();
            }
        });
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                if (shrinkLabels(val)) invalidate();
            }
        });
    }

    /**
     * paint is shared by track, fill, tick, thumb, suggest dot, label and ripple, so each draw
     * step sets its own color and stroke width first; outlinePaint is a stroke paint used for
     * every outline and for the zero-state thumb ring.
     */
    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(OUTLINE_WIDTH);
        outlinePaint.setColor(outlineColor);
    }

    /**
     * 隐藏label
     */
    public void hideLabel() {
        labelVisible = false;
    }

    /**
     * Get Base Y line
     */
    public float getBaseYline() {
        // Leaves room below the track for the enlarged thumb; before the first onMeasure
        // viewHeight is 0, so the result is negative.
        return viewHeight - this.thumbRadiusLarge - getPaddingBottom();
    }

    /**
     * 最大值
     */
    public float getMax() {
        return max;
    }

    /**
     * 最小值
     */
    public float getMin() {
        return min;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return listener;
    }

    /**
     * 获取切换的进度位置
     */
    public int getProgress() {
        return toProgress(progressFloat);
    }

    /**
     * 获取进度, 回调float类型
     */
    public float getProgressFloat() {
        return progressFloat;
    }

    public void showLabel() {
        labelVisible = true;
    }

    /**
     * Called on touch down: cancels a running hide so its shrink updates stop, then plays the show
     * animation. Does nothing when animatedLabels is false.
     */
    public void expandThumb() {
        if (animatedLabels) {
            hideAnimator.cancel();
            showAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float offset = trackStart; // 轨道起点偏移量
        float yLine = getBaseYline();
        drawTrack(canvas, yLine);
        float xLine;
        // While dragging, thumbX comes from the finger and is left alone; otherwise it is derived
        // from progressFloat. Example: min -100, max 100, fraction 0.5, trackLength 300, progress
        // 50 gives 150 * 300 / 200 = 225px past trackStart; in step mode 47.5 + 5 over range 210
        // gives 157.5 * 300 / 210, the same 225px.
        if (!dragging) {
            if (stepMode && progressFloat != 0) {
                if (progressFloat > 0) {
                    xLine = (trackLength / range) * (fraction * range + (progressFloat + 5f)) + offset;
                } else {
                    xLine = (trackLength / range) * (fraction * range + (progressFloat - 5f)) + offset;
                }
                this.thumbX = xLine;
            } else {
                xLine = (trackLength / this.range) * (fraction * range + progressFloat) + offset;
                this.thumbX = xLine;
            }
        }
        drawProgress(canvas, yLine);
        Paint paintToUse;
        float radius;
        float xLine2;
        // At exactly 0 the thumb is drawn hollow, a white fill under a colorThumb ring from
        // outlinePaint; otherwise it is a solid colorThumb disc.
        if (progressFloat == 0) {
            this.paint.setColor(Color.WHITE);
            canvas.drawCircle(this.thumbX, yLine, this.thumbRadius, paint);
            // outlinePaint keeps colorThumb for the thumb ring and is reset to the outline color
            // afterwards.
            this.outlinePaint.setColor(this.colorThumb);
            paintToUse = this.outlinePaint;
            radius = this.thumbRadius;
            xLine2 = this.thumbX;
        } else {
            this.paint.setColor(this.colorThumb);
            paintToUse = this.paint;
            radius = this.thumbRadius;
            xLine2 = this.thumbX;
        }
        canvas.drawCircle(xLine2, yLine, radius, paintToUse);

        // This ring uses outlinePaint's current color, which is still colorThumb in the zero
        // state.
        if (outlineEnabled) {
            canvas.drawCircle(this.thumbX, yLine, thumbRadius, outlinePaint);
        }
        this.outlinePaint.setColor(this.outlineColor);
        // 绘制辅助线
        if (this.showSuggest) {
            // Maps suggestValue over max - min rather than range, so step-mode widening does not
            // shift it. The dot uses paint's color left from the thumb step: white at zero,
            // colorThumb otherwise.
            float all = (float) suggestValue - min;
            all = all / (max - min);
            xLine2 = trackStart;
            xLine2 += all * (trackEnd - trackStart);
            xLine2 = (int) xLine2;
            canvas.drawCircle(xLine2, yLine - DensityUtils.dpToPx(5), DensityUtils.dpToPx(2f), paint);

            if (outlineEnabled) {
                canvas.drawCircle(xLine2, yLine - DensityUtils.dpToPx(5), DensityUtils.dpToPx(2), outlinePaint);
            }
        }

        drawLabel(canvas);

        // A ripple radius of 0 turns it off; it is drawn last, over the label.
        if (this.rippleRadius > 0) {
            this.paint.setColor(this.rippleColor);
            canvas.drawCircle(this.thumbX, yLine, rippleRadius, paint);
        }

    }

    /**
     * Height is fixed at 22dp plus vertical padding; onMeasure uses it whatever the height spec
     * says.
     */
    public int getDesiredHeight() {
        int desired = DEFAULT_HEIGHT_DP;
        desired += getPaddingBottom() + getPaddingTop(); // add vertical padding to calculated height
        return desired;
    }

    /**
     * Left padding under 20dp is treated as 20dp; for example 8dp padding still puts trackStart at
     * 20dp.
     */
    public float getTrackStart() {
        return getPaddingLeft() < MIN_PADDING_LEFT_DP ? MIN_PADDING_LEFT_DP : getPaddingLeft();
    }

    /**
     * Mirrors getTrackStart: the right end sits at least 20dp in from the measured width.
     */
    public float getTrackEnd() {
        return getPaddingRight() < MIN_PADDING_RIGHT_DP
                ? getMeasuredWidth() - MIN_PADDING_RIGHT_DP : getMeasuredWidth() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getDesiredHeight();
        int w = View.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(w, h);
        trackStart = getTrackStart();
        trackEnd = getTrackEnd();
        trackTop = getPaddingTop() + thumbRadiusLarge;
        viewHeight = h;
        trackLength = trackEnd - trackStart;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.progressFloat = bundle.getFloat("progress");
            Parcelable superState = bundle.getParcelable("save_instance");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        Parcelable parcelable = super.onSaveInstanceState();
        state.putParcelable("save_instance", parcelable);
        state.putFloat("progress", this.progressFloat);
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
        trackGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, gradientColors, gradientStops, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes the touch and reports onProgressDisableTouch, unless
        // ClickGuard.isRapidClickWithin(1000) returns true, in which case nothing is reported.
        if (!isEnabled()) {
            if (ClickGuard.isRapidClickWithin(1000)) {
                return true;
            }
            if (getOnProgressChangedListener() != null) {
                getOnProgressChangedListener().onProgressDisableTouch();
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Grabbing the thumb keeps thumbX as last drawn, so the offset below stops the
                // thumb from jumping.
                dragging = isTouchOnThumb(event);
                if (dragging) {
                    expandThumb();
                    postInvalidate();
                } else if (interactiveTrack && isTouchOnTrack(event)) {
                    expandThumb();
                    this.thumbX = event.getX();
                    if (this.thumbX < trackStart) {
                        this.thumbX = trackStart;
                    }
                    if (thumbX > trackEnd) {
                        this.thumbX = trackEnd;
                    }
                    syncProgressFromThumb();
                    //更新状态
                    dragging = true;
                    postInvalidate();
                }
                // After a track jump this is 0, since thumbX was just set to the finger x, which
                // isTouchOnTrack only accepts within the track ends.
                touchOffset = thumbX - event.getX();
                // onStartTrackingTouch fires on every enabled ACTION_DOWN, even one that hits
                // neither thumb nor track.
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                if (!dragging && !interactiveTrack && !super.onTouchEvent(event)) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                //事件消费中
                if (dragging) {
                    // 箭头移动的活动范围
                    thumbX = event.getX() + touchOffset;
                    if (thumbX < trackStart) {
                        thumbX = trackStart;
                    }
                    if (thumbX > trackEnd) {
                        thumbX = trackEnd;
                    }
                    // Listeners hear only changes of the rounded value: 10.2 to 10.4 calls
                    // nothing, 10.4 to 10.6 calls onProgressChanged with 11.
                    int oldProgress = getProgress();
                    syncProgressFromThumb();
                    boolean progressChanged = oldProgress != getProgress();
                    syncProgressFromThumb();
                    if (progressChanged) {
                        if (listener != null) {
                            listener.onProgressChanged(true, getProgress(), getProgressFloat());
                        }
                        // In step mode the dead zone gives exactly 0, so crossing the origin
                        // vibrates for 100 ms; a failure is logged and the drag continues.
                        if (hasVibrator && stepMode && getProgress() == 0) {
                            try {
                                vibrator.vibrate(100);
                            } catch (Throwable e) {
                                Logger.logException(logTag, e);
                            }
                        }
                    }
                    postInvalidate();
                }
                if (!dragging && !interactiveTrack && !super.onTouchEvent(event)) return false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                shrinkThumb();
                if (dragging) {
                    // The last finger position is applied before the snap check so the final move
                    // is not lost.
                    thumbX = event.getX() + touchOffset;
                    if (thumbX < trackStart) {
                        thumbX = trackStart;
                    }
                    if (thumbX > trackEnd) {
                        thumbX = trackEnd;
                    }
                    syncProgressFromThumb();
                }
                // The snap check runs even when the gesture never dragged, recomputing progress
                // from the thumbX last drawn.
                if (shouldSnapToSuggest()) {
                    syncThumbPosition();
                    dragging = false;
                    postInvalidate();
                } else if (dragging || interactiveTrack) {
                    dragging = false;
                    postInvalidate();
                }

                // Both callbacks fire on every up or cancel that reaches here, whether or not the
                // value changed.
                if (listener != null) {
                    listener.onProgressChanged(true, getProgress(), getProgressFloat());
                    listener.getProgressOnActionUp(getProgress(), getProgressFloat());
                }
                if (!dragging && !interactiveTrack && !super.onTouchEvent(event)) return false;
                break;
            default:
                //如果需要，自己消费掉
                if (!dragging && !interactiveTrack && !super.onTouchEvent(event)) return false;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置progress进度
     */
    public void setProgress(float progress) {
        if (this.progressFloat == progress) {
            return;
        }
        this.progressFloat = progress;
        if (this.listener != null) {
            this.listener.onProgressChanged(false, toProgress(progress), progress);
            this.listener.getProgressOnFinally(toProgress(progress), progress);
        }
        invalidate();
    }

    /**
     * Same update as setProgress without any listener calls.
     */
    public void setProgressNoListener(float progress) {
        if (this.progressFloat == progress) {
            return;
        }
        this.progressFloat = progress;
        invalidate();
    }

    /**
     * Touch calls onProgressChanged with fromUser true on each rounded change during a drag and
     * again on every up or cancel; setProgress calls it with false, followed by
     * getProgressOnFinally.
     */
    public interface OnProgressChangedListener {
        /**
         * 进度变化的时候执行
         *
         * @param fromUser      是否有拖动引起
         * @param newProgress   当前的进度
         * @param newProgressFloat 当前的浮点型进度
         */
        void onProgressChanged(boolean fromUser, int newProgress, float newProgressFloat);

        /**
         * 暴露出OnFinally函数
         */
        void getProgressOnFinally(int progress, float progressFloat);

        /**
         * 开始触摸
         */
        void onStartTrackingTouch();

        /**
         * 回调
         */
        void getProgressOnActionUp(int progress, float progressFloat);

        /**
         * 非法点击
         */
        void onProgressDisableTouch();


    }

    /**
     * In both themes the thumb takes the same color as the filled part; gradient, label and
     * outline colors stay as they were.
     */
    public void applyTheme(boolean night) {
        if (night) {
            colorNormal = getResources().getColor(ColorRes.seekBarTrackNight);
            colorActive = getResources().getColor(ColorRes.seekBarProgressNight);
            colorThumb = getResources().getColor(ColorRes.seekBarProgressNight);
        } else {
            colorNormal = getResources().getColor(ColorRes.seekBarTrackDay);
            colorActive = getResources().getColor(ColorRes.seekBarProgressDay);
            colorThumb = getResources().getColor(ColorRes.seekBarProgressDay);
        }
        postInvalidate();
    }

    /**
     * 当用户手离开时的情况
     */
    public void shrinkThumb() {
        if (animatedLabels) {
            showAnimator.cancel();
            hideAnimator.start();
        }
    }

    /**
     * 设置滑块外圈的颜色与半径
     */
    public void setRipple(int color, int radius) {
        // radius is in pixels; 0 or less hides the ripple.
        this.rippleColor = color;
        this.rippleRadius = radius;
        invalidate();
    }

    /**
     * Interpolates each metric from its base value at scale 0 to its target at scale 1 but only
     * ever raises them, so a show starting mid-hide continues from the current size. Alpha uses 3
     * * scale capped at 1 and is full by scale 1/3: with alpha 0..255, scale 0.2 gives 153.
     * labelBottomOffset shrinks as the label grows, hence its reversed test. Returns true when
     * anything changed.
     */
    public boolean growLabels(float scale) {
        boolean result = false;
        int localThumbRadius = (int) ((thumbRadiusBase + (thumbRadiusLarge - thumbRadiusBase) * scale));
        if (localThumbRadius > thumbRadius) {
            thumbRadius = localThumbRadius;
            result = true;
        }
        float alphaScale = 3 * scale;
        alphaScale = alphaScale > 1 ? 1 : alphaScale;
        int labelAlphaLocal = (int) (labelAlphaMin + alphaScale * (labelAlphaMax - labelAlphaMin));
        int labelTextSizeLocal = (int) (labelTextSizeBase + (labelTextSizeMax - labelTextSizeBase) * scale);
        int labelWidthLocal = (int) (labelWidthBase + (labelWidthDefault - labelWidthBase) * scale);
        int labelHeightLocal = (int) (labelHeightBase + (labelHeightDefault - labelHeightBase) * scale);
        int labelOffsetLocal = (int) (labelOffsetBase + scale * (labelOffsetMax - labelOffsetBase));
        int labelBottomOffsetLocal = (int) (labelBaseOffset - labelHeightLocal * labelScale);
        if (labelOffsetLocal > labelOffset) {
            labelOffset = labelOffsetLocal;
            result = true;
        }
        if (labelAlphaLocal > labelAlpha) {
            labelAlpha = labelAlphaLocal;
            result = true;
        }
        if (labelTextSizeLocal > labelTextSize) {
            labelTextSize = labelTextSizeLocal;
            result = true;
        }
        if (labelWidthLocal > labelWidth) {
            labelWidth = labelWidthLocal;
            result = true;
        }
        if (labelHeightLocal > labelHeight) {
            labelHeight = labelHeightLocal;
            result = true;
        }
        if (labelBottomOffsetLocal < labelBottomOffset) {
            labelBottomOffset = labelBottomOffsetLocal;
            result = true;
        }
        return result;
    }

    /**
     * Same interpolation as growLabels but only ever lowers values (and raises labelBottomOffset),
     * so the hide animator from 1 to 0 walks everything back to the base sizes.
     */
    public boolean shrinkLabels(float scale) {
        boolean result = false;
        int localThumbRadius = (int) ((thumbRadiusBase + (thumbRadiusLarge - thumbRadiusBase) * scale));
        if (localThumbRadius < thumbRadius) {
            thumbRadius = localThumbRadius;
            result = true;
        }
        float alphaScale = 3 * scale;
        alphaScale = alphaScale > 1 ? 1 : alphaScale;
        int labelAlphaLocal = (int) (labelAlphaMin + alphaScale * (labelAlphaMax - labelAlphaMin));
        int labelTextSizeLocal = (int) (labelTextSizeBase + (labelTextSizeMax - labelTextSizeBase) * scale);
        int labelWidthLocal = (int) (labelWidthBase + (labelWidthDefault - labelWidthBase) * scale);
        int labelHeightLocal = (int) (labelHeightBase + (labelHeightDefault - labelHeightBase) * scale);
        int labelOffsetLocal = (int) (labelOffsetBase + scale * (labelOffsetMax - labelOffsetBase));
        int labelBottomOffsetLocal = (int) (labelBaseOffset - labelHeightLocal * labelScale);
        if (labelOffsetLocal < labelOffset) {
            labelOffset = labelOffsetLocal;
            result = true;
        }
        if (labelAlphaLocal < labelAlpha) {
            labelAlpha = labelAlphaLocal;
            result = true;
        }
        if (labelTextSizeLocal < labelTextSize) {
            labelTextSize = labelTextSizeLocal;
            result = true;
        }
        if (labelWidthLocal < labelWidth) {
            labelWidth = labelWidthLocal;
            result = true;
        }
        if (labelHeightLocal < labelHeight) {
            labelHeight = labelHeightLocal;
            result = true;
        }
        if (labelBottomOffsetLocal > labelBottomOffset) {
            labelBottomOffset = labelBottomOffsetLocal;
            result = true;
        }
        return result;
    }

    /**
     * Empty implementations of the listener callbacks, except {@code onStartTrackingTouch}.
     */
    public static abstract class ProgressChangedAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(boolean fromUser, int newProgress, float newProgressFloat) {
        }

        @Override
        public void getProgressOnFinally(int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnActionUp(int progress, float progressFloat) {
        }

        @Override
        public void onProgressDisableTouch() {
        }
    }

    private StringBuilder textBuilder;
    private int labelBaseOffset;

    /**
     * Draws the rounded value centred on thumbX, since paint uses center alignment, when labels
     * are enabled and visible; without animation only while dragging. The baseline sits
     * labelOffset plus the sample text height above the base line.
     */
    public void drawLabel(Canvas canvas) {
        if (canvas == null) return;
        if (labelEnabled && (animatedLabels || dragging) && labelVisible) {
            paint.setColor(labelColor);
            // Alpha applies to the filled text only and is restored, because paint is shared with
            // the ripple drawn next.
            int oldAlpha = paint.getAlpha();
            paint.setAlpha(labelAlpha);
            measureLabel(labelTextBounds, SAMPLE_DIGITS);
            float labelBaseLine = getBaseYline() - labelTextBounds.height() - labelOffset;
            labelRect.bottom = (int) getBaseYline() - labelBottomOffset;
            labelRect.top = labelRect.bottom - labelHeight;
            labelRect.left = (int) (thumbX - labelWidth / 2);
            labelRect.right = labelRect.left + labelWidth;

            canvas.drawText(formatProgress(getProgress()), thumbX,
                    labelBaseLine, paint);
            paint.setAlpha(oldAlpha);
            // outlinePaint is a stroke paint in outlineColor at this point, so this traces the
            // digits at the same size and position.
            if (outlineEnabled) {
                outlinePaint.setTextSize(labelTextSize);
                canvas.drawText(formatProgress(getProgress()), thumbX,
                        labelBaseLine, outlinePaint);
            }
        }
    }

    /**
     * Fills from the origin pixel to thumbX in colorActive, in whichever direction getDirection
     * reports, then draws the origin tick when the origin is strictly inside the track. With min
     * below 0 the fill starts 1dp away from the origin.
     */
    public void drawProgress(Canvas canvas, float yLine) {
        float startX = trackStart + fraction * trackLength; // 起始的偏移量
        paint.setColor(colorActive);
        paint.setStrokeWidth(strokeWidth);
        direction = getDirection();
        switch (direction) {
            case DIRECTION_FORWARD:
                canvas.drawLine(min < 0 ? startX + DensityUtils.dpToPxF(1f) : startX,
                        yLine, thumbX, yLine, paint);
                break;
            case DIRECTION_BACKWARD:
                canvas.drawLine(thumbX, yLine, min < 0 ? startX-DensityUtils.dpToPxF(1):startX, yLine, paint);
                break;
        }
        if (fraction > 0 && fraction < 1) {
            // The tick color is looked up from resources on every draw.
            paint.setColor(ResourceUtils.getColor(ColorRes.seekBarTick));
            paint.setStrokeWidth(tickWidth);
            canvas.drawLine(startX, yLine - tickHeight / 2, startX, yLine + tickHeight / 2, paint);
            drawOutlineSegment(startX, yLine - tickHeight / 2, startX, yLine + tickHeight / 2, tickWidth, canvas, true);
        }
    }

    /**
     * The only setter for fraction, which scales trackLength directly and so belongs in 0..1.
     * Recomputes range, the dead-zone widening and the origin value, and clamps progressFloat.
     */
    public void setRangeAndFraction(float fraction, int min, int max) {
        this.fraction = fraction;
        this.min = min;
        this.max = max;
        recalculateRange();
        postInvalidate();
    }

    /**
     * Keeps the current fraction; recalculateRange clamps progress and reapplies the step-mode
     * widening.
     */
    public void setRange(int minValue, int maxValue) {
        max = maxValue;
        min = minValue;
        recalculateRange();
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the three colors from attributes or applyTheme; the label keeps its own labelColor.
     */
    public void setColors(int thumb, int active, int normal) {
        this.colorThumb = thumb;
        this.colorActive = active;
        this.colorNormal = normal;
        invalidate();
    }

}
