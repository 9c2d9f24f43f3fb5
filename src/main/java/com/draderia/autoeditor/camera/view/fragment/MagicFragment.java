/*
 * Shows the beauty-effect list for the camera and applies the chosen effects to the live preview.
 * BeautyPresenter is created and attached in onCreate, loads and binds the items to the
 * RecyclerView in initView, and then calls back through CameraBeautyView. Toggle changes go to the
 * BeautyEffectProxy obtained from PVCameraComponent, while skin tone and smoothing go to
 * PVCameraComponent after a lookup in CurveTables. After every change, the btnOri button's
 * visibility is synced through a CameraTipVisibleEvent. Pressing and releasing btnOri posts
 * CameraHintActionEvents.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.camera.view.event.CameraHintActionEvent;
import com.draderia.autoeditor.camera.view.event.CameraTipVisibleEvent;
import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.CameraBeautyView;
import com.draderia.autoeditor.common.curve.CurveTables;
import com.draderia.autoeditor.camera.presenter.BeautyPresenter;
import com.android.component.mvp.fragment.MTComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class MagicFragment extends MTComponent implements View.OnTouchListener, CameraBeautyView {
    ImageButton btnOri;
    RecyclerView mMagicRecyclerView;
    BeautyPresenter mCameraBeautyPresenter;
    /**
     * Cached from the first lookup that finds it and not fetched again after that.
     */
    private BeautyEffectProxy mMTRTEffectRendererProxy;

    private PVCameraComponent mPVCameraComponent;

    @Override
    public int ofLayoutId() {
        return R.layout.eo;
    }

    @Override
    public void initView(View rootView) {
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        btnOri = (ImageButton) rootView.findViewById(R.id.hj);
        btnOri.setOnTouchListener(this);
        mMagicRecyclerView = (RecyclerView) rootView.findViewById(R.id.a2h);
        mCameraBeautyPresenter.loadItems(getContext());
        mCameraBeautyPresenter.bindRecyclerView(mMagicRecyclerView);
        updateBtnOri();
    }

    /**
     * Looks up PVCameraComponent on every call but fetches the render proxy only while the cache
     * is empty; it returns null if neither is available.
     */
    private BeautyEffectProxy getMTRtEffectRender() {
        mPVCameraComponent = getComponent(PVCameraComponent.class);
        if (mPVCameraComponent != null && mMTRTEffectRendererProxy == null) {
            mMTRTEffectRendererProxy = mPVCameraComponent.getRTEffectRender();
        }
        return mMTRTEffectRendererProxy;
    }

    private PVCameraComponent getPVCameraComponent() {
        if (mPVCameraComponent == null) {
            mPVCameraComponent = getComponent(PVCameraComponent.class);
        }

        return mPVCameraComponent;
    }

    private void updateBtnOri() {
        BeautyCameraBehavior behavior = findBehavior(BeautyCameraBehavior.class);
        if (behavior != null) {
            boolean openRender = behavior.isCameraOpenRender();
            // An event is posted only when btnOri's visibility disagrees with the render state.
            // For example, with btnOri GONE and rendering open, an event with true is posted, and
            // this fragment's own onMessageEvent shows the button.
            if (btnOri.getVisibility() == View.VISIBLE != openRender) {
                EventBus.getDefault().post(new CameraTipVisibleEvent(openRender));
            }
        }
    }

    @Override
    public void onWhitenChange(boolean enable) {
        if (getMTRtEffectRender() != null) {
            getMTRtEffectRender().setWhiteTeeth(enable);
        }
        updateBtnOri();
    }

    @Override
    public void onBrightenChange(boolean enable) {
        if (getMTRtEffectRender() != null) {
            getMTRtEffectRender().setBrightEye(enable);
        }
        updateBtnOri();
    }

    @Override
    public void onSkinToneChange(int level) {
        if (getPVCameraComponent() != null) {
            // The level is used directly as an index into CurveTables.offsets, so it must be
            // within that array's bounds.
            getPVCameraComponent().onSkinModeChanged(CurveTables.offsets[level]);
        }
        updateBtnOri();
    }

    @Override
    public void onSmoothChange(int progress) {
        if (getPVCameraComponent() != null) {
            // The progress is used directly as an index into CurveTables.levelPercents, so it must
            // be within that array's bounds.
            getPVCameraComponent().onBeautyLevelChanged(CurveTables.levelPercents[progress]);
        }
        updateBtnOri();
    }

    @Override
    public void onDarkCircleChange(boolean enable) {
        if (getMTRtEffectRender() != null) {
            getMTRtEffectRender().setRemovePouch(enable);
        }
        updateBtnOri();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initView uses it; onCreate runs before the view is
        // created in the fragment lifecycle.
        mCameraBeautyPresenter = new BeautyPresenter();
        mCameraBeautyPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraTipVisibleEvent mEvent) {
        // If btnOri is not bound when an event arrives, the exception is printed and the event is
        // ignored.
        try {
            btnOri.setVisibility(mEvent.visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraBeautyPresenter.loadItems(getContext());
        // Reloads the items and refreshes the list on every resume.
        mCameraBeautyPresenter.refreshAdapter();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.hj) {
            onTouchOri(event);
        }
        // Returns false so the touch is not consumed and the button still gets its normal press
        // handling.
        return false;
    }

    private void onTouchOri(MotionEvent event) {
        int action = event.getAction();
        Logger.logVerbose("onTouchOri: " + action);
        // A down press posts false, while a release or cancel posts true; moves and other actions
        // post nothing.
        if (action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new CameraHintActionEvent(false));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            EventBus.getDefault().post(new CameraHintActionEvent(true));
        }
    }



    /**
     * Mutable holder pairing a level with an enabled flag, starting at level 0 and disabled.
     */
    public static class DisplayOptions {

        public int level = 0;
        public boolean enabled = false;
    }


}
