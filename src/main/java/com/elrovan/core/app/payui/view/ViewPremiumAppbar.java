/*
 * A top bar holding one pressable image that acts as a back button by calling the host Activity's
 * onBackPressed.
 */
package com.elrovan.core.app.payui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.callerix.editor.binding.PressImageItemBinding;

public class ViewPremiumAppbar extends FrameLayout {

    PressImageItemBinding binding;
    public ViewPremiumAppbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateBinding(context);
    }

    private void inflateBinding(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = PressImageItemBinding.inflate(inflater, this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on each attach, replacing any earlier listener.
        binding.pressImage.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        activity.onBackPressed();
    }
}
