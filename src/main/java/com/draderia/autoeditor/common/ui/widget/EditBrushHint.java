/*
 * Plays a short hint animation on an image. It either shrinks the image to 75% and back, or slides
 * it 30 dp right and up and back, with each phase taking 300 ms, and then fades it out over 400
 * ms. The type comes from the EditBrushHint styleable at inflation or from setAnimationType. Only
 * TYPE_SCALE selects the scale path, and any other value gives the slide. start builds the three
 * animators and plays them in sequence in a fresh AnimatorSet, and the registered
 * AnimationListener is told when the set ends.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.draderia.autoeditor.ResourceIds;

import org.dallator.library.locale.DensityUtils;

public final class EditBrushHint extends AppCompatImageView {
	/**
	 * Converted once at construction. It is used as +x and -y, so the slide moves right and up by
	 * the same distance.
	 */
	private final float offset = DensityUtils.dpToPx(30F);
	/**
	 * A new set is built on each start(), so isRunning() and stop() always refer to the
	 * current run.
	 */
	private AnimatorSet animatorSet = new AnimatorSet();

	private AnimationListener animationListener;
	private int animationType = TYPE_TRANSLATE;

	public EditBrushHint(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditBrushHint(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Index 0 of the styleable is read as the animation type. Without the attribute, the
		// default TYPE_TRANSLATE stays.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.EditBrushHint);
		animationType = typedArray.getInt(0, animationType);
		typedArray.recycle();
	}

	private ObjectAnimator createAlphaAnimator() {
		// Fades from fully opaque to invisible at a constant rate. It is the last phase of both
		// sequences, so the view ends hidden.
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
		alphaAnim.setDuration(400);
		alphaAnim.setInterpolator(new LinearInterpolator());
		return alphaAnim;
	}

	private ObjectAnimator createScaleInAnimator() {
		// Keyframes at fractions 0 and 1 run from 0.75 to 1, growing back to full size. The
		// accelerate interpolator makes the growth start slowly.
		PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 0.75f), Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 0.75f), Keyframe.ofFloat(1f, 1f));
		ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolderX, propertyValuesHolderY);
		scaleAnimator.setDuration(300);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		return scaleAnimator;
	}

	private ObjectAnimator createScaleOutAnimator() {
		PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(1f, 0.75f));
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(1f, 0.75f));
		ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolderX, propertyValuesHolderY);
		scaleAnimator.setDuration(300);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		return scaleAnimator;
	}

	private ObjectAnimator createTranslateInAnimator() {
		// Moves from the rest position to (offset, -offset), that is, right and up.
		PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofKeyframe("translationX", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(1f, offset));
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofKeyframe("translationY", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(1f, -offset));
		ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolderX, propertyValuesHolderY);
		scaleAnimator.setDuration(300);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		return scaleAnimator;
	}

	private ObjectAnimator createTranslateBackAnimator() {
		// Starts where the slide-out ended and returns both translations to 0.
		PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofKeyframe("translationX", Keyframe.ofFloat(0f, offset), Keyframe.ofFloat(1f, 0f));
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofKeyframe("translationY", Keyframe.ofFloat(0f, -offset), Keyframe.ofFloat(1f, 0f));
		ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolderX, propertyValuesHolderY);
		scaleAnimator.setDuration(300);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		return scaleAnimator;
	}

	public final void start() {
		// A call while a run is in progress is ignored, so the sequence never restarts partway.
		if (animatorSet.isRunning()) {
			return;
		}

		animatorSet = new AnimatorSet();
		ObjectAnimator alphaAnim = createAlphaAnimator();
		if (animationType == TYPE_SCALE) {
			ObjectAnimator scaleInAnim = createScaleOutAnimator();
			ObjectAnimator scaleOutAnim = createScaleInAnimator();
			// Scale path: shrink to 0.75, grow back to 1, then fade, for 300 + 300 + 400 = 1000 ms
			// in total.
			animatorSet.playSequentially(scaleInAnim, scaleOutAnim, alphaAnim);
		} else {
			ObjectAnimator translateInAnim = createTranslateInAnimator();
			ObjectAnimator translateOutAnim = createTranslateBackAnimator();
			// Slide path: out to the offset, back to the origin, then fade, also 1000 ms in total.
			animatorSet.playSequentially(translateInAnim, translateOutAnim, alphaAnim);
		}

		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener is read when the set ends, so a listener set after start is still
				// notified.
				AnimationListener listener = getAnimationListener();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		animatorSet.start();
	}

	public final void stop() {
		if (animatorSet.isRunning()) {
			// AnimatorSet.cancel also fires onAnimationEnd, so the listener is notified on stop as
			// well as on normal completion. The view keeps whatever values it had reached.
			animatorSet.cancel();
		}
	}

	public final int getAnimationType() {
		return this.animationType;
	}

	public final AnimationListener getAnimationListener() {
		return this.animationListener;
	}

	public final void setAnimationListener(AnimationListener listener) {
		animationListener = listener;
	}

	/**
	 * Takes effect on the next start only; a running set keeps its animators.
	 */
	public final void setAnimationType(int type) {
		animationType = type;
	}

	public static final Companion Companion = new Companion();
	private static int TYPE_SCALE = 1;
	private static final int TYPE_TRANSLATE = 0;

	/**
	 * Called once per run, when the set finishes or is cancelled.
	 */
	public interface AnimationListener {
		void onAnimationEnd();
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
