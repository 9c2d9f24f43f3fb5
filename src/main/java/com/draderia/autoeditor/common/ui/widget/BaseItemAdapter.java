package com.draderia.autoeditor.common.ui.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draderia.autoeditor.camera.view.fragment.MagicFragment;

import java.util.List;

/**
 * Base of the beauty item lists: one row layout, items that carry their display options.
 */
public abstract class BaseItemAdapter<T extends MagicFragment.DisplayOptions> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseItemAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
