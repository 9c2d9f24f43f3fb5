/*
 * Holds typed references to the views of one layout: six plain views, a ViewCountdownSale, two
 * ShapeableImageView images and a title text. It declares no binding variables, so it only exposes
 * views, and callers work with the public fields directly after inflating. Inflation always goes
 * through the data-binding runtime with a null parent and no attaching, so placing the returned
 * root in a container is left to the caller.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elrovan.core.app.payui.view.ViewCountdownSale;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class CountdownSaleBinding extends ViewDataBinding {
    @NonNull public final View viewTop;

    @NonNull public final View viewBottom;

    @NonNull public final View viewLeft;

    @NonNull public final View viewRight;

    @NonNull public final View viewCenter;

    @NonNull public final View viewOverlay;

    @NonNull public final ViewCountdownSale countdown;

    @NonNull public final ShapeableImageView imageTop;

    @NonNull public final ShapeableImageView imageBottom;

    @NonNull public final AppCompatTextView title;

    protected CountdownSaleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View viewTop, View viewBottom, View viewLeft, View viewRight, View viewCenter,
        View viewOverlay, ViewCountdownSale countdown, ShapeableImageView imageTop,
        ShapeableImageView imageBottom, AppCompatTextView title) {
        // The local field count tells the runtime how many observable fields this binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.viewCenter = viewCenter;
        this.viewOverlay = viewOverlay;
        this.countdown = countdown;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.title = title;
    }

    @NonNull
    public static CountdownSaleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the runtime's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CountdownSaleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null parent the view is not attached, and layout parameters declared on the
        // layout's root element are not resolved against any parent.
        return (CountdownSaleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.gi, null, false, component);
    }
}
