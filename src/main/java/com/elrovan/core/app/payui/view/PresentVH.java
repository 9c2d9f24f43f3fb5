/*
 * Binds a promo card. It shows the title and subtitle, places a dot drawable built from count at
 * the start of the title, and fills a ViewPager2 with the entries of indices, linked to a page
 * indicator.
 */
package com.elrovan.core.app.payui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.callerix.editor.binding.PagerBindingBase;
import com.elrovan.core.app.payui.PayUiHelper;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.payui.adapter.PresentAdpater;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PresentVH extends BaseContentVH<PayUiHelper.PromoInfo> {

    public PresentVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.jp);
    }

    @Override
    public void bindView(int position, BaseItem<PayUiHelper.PromoInfo> item) {
        if (BaseItem.noDataItem(item)) return;
        PayUiHelper.PromoInfo data = item.getData();
        PagerBindingBase binding = (PagerBindingBase) getItemBinding();
        binding.secondText.setText(data.title);
        binding.firstText.setText(data.subtitle);
        // The drawable goes on the left of secondText at its intrinsic size.
        GradientDrawable drawable = PayUiHelper.createDotDrawable(context, 12, data.count);
        binding.secondText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Each index is boxed into an Integer. When indices is null, the pager gets an empty list.
        List<Object> links = new ArrayList<>();
        if (data.indices != null) {
            for (int item_index : data.indices) {
                links.add(item_index);
            }
        }

        // context must be a FragmentActivity, since the adapter needs one.
        PresentAdpater adapter = new PresentAdpater((FragmentActivity) context, links);
        binding.pager.setAdapter(adapter);
        // horizontal paging
        binding.pager.setOrientation(0);
        // Attached after the adapter is set, so the indicator sees the page count.
        binding.indicator.setViewPager2(binding.pager);
    }
}
