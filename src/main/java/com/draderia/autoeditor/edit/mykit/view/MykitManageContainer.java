/*
 * A component container that only supplies the fragment_mykit_manage layout and is typed to
 * MykitManageConfig. Its view setup and teardown add nothing beyond the base class.
 */
package com.draderia.autoeditor.edit.mykit.view;

import android.view.View;

import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.elrovan.core.LayoutRes;

public final class MykitManageContainer
        extends AbstractComponentContainer<MykitManageConfig> {


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected int ofLayoutId() {
        return LayoutRes.fragment_mykit_manage;
    }
}
