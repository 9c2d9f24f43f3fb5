/*
 * A FrameLayout that inflates its content through ItemFrameBinding at construction and attaches it
 * as its own child.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.callerix.editor.binding.ItemFrameBinding;

public class ViewItemPremiumEdit extends FrameLayout {

    /**
     * Package-private, so only classes in this package can reach the inflated children through it.
     */
    ItemFrameBinding binding;

    public ViewItemPremiumEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    private void initBinding(Context context) {
        binding = ItemFrameBinding.inflate(LayoutInflater.from(context), this, true);
    }

}
