/*
 * Holds typed references to the views of one layout: a ViewPremiumAppbar, a ConstraintLayout, a
 * ShapeableImageView, a RecyclerView, a FrameLayout container and three text views. It declares no
 * binding variables, so its only job is to expose views. The static inflate methods build it
 * through the data-binding runtime with no parent, which leaves placing the returned root to the
 * caller.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.elrovan.core.app.payui.view.ViewPremiumAppbar;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class PremiumActivityBinding extends ViewDataBinding {
    @NonNull public final ViewPremiumAppbar appbar;

    @NonNull public final ConstraintLayout root;

    @NonNull public final ShapeableImageView image;

    @NonNull public final RecyclerView recyclerView;

    @NonNull public final FrameLayout container;

    @NonNull public final AppCompatTextView primaryText;

    @NonNull public final AppCompatTextView secondaryText;

    @NonNull public final AppCompatTextView footerText;

    protected PremiumActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ViewPremiumAppbar appbar, ConstraintLayout root, ShapeableImageView image,
        RecyclerView recyclerView, FrameLayout container, AppCompatTextView primaryText,
        AppCompatTextView secondaryText, AppCompatTextView footerText) {
        // The local field count tells the runtime how many observable fields this binding watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.root = root;
        this.image = image;
        this.recyclerView = recyclerView;
        this.container = container;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.footerText = footerText;
    }

    @NonNull
    public static PremiumActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the runtime's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PremiumActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Parent is always null and attaching always off, so layout parameters on the layout's
        // root element are not resolved against a parent here.
        return (PremiumActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.a5, null, false, component);
    }
}
