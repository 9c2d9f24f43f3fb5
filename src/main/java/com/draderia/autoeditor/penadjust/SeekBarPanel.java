/*
 * Drives a tool's slider panel. activate and deactivate restyle the tool icon and title, then show
 * or hide the container with a slide-and-fade animation unless animation is turned off. Slider
 * changes and touch-downs on the touch area go to a ProgressListener. An optional value label
 * shows the number while dragging and hides 500 ms after release. The dismiss listener fires only
 * after the container has been set GONE.
 */
package com.draderia.autoeditor.penadjust;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.draderia.library.common.util.UiHandler;
import com.draderia.library.common.util.ViewUtils;

import org.dallator.library.locale.DensityUtils;

public class SeekBarPanel implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    protected SeekBar seekBar;
    protected TextView title;
    protected ImageView icon;
    protected RelativeLayout container;
    private Context context;
    private SeekBarPanel.OnSeekbarDismissListener dismissListener;
    private final TextView valueText;
    /**
     * Tracks whether the zero-value thumb drawable is currently set.
     */
    private boolean thumbSmall;
    private SeekBarPanel.ProgressListener progressListener;
    /**
     * Kept so that a new show or hide can cancel the one still running.
     */
    private AnimatorSet animatorSet;
    private boolean animated = true;

    public SeekBarPanel(Context context, View root, TextView valueText) {
        this.context = context;
        this.valueText = valueText;
        this.bindViews(root);
    }


    public void deactivate() {
        this.icon.setImageResource(DrawableRes.ic_tool_normal);
        this.title.setTextColor(this.context.getResources().getColorStateList(ColorRes.tool_title_selector));
        this.hide();
    }

    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    public void setSeekStep(int max) {
        this.seekBar.setMax(max);
    }

    protected void bindViews(View container) {
        container.findViewById(IdRes.touch_area).setOnTouchListener(this);
        this.container = container.findViewById(IdRes.seekbar_container);
        this.container.setClickable(true);
        this.icon = container.findViewById(IdRes.tool_icon);
        this.title = container.findViewById(IdRes.tool_title);
        this.seekBar = (SeekBar) container.findViewById(IdRes.seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Set during construction, before any progress listener can be registered, so this
        // starting value reaches no listener.
        this.seekBar.setProgress(20);
        if (this.valueText != null) {
            // The label starts hidden and is shown only around user drags.
            this.valueText.setVisibility(View.GONE);
        }

    }

    public void setDismissListener(SeekBarPanel.OnSeekbarDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setProgressListener(SeekBarPanel.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void hide() {
        // A container that is not VISIBLE is left as it is, so calling hide twice does nothing.
        if (this.container.getVisibility() == View.VISIBLE) {
            if (this.animated) {
                if (this.animatorSet != null) {
                    this.animatorSet.cancel();
                }

                this.animatorSet = new AnimatorSet();
                // The view three levels above the icon returns from 19dp to 0 and the container
                // slides from 47dp to 0 over 300 ms, while the container fades out within the
                // first 100 ms.
                ObjectAnimator iconTY = ObjectAnimator.ofFloat(this.icon.getParent().getParent().getParent(), "translationY", new float[]{(float) DensityUtils.dp2px(this.context, 19.0F), 0.0F});
                ObjectAnimator containerTY = ObjectAnimator.ofFloat(this.container, "translationY", new float[]{(float) DensityUtils.dp2px(this.context, 47.0F), 0.0F});
                ObjectAnimator containerA = ObjectAnimator.ofFloat(this.container, "alpha", new float[]{1.0F, 0.0F});
                iconTY.setDuration(300L);
                containerTY.setDuration(300L);
                containerA.setDuration(100L);
                this.animatorSet.play(iconTY).with(containerTY).with(containerA);
                this.animatorSet.addListener(new Animator.AnimatorListener() {
                    // Set when this hide is cancelled, as by a new show, so the end callback that
                    // follows the cancel does not set GONE on a container that show just made
                    // visible.
                    private boolean cancelled;

                    public void onAnimationStart(Animator animation) {
                        // A disabled seek bar marks a hide in progress; show uses this to tell a
                        // running hide from a running show.
                        SeekBarPanel.this.seekBar.setEnabled(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        if (this.cancelled) {
                            return;
                        }
                        SeekBarPanel.this.container.setVisibility(View.GONE);
                        if (SeekBarPanel.this.dismissListener != null) {
                            SeekBarPanel.this.dismissListener.onSeekbarDismiss();
                        }

                    }

                    public void onAnimationCancel(Animator animation) {
                        this.cancelled = true;
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                this.animatorSet.start();
            } else {
                this.container.setVisibility(View.GONE);
                if (this.dismissListener != null) {
                    this.dismissListener.onSeekbarDismiss();
                }
            }
        }

    }

    public void activate() {
        this.icon.setImageResource(DrawableRes.ic_tool_selected);
        this.title.setTextColor(this.context.getResources().getColor(ColorRes.tool_title_selected));
        this.show();
    }

    /**
     * Acts while the container is GONE or an animated hide is still running.
     */
    public void show() {
        if (this.container.getVisibility() == View.GONE || (this.animatorSet != null && this.animatorSet.isRunning() && !this.seekBar.isEnabled())) {
            if (this.animated) {
                if (this.animatorSet != null) {
                    this.animatorSet.cancel();
                }

                this.animatorSet = new AnimatorSet();
                // The container is made visible and enabled before the animation starts, so it
                // takes part from the first frame.
                this.container.setVisibility(View.VISIBLE);
                this.seekBar.setEnabled(true);
                // Reverse of hide: the icon's ancestor moves 0 to 19dp and the container 0 to 47dp
                // in 300 ms, while the fade-in lasts 600 ms, so the container is still fading when
                // the movement ends.
                ObjectAnimator imgT = ObjectAnimator.ofFloat(this.icon.getParent().getParent().getParent(), "translationY", new float[]{0.0F, (float) DensityUtils.dp2px(this.context, 19.0F)});
                ObjectAnimator containerT = ObjectAnimator.ofFloat(this.container, "translationY", new float[]{0.0F, (float) DensityUtils.dp2px(this.context, 47.0F)});
                ObjectAnimator containerA = ObjectAnimator.ofFloat(this.container, "alpha", new float[]{0.0F, 1.0F});
                imgT.setDuration(300L);
                containerT.setDuration(300L);
                containerA.setDuration(600L);
                this.animatorSet.play(imgT).with(containerT).with(containerA);
                this.animatorSet.start();
            } else {
                this.container.setVisibility(View.VISIBLE);
                this.seekBar.setEnabled(true);
            }
        }

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.progressListener != null) {
            this.progressListener.onValueChanged(progress, fromUser);
        }

        // Example: progress 0 swaps in the zero thumb, and the next progress change swaps the
        // normal thumb back.
        if (progress == 0 && !this.thumbSmall) {
            this.thumbSmall = true;
            this.seekBar.setThumb(this.context.getResources().getDrawable(DrawableRes.seekbar_thumb_zero));
        } else if (this.thumbSmall) {
            this.thumbSmall = false;
            this.seekBar.setThumb(this.context.getResources().getDrawable(DrawableRes.seekbar_thumb));
        }

        // Only user changes update the label; setProgress calls from code leave it untouched.
        if (fromUser && this.valueText != null) {
            this.valueText.setVisibility(View.VISIBLE);
            this.valueText.setText(String.valueOf(progress));
        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // The label is shown as soon as a drag starts, before any value changes.
        ViewUtils.setVisible(true, this.valueText);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the label half a second after the finger lifts.
        UiHandler.postDelay(new Runnable() {
            public void run() {
                ViewUtils.setVisible(false, SeekBarPanel.this.valueText);
            }
        }, 500L);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.progressListener != null) {
            this.progressListener.onTouchDown();
        }

        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }

    public interface OnSeekbarDismissListener {
        void onSeekbarDismiss();
    }

    /**
     * onValueChanged gets every progress change, including ones from code with fromUser false;
     * onTouchDown fires on ACTION_DOWN in the touch area.
     */
    public interface ProgressListener {
        void onValueChanged(int progress, boolean fromUser);

        void onTouchDown();
    }
}
