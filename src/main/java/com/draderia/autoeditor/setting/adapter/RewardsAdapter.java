/*
 * Binds RewardsData rows to the item_rewards layout, showing each code and a numbered title, and
 * registers btn_action for child-click callbacks. The framework calls the untyped convert, which
 * casts each item and delegates to convertItem.
 */
package com.draderia.autoeditor.setting.adapter;

import com.draderia.autoeditor.setting.entity.RewardsData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class RewardsAdapter extends BaseQuickAdapter {

    public RewardsAdapter(ArrayList<RewardsData> data) {
        super(LayoutRes.item_rewards, data);
        Intrinsics.checkParameterIsNotNull(data, "data");
        addChildClickViewIds(IdRes.btn_action);
    }

    protected void convertItem(BaseViewHolder helper, RewardsData item) {
        Intrinsics.checkParameterIsNotNull(helper, "helper");
        Intrinsics.checkParameterIsNotNull(item, "item");
        String code = item.code;

        helper.setText(IdRes.tv_code, code);
        // The index is appended with no separator, so a title text T and index 3 give T3.
        String text = this.getContext().getString(StringRes.rewards_item_title) + item.index;

        helper.setText(IdRes.tv_title, text);

    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Any item that is not a RewardsData fails here with a ClassCastException.
        convertItem(helper, (RewardsData) item);
    }
}
