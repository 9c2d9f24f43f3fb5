/*
 * Shows a short tip text over the camera and hides it again 1500 ms later, on request through
 * SecondTipsBehavior. Each new tip hides the filter component, replaces the text and restarts the
 * delay, so only the latest tip's timer is pending. The pending hide is removed when the component
 * is destroyed. Inflating the container also records the camera guide as shown in AppConfig.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.fragment.behavior.SecondTipsBehavior;
import com.draderia.autoeditor.common.config.AppConfig;

import snapix.photoeditor.photoretouch.editingapps.R;

public class CameraTipsComponent extends BehaviorCameraComponent implements SecondTipsBehavior {
    TextView mTvSecondTips;
    /**
     * Despite its name, this runnable hides the tip; it does nothing if the view is not yet bound
     * or is already hidden.
     */
    private final Runnable mShowSecondTipsRunnable = () -> {
        TextView textView = mTvSecondTips;
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            mTvSecondTips.setVisibility(View.GONE);
        }
    };

    @Override
    public int getLayoutRes(){
        return R.layout.du;
    }

    @Override
    public void initData(Bundle savedInstanceState, Bundle arguments) {
    }

    @Override
    public void initWidgets() {
        mTvSecondTips = (TextView) mRootView.findViewById(R.id.as4);
        mTvSecondTips.setVisibility(View.GONE);
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        if (!AppConfig.isShowCamGuide(getContext())) {
            AppConfig.setShowCamGuide(getContext(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mShowSecondTipsRunnable);
    }

    @Override
    public void showSecondTips(String tips) {
        hideFilterComponent();
        mTvSecondTips.setText(tips);
        mTvSecondTips.setVisibility(View.VISIBLE);
        // Removing before posting means a second tip within 1500 ms stays up for a full 1500 ms
        // instead of being cut short by the earlier timer.
        mHandler.removeCallbacks(mShowSecondTipsRunnable);
        mHandler.postDelayed(mShowSecondTipsRunnable, 1500);
    }
}
