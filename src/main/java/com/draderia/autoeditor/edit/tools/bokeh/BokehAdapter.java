/*
 * RecyclerView adapter for the bokeh mode tabs. Each row shows the tab's text and icon, and its
 * group view is marked selected when its position matches the one the caller last set.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.util.List;

public final class BokehAdapter extends BaseQuickAdapter<BokehTabInfo, BaseViewHolder> {


    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public BokehAdapter(List<BokehTabInfo> data) {
        super(LayoutRes.bokeh_list_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BokehTabInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, BokehTabInfo item) {
        boolean isSelected = helper.getLayoutPosition() == selectedPosition;
        View bokehGroup = helper.getView(IdRes.bokeh_group);
        bokehGroup.setSelected(isSelected);
        // component3 and component2 are the third and second BokehTabInfo constructor values, the
        // string and the drawable resource.
        helper.setText(IdRes.bokeh_des, item.component3());
        ImageView bokehIcon = helper.getView(IdRes.bokeh_icon);
        bokehIcon.setImageResource(item.component2());
    }


    public final void setSelectedPosition(int position) {
        // A repeated position skips the refresh; otherwise every row is rebound so the old
        // highlight clears and the new one appears.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
