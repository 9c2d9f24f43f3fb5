/*
 * Hosts the camera screen's child components in one container fragment, inflating the container
 * layout and keeping the front-flash view and an EGL engine handed in from outside. Activity
 * results are forwarded to every child fragment. Back presses are offered to each added child
 * until one consumes them. A CameraShutterEvent is posted on the event bus once the container's
 * view setup succeeds.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.draderia.autoeditor.camera.view.event.CameraShutterEvent;
import com.draderia.library.common.util.ViewUtils;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.greenrobot.eventbus.EventBus;

public class CameraContainer extends AbstractComponentContainer<CameraContainerConfig> {
    private View mFrontFlash;
    /**
     * Nothing here creates the engine, so it stays null until setEglEngine is called; getEglEngine
     * returns whatever was last set.
     */
    private DefaultEngineImpl eglEngine;

    public DefaultEngineImpl getEglEngine() {
        return this.eglEngine;
    }

    @Override
    protected void initView(View rootView) {
        this.mFrontFlash = rootView.findViewById(IdRes.frontFlash);
    }

    @Override
    protected int ofLayoutId() {
        return LayoutRes.cameraContainer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child fragment gets the same request code, result code and data whether or not it
        // started the request, so a child must ignore codes that are not its own.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Children are tried in the iteration order of mChilds' key set, and the first added child
        // that returns true stops the loop. False means no child handled back, leaving default
        // handling to the caller.
        for (Class<? extends IComponent> cls : this.mChilds.keySet()) {
            MTComponent child = (MTComponent) getComponent(cls);
            if (child.isAdded() && child.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComponentViewCreated(Class<? extends IComponent> cls) {
        super.onComponentViewCreated(cls);
    }

    @Override
    protected void onContainerViewInitSuccess() {
        super.onContainerViewInitSuccess();
        // The event is posted only after the superclass finishes, so subscribers react once the
        // container's views are ready.
        EventBus.getDefault().post(new CameraShutterEvent());
    }

    public void setEglEngine(DefaultEngineImpl eglEngine) {
        this.eglEngine = eglEngine;
    }

    public void setFrontFlashViewVisible(boolean isVisible) {
        ViewUtils.setVisible(isVisible, this.mFrontFlash);
    }
}
