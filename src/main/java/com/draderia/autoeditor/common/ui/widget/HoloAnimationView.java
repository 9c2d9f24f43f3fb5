/*
 * Overlays two full-size images that sweep across the view in opposite directions while fading,
 * both drawn with screen blending through ScreenBlendImageView. initViews adds both mask views as
 * invisible, and loadImages fills them. playHoloAnimation places the left image off to the left
 * and the right image at the screen's right edge. It then runs two linear 0-to-1 animators of the
 * same duration that move the image matrices frame by frame. The right animator drives the
 * HoloAnimationListener: its start reports the index, and its end reports completion and hides the
 * right view.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draderia.library.image.ImageManager;

import org.dallator.library.locale.DensityUtils;

public class HoloAnimationView extends RelativeLayout {
	private ScreenBlendImageView leftMaskView;
	private ScreenBlendImageView rightMaskView;
	private ValueAnimator leftAnimator;
	private ValueAnimator rightAnimator;

	/**
	 * The matrices persist between frames. Each update posts a further change onto them rather
	 * than rebuilding them.
	 */
	private Matrix leftMatrix = new Matrix();
	private Matrix rightMatrix = new Matrix();

	/**
	 * Translation applied so far in the current run, so each frame adds only the difference.
	 */
	private float leftOffset;
	private float rightOffset;
	private HoloAnimationListener holoAnimationListener;

	public HoloAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoloAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		leftMaskView = new ScreenBlendImageView(getContext());
		// The MATRIX scale type lets setImageMatrix position and scale the image directly.
		leftMaskView.setScaleType(ImageView.ScaleType.MATRIX);
		leftMaskView.setVisibility(View.INVISIBLE);
		addView(leftMaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		rightMaskView = new ScreenBlendImageView(getContext());
		rightMaskView.setScaleType(ImageView.ScaleType.MATRIX);
		rightMaskView.setVisibility(View.INVISIBLE);
		addView(rightMaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Loading is delegated to ImageManager. The matrices set in playHoloAnimation do not depend on
	 * the image.
	 */
	public void loadImages(int leftResId, int rightResId) {
		if (rightMaskView != null) {
			ImageManager.getInstance().load(getContext(), rightMaskView, rightResId);
		}

		if (leftMaskView != null) {
			ImageManager.getInstance().load(getContext(), leftMaskView, leftResId);
		}
	}

	/**
	 * Needs laid-out children, because the sweep distances come from their heights. The animators
	 * and listeners are rebuilt on every call, so each call's duration, index and distances
	 * are the ones used.
	 */
	public void playHoloAnimation(int duration, int index, float scale) {
		leftMatrix.reset();
		leftOffset = 0;
		// Both sweep distances are fixed multiples of the child's height, truncated to int.
		final int leftAnimTranslateDistance = (int) (leftMaskView.getHeight() * 1.6962963F);
		final int h1 = leftMaskView.getHeight();
		leftMatrix.postScale(scale, scale);
		// The left image starts shifted left by its full sweep distance and moves right from
		// there.
		leftMatrix.postTranslate(-leftAnimTranslateDistance, 0);
		leftMaskView.setImageMatrix(leftMatrix);
		rightMatrix.reset();
		rightOffset = 0;
		final int rightAnimTranslateDistance = (int) (rightMaskView.getHeight() * 0.6481481F);
		rightMatrix.postScale(scale, scale);
		// The right image starts at the screen's right edge and moves left.
		rightMatrix.postTranslate(DensityUtils.getScreenWidth(getContext()), 0);
		rightMaskView.setImageMatrix(rightMatrix);

		if (leftAnimator != null) {
			// Cancelling a running animator fires its end listener, so a restart mid-run reports
			// onAnimationEnd before the new start.
			leftAnimator.cancel();
			leftAnimator = null;
		}
		if (leftAnimator == null) {
			leftAnimator = ValueAnimator.ofFloat(0, 1);
			leftAnimator.setInterpolator(new LinearInterpolator());
			leftAnimator.setDuration(duration);
			leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					// Only 90% of the distance is covered. postTranslate adds just the change
					// since the last frame, so a step from value 0.2 to 0.3 adds 0.09 of the
					// distance.
					float currentTranslate = leftAnimTranslateDistance * value * 0.9F;
					leftMatrix.postTranslate(currentTranslate - leftOffset, 0);
					// Fades in over the first quarter: value 0.1 gives alpha 0.4 and 0.25 gives 1.
					// Between 0.25 and 0.5 the alpha is left as it is.
					if (value >= 0 && value <= 0.25F) {
						leftMaskView.setAlpha(value * 4);
					} else if (value >= 0.5 && value <= 1) {
						// Each frame in the second half zooms a further 2% about the point at half
						// the sweep distance and half the height, so the total zoom grows with the
						// number of frames drawn. Fade-out: 0.75 gives alpha 0.5 and 1 gives 0.
						leftMatrix.postScale(1.02F, 1.02F, leftAnimTranslateDistance / 2, h1 / 2);
						leftMaskView.setAlpha(value * -2 + 2);
					}

					leftMaskView.setImageMatrix(leftMatrix);
					leftOffset = currentTranslate;
				}
			});
			leftAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationStart(Animator animation) {
					leftMaskView.setVisibility(View.VISIBLE);
					// Reset so the first frame's delta is measured from the starting matrix.
					leftOffset = 0;
				}
			});
		}

		if (rightAnimator != null) {
			rightAnimator.cancel();
			rightAnimator = null;
		}
		if (rightAnimator == null) {
			rightAnimator = ValueAnimator.ofFloat(0, 1);
			rightAnimator.setInterpolator(new LinearInterpolator());
			rightAnimator.setDuration(duration);
			rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					float currentTranslate = rightAnimTranslateDistance * value;
					// Mirrors the left update, but covers the full distance, moves left and has no
					// zoom.
					rightMatrix.postTranslate(rightOffset - currentTranslate, 0);
					rightMaskView.setImageMatrix(rightMatrix);
					if (value >= 0 && value <= 0.25F) {
						rightMaskView.setAlpha(value * 4);
					} else if (value >= 0.5 && value <= 1) {
						rightMaskView.setAlpha(value * -2 + 2);
					}

					rightOffset = currentTranslate;
				}
			});
			rightAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Only the right animator hides its view and notifies the listener. Both
					// animators share the same duration, so this also marks the end of the pair.
					rightMaskView.setVisibility(View.GONE);
					if (holoAnimationListener != null) {
						holoAnimationListener.onAnimationEnd();
					}

				}

				@Override
				public void onAnimationStart(Animator animation) {
					rightMaskView.setVisibility(View.VISIBLE);
					rightOffset = 0;
					if (holoAnimationListener != null) {
						// index is the value passed to this playHoloAnimation call, captured by
						// the listener.
						holoAnimationListener.onAnimationStart(index);
					}

				}
			});
		}
		leftAnimator.start();
		rightAnimator.start();
	}

	public boolean isRunning() {
		// Checks only the left animator; both start together with the same duration.
		return leftAnimator != null ? leftAnimator.isRunning() : false;
	}

	public ScreenBlendImageView getLeftMaskView() {
		return this.leftMaskView;
	}

	public ScreenBlendImageView getRightMaskView() {
		return this.rightMaskView;
	}

	public void setHoloAnimationListener(HoloAnimationListener listener) {
		holoAnimationListener = listener;
	}

	public interface HoloAnimationListener {

		void onAnimationStart(int index);

		void onAnimationEnd();
	}
}
