/*
 * Activity that shows a sticker editing fragment in its fragment_featurelab container as soon as
 * its widgets are set up; it reads nothing from the launch bundle.
 */
package com.draderia.autoeditor.featurelab;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.camera.view.fragment.CameraContainer;
import com.draderia.autoeditor.featurelab.sticker.StickerEditFragment;
import com.draderia.library.common.ui.BaseActivity;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureLabEditActivity extends BaseActivity<CameraContainer> {

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_featurelab_edit;
    }

    @Override
    protected void initData(Bundle bundle) {}

    @Override
    protected void initWidgets() {
        showFeatureLabFragment();
    }

    private final void showFeatureLabFragment() {
        StickerEditFragment fragment = new StickerEditFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(t, "supportFragmentManager.beginTransaction()");
        // replace drops any fragment already in the container, and commitAllowingStateLoss lets
        // the commit run even after state is saved, though the change may not survive a restore.
        t.replace(IdRes.fragment_featurelab, fragment).commitAllowingStateLoss();
    }
}
