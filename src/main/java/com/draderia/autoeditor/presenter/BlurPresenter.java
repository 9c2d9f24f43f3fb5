/*
 * Drives a blur tool panel. It slides and fades a seek-bar panel and an ancestor of the preview
 * image in and out, reports slider changes to the bound BlurView, and builds two blurred copies
 * and a mask on a background thread for the view to composite. initView must run before show, hide
 * or getProgress, because those methods read the views it looks up. show and hide share one
 * AnimatorSet field, so starting either one cancels whatever set is still running. Slider release,
 * panel dismissal and blur results all leave through callbacks on the view.
 */
package com.draderia.autoeditor.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.edit.tools.blur.BlurView;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.library.common.util.AppContextHolder;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.processor.BlurProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

public class BlurPresenter extends MvpPresenter<BlurView> {
    private ImageView imageView;
    private Handler handler;
    private RelativeLayout blurLayout;
    private SeekBar seekBar;
    private TextView valueText;
    private AnimatorSet animatorSet;
    /**
     * Tracks whether the slider currently wears the zero-position thumb drawable, so the thumb is
     * swapped only on a transition rather than on every progress event.
     */
    private boolean thumbSwitched;
    /**
     * Records the strength passed to the last applyBlur call.
     */
    private float wrapAlpha;

    public BlurPresenter() {
        // The no-argument Handler binds to the constructing thread's Looper, so the presenter must
        // be built on a Looper thread; the delayed label hide and the dismiss post run there.
        this.handler = new Handler();
    }

    public void hide() {
        if (blurLayout.getVisibility() == View.VISIBLE) {
            // Cancelling is needed because onAnimationEnd also fires when a set is cancelled; a
            // hide interrupted by another hide still sets the panel GONE and reports dismissal
            // once for each call.
            if (animatorSet != null) animatorSet.cancel();

            animatorSet = new AnimatorSet();
            // Reverses show: the preview's third ancestor moves back from 19dp to 0 and the panel
            // from 47dp to 0. The 100ms fade makes the panel transparent well before the 300ms
            // slides finish.
            ObjectAnimator previewSlide = ObjectAnimator.ofFloat(imageView.getParent().getParent().getParent(), "translationY", DensityUtils.dp2px(activity, 19.0f), 0);
            ObjectAnimator panelSlide = ObjectAnimator.ofFloat(blurLayout, "translationY", DensityUtils.dp2px(activity, 47.0f), 0);
            ObjectAnimator panelFade = ObjectAnimator.ofFloat(blurLayout, "alpha", 1, 0);
            previewSlide.setDuration(300);
            panelSlide.setDuration(300);
            panelFade.setDuration(100);
            animatorSet.play(previewSlide).with(panelSlide).with(panelFade);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    blurLayout.setVisibility(View.GONE);
                    getView().onSeekbarDismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The slider stays disabled while it slides away; show re-enables it.
                    seekBar.setEnabled(false);
                }
            });
            animatorSet.start();
        } else {
            // When the panel is already hidden there is nothing to animate, but the view is still
            // told, posted so the callback arrives asynchronously as it does after an animation.
            handler.post(() -> getView().onSeekbarDismiss());
        }
    }

    public void initView(View contentView, int size) {
        blurLayout = contentView.findViewById(IdRes.rl_blur_seekbar);
        seekBar = contentView.findViewById(IdRes.sb_blur_size);
        // The progress is set before the listener is attached, so the initial value does not show
        // the value label or trigger any callback.
        seekBar.setProgress(size);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a finished drag reaches the view; intermediate progress updates just
                // refresh the label.
                getView().onSeekbarChanged(seekBar.getProgress());
                handler.postDelayed(() -> valueText.setVisibility(View.GONE), 500);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(seekBar.getProgress() + "");
                // The first event at progress 0 swaps in the zero thumb; the next event while that
                // thumb is shown restores the normal thumb.
                if (progress == 0 && !thumbSwitched) {
                    thumbSwitched = true;
                    BlurPresenter.this.seekBar.setThumb(AppContextHolder.getAppContext().getResources().getDrawable(DrawableRes.seekbar_thumb_zero));
                } else if (thumbSwitched) {
                    thumbSwitched = false;
                    BlurPresenter.this.seekBar.setThumb(AppContextHolder.getAppContext().getResources().getDrawable(DrawableRes.seekbar_thumb));
                }
            }
        });

        // These lookups happen after the listener is registered, which only works because the
        // setProgress call above fired no callback that reads valueText.
        imageView = contentView.findViewById(IdRes.iv_blur_preview);
        valueText = contentView.findViewById(IdRes.tv_blur_value);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Produces a strong and a light blur of the same image. The radius is width/12 and width/24,
     * each scaled by alpha. For example, at width 1200 and alpha 0.5 the radii are 50 and 25. An
     * alpha of 0 yields radius 0.
     */
    public void applyBlur(final NativeBitmap origin, final float alpha) {
        wrapAlpha = alpha;
        SingleThreadUtil.runInBackground(() -> {
            // A null or recycled origin ends the task with no callback at all.
            if (origin != null && !origin.isRecycled()) {
                NativeBitmap strongBlur = origin.copy();
                NativeBitmap lightBlur = origin.copy();
                BlurProcessor.stackBlur(strongBlur, (int) ((((float) strongBlur.getWidth()) / 12.0f) * alpha));
                BlurProcessor.stackBlur(lightBlur, (int) ((((float) lightBlur.getWidth()) / 24.0f) * alpha));
                // The default mask is the bundled defocus image, used whenever segmentation is
                // unavailable or returns no body mask.
                NativeBitmap mask = MteImageLoader.loadImageFromFileToNativeBitmap("tools/defocus/defocus.jpg", -1);
                if (ImageSegmentExecutor.isAvailable()) {
                    Bitmap bodyMask = ImageSegmentExecutor.getBodyMask(origin, false, 0);
                    if (bodyMask != null) {
                        if (mask != null) {
                            mask.recycle();
                        }
                        // A body mask from segmentation replaces the default mask; the default one
                        // is recycled first.
                        mask = NativeBitmap.createBitmap();
                        mask.setImage(bodyMask);
                    }
                    if (bodyMask != null) {
                        bodyMask.recycle();
                    }
                }
                // This callback is delivered from inside the background task, not on the main
                // thread.
                getView().onProcessResultBitmap(mask, strongBlur, lightBlur);
            }
        });
    }

    public void show() {
        if (blurLayout.getVisibility() == View.GONE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            // The panel becomes visible before the animation starts so the fade-in can be seen,
            // and the slider disabled by hide is enabled again.
            blurLayout.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            ObjectAnimator previewSlide = ObjectAnimator.ofFloat(imageView.getParent().getParent().getParent(), "translationY", 0, DensityUtils.dp2px(activity, 19.0f));
            ObjectAnimator panelSlide = ObjectAnimator.ofFloat(blurLayout, "translationY", 0, DensityUtils.dp2px(activity, 47.0f));
            ObjectAnimator panelFade = ObjectAnimator.ofFloat(blurLayout, "alpha", 0, 1);
            previewSlide.setDuration(300);
            panelSlide.setDuration(300);
            // The fade runs twice as long as the slides, so the panel is still fading in after it
            // has reached its offset.
            panelFade.setDuration(600);
            animatorSet.play(previewSlide).with(panelSlide).with(panelFade);
            animatorSet.start();
        }
    }
}
