/*
 * Countdown overlay for timed shots. startTimingTakingPicture hands the seconds to a
 * CameraCenterPresenter, and showTimeView draws a remaining second as a digit image with a hint
 * animation. endTimeView hides the digit and asks the bottom behavior to take the picture. The
 * presenter is created and attached to this view in onCreate, and isStartTiming and clearTiming
 * query and stop it.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.draderia.autoeditor.camera.view.fragment.behavior.TimingBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.CameraCenterView;
import com.draderia.autoeditor.camera.presenter.CameraCenterPresenter;

import snapix.photoeditor.photoretouch.editingapps.R;

public class CameraCenterComponent extends BehaviorCameraComponent implements CameraCenterView, TimingBehavior {

    @Override
    public int getLayoutRes() {
        return R.layout.dq;
    }

    @Override
    public void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    ImageView mIvTimingText;
    CameraCenterPresenter mPresenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mPresenter = new CameraCenterPresenter();
        mPresenter.attachView(this);
    }

    /**
     * The bottom component calls this after each capture attempt, so a finished or refused shot
     * also stops the countdown.
     */
    @Override
    public void clearTiming() {
        mPresenter.stopTiming();
    }

    @Override
    public void endTimeView() {
        if (mIvTimingText != null) {
            mIvTimingText.clearAnimation();
            mIvTimingText.setVisibility(View.GONE);
        }
        // Hands off to the bottom behavior's takePicture, which in CameraBottomComponent also
        // clears the timing.
        mCameraBottomBehavior.takePicture();
    }

    private Animation mTimingHint;

    @Override
    public void initWidgets() {
        mIvTimingText = mRootView.findViewById(R.id.zq);
        mTimingHint = AnimationUtils.loadAnimation(mActivity, R.anim.an);
    }

    @Override
    public boolean isStartTiming() {
        return mPresenter.isRunning();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // Pausing stops the presenter and hides any digit left on screen; mIvTimingText must
        // already have been set in initWidgets.
        mIvTimingText.clearAnimation();
        mIvTimingText.setVisibility(View.GONE);
    }

    @Override
    public void showTimeView(int timeSecond) {
        // Skipped when the fragment is not added. Only values 1 to 5 change the image; any other
        // value keeps the last digit but still replays the animation.
        if (!isAdded()) return;

        if (mIvTimingText != null) {
            if (mIvTimingText.getVisibility() != View.VISIBLE) {
                mIvTimingText.setVisibility(View.VISIBLE);
            }
            if (timeSecond == 1) {
                mIvTimingText.setImageResource(R.drawable.a95);
            } else if (timeSecond == 2) {
                mIvTimingText.setImageResource(R.drawable.a96);
            } else if (timeSecond == 3) {
                mIvTimingText.setImageResource(R.drawable.a97);
            } else if (timeSecond == 4) {
                mIvTimingText.setImageResource(R.drawable.a98);
            } else if (timeSecond == 5) {
                mIvTimingText.setImageResource(R.drawable.a99);
            }
            mIvTimingText.clearAnimation();
            mIvTimingText.startAnimation(mTimingHint);
        }
    }

    @Override
    public void startTimingTakingPicture(int second) {
        mPresenter.startTiming(second);
    }
}
