/*
 * A subscribe button that can run one of two endless animations, chosen by a test type. Type 1
 * cycles the colour of a pill-shaped background that the button draws itself, and type 2 pulses
 * the scale of the whole view. setHoliday must be called before setTestType, because setTestType
 * reads the holiday flag once to pick the background drawable. playAnimation starts the animator
 * for the current type and keeps it in valueAnimator, which cancelAnimation stops. Each frame of
 * the colour animator recolours bgPaint and invalidates the view, so dispatchDraw repaints the
 * rounded rect that onSizeChanged sized.
 */
package com.draderia.autoeditor.purchase.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import com.elrovan.core.ColorRes
import com.elrovan.core.DrawableRes

class AnimatedSubscribeButton(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * ARGB ints that the type 1 animation interpolates between, from start to end and back.
     */
    val bgStartColor = -0x2aa4fe
    val bgEndColor = -0x2ca4fc

    /**
     * Paint for the self-drawn background. Each colour-animation frame writes its colour, and so
     * does dispatchDraw while the button is disabled.
     */
    val bgPaint: Paint = Paint()
    var valueAnimator: ValueAnimator? = null
    private var holiday = false

    private var testType = 0

    fun setHoliday(holiday: Boolean) {
        this.holiday = holiday
    }

    fun setTestType(testType: Int) {
        this.testType = testType
        // Type 1 paints its own animated background in dispatchDraw
        if (!holiday && (this.testType == 0 || this.testType == 2)) {
            setBackgroundResource(DrawableRes.subscribe_btn_bg)
        } else if (holiday && (this.testType == 0 || this.testType == 2)) {
            setBackgroundResource(DrawableRes.subscribe_btn_bg_holiday)
        } else {
            setBackgroundResource(DrawableRes.subscribe_btn_bg_transparent)
        }
    }

    private fun startArgbAnimation() {
        // ofArgb needs API 21, so on older versions no animator is made and valueAnimator keeps
        // its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator = ValueAnimator.ofArgb(bgStartColor, bgEndColor)
            if (valueAnimator == null) {
                return
            }
            valueAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val color = animation.animatedValue as Int
                    bgPaint.color = color
                    invalidate()
                }
            })
            // Each direction takes 3000 ms with REVERSE, so one full start-end-start cycle takes 6
            // seconds.
            valueAnimator!!.duration = 3000
            valueAnimator!!.repeatMode = ValueAnimator.REVERSE
            valueAnimator!!.repeatCount = ValueAnimator.INFINITE
            valueAnimator!!.start()
        }
    }

    private fun startScaleAnimation() {
        // Keyframe times are fractions of the duration: scale 1.0 at 0, 1.04 at 0.25, back to 1 at
        // 0.5, then held until 1. With 4000 ms and a linear interpolator this gives a 1 s grow, a
        // 1 s shrink and a 2 s rest.
        val pvh_x1 = Keyframe.ofFloat(0f, 1.0f)
        val pvh_x2 = Keyframe.ofFloat(0.25f, 1.04f)
        val pvh_x3 = Keyframe.ofFloat(0.5f, 1f)
        val pvh_x4 = Keyframe.ofFloat(1f, 1f)
        val scalex_Keyframe = PropertyValuesHolder.ofKeyframe("scaleX", pvh_x1, pvh_x2, pvh_x3, pvh_x4)

        val pvh_y1 = Keyframe.ofFloat(0f, 1.0f)
        val pvh_y2 = Keyframe.ofFloat(0.25f, 1.04f)
        val pvh_y3 = Keyframe.ofFloat(0.5f, 1f)
        val pvh_y4 = Keyframe.ofFloat(1f, 1f)
        val scaley_Keyframe = PropertyValuesHolder.ofKeyframe("scaleY", pvh_y1, pvh_y2, pvh_y3, pvh_y4)
        // The animator targets the scaleX and scaleY properties of this view itself.
        valueAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scalex_Keyframe, scaley_Keyframe)
        if (valueAnimator == null) {
            return
        }
        valueAnimator!!.duration = 4000
        valueAnimator!!.repeatMode = ValueAnimator.RESTART
        valueAnimator!!.repeatCount = ValueAnimator.INFINITE
        valueAnimator!!.interpolator = LinearInterpolator()
        valueAnimator!!.start()
    }

    /**
     * Any type other than 1 or 2 starts nothing.
     */
    fun playAnimation() {
        if (testType == 1) {
            startArgbAnimation()
        } else if (testType == 2) {
            startScaleAnimation()
        }
    }

    fun cancelAnimation() {
        if (valueAnimator != null) {
            valueAnimator!!.cancel()
        }
    }

    /**
     * Drawing before super puts the background under the children. While the button is disabled,
     * the disabled colour replaces the animated colour for this frame.
     */
    protected override fun dispatchDraw(canvas: Canvas?) {
        if (!holiday && testType == 1) {
            if (!this.isEnabled) {
                bgPaint.color = context.resources.getColor(ColorRes.subscribe_btn_disabled)
            }
            canvas?.drawRoundRect(rect, bgRadius, bgRadius, bgPaint)
        }
        super.dispatchDraw(canvas)
    }

    val rect: RectF = RectF()
    var bgRadius = 0f;
    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(RectF(0f, 0f, w.toFloat(), h.toFloat()))
        // Half the height gives fully round ends; for example, h = 120 gives radius 60. Integer
        // division rounds odd heights down, so 101 gives 50.
        bgRadius = (h / 2).toFloat()
    }

    companion object {

    }

}
