/*
 * Binds two policy links and ignores the item. firstText opens PolicyActivity with true and
 * secondText opens it with false.
 */
package com.elrovan.core.app.payui.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.callerix.editor.binding.DualTextBindingBase;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.policy.PolicyActivity;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PolicyVH extends BaseContentVH<Object> {

    public PolicyVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.jn);
    }

    @Override
    public void bindView(int position, BaseItem<Object> item) {
        DualTextBindingBase binding = (DualTextBindingBase) getItemBinding();
        // The cast runs on click, so context must be an Activity or the tap throws
        // ClassCastException.
        binding.secondText.setOnClickListener(v -> PolicyActivity.launch((Activity) context, false));
        binding.firstText.setOnClickListener(v -> PolicyActivity.launch((Activity) context, true));
    }
}
