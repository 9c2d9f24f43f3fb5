/*
 * Binds one slider entry, showing the Pair's first value as label text and its second value as a
 * drawable resource id. SliderVH assigns this class to every item it builds.
 */
package com.elrovan.core.app.payui.view;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.callerix.editor.binding.IconTextBindingBase;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ItemSliderVH extends BaseContentVH<Pair<String, Integer>> {

    public ItemSliderVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.js);
    }

    @Override
    public void bindView(int position, BaseItem<Pair<String, Integer>> item) {
        if (BaseItem.noDataItem(item)) return;
        Pair<String, Integer> data = item.getData();
        IconTextBindingBase binding = (IconTextBindingBase) getItemBinding();
        binding.label.setText(data.first);
        // The second value must be a valid drawable resource id, because it goes straight to
        // setImageResource.
        binding.icon.setImageResource(data.second);
    }
}
