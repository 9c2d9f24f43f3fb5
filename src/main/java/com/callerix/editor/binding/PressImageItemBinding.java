/*
 * Wraps a FrameLayout item holding a PressImageView and an AppCompatImageView as a ViewBinding.
 * inflate creates the tree, optionally attaches it, and delegates to bind. bind resolves the press
 * image first and the icon second before building the binding.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.elrovan.core.app.inject.PressImageView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class PressImageItemBinding implements ViewBinding {

    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final PressImageView pressImage;
    @NonNull
    private final FrameLayout rootView;

    private PressImageItemBinding(@NonNull FrameLayout rootView2, @NonNull PressImageView pressImage2, @NonNull AppCompatImageView iconImage2) {
        this.rootView = rootView2;
        this.pressImage = pressImage2;
        this.iconImage = iconImage2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public FrameLayout getRootView() {
        return this.rootView;
    }

    @NonNull
    public static PressImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to supply layout params; attaching happens below. When
        // attachToParent is true, the parent must be non-null.
        View root = inflater.inflate(R.layout.jg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PressImageItemBinding bind(@NonNull View rootView2) {
        // i tracks the id being looked up. If the press image is present but the icon is not, the
        // exception names R.id.v7 rather than R.id.uv.
        int i = R.id.uv;
        PressImageView pressImage2 = (PressImageView) rootView2.findViewById(R.id.uv);
        if (pressImage2 != null) {
            i = R.id.v7;
            AppCompatImageView iconImage2 = (AppCompatImageView) rootView2.findViewById(R.id.v7);
            if (iconImage2 != null) {
                return new PressImageItemBinding((FrameLayout) rootView2, pressImage2, iconImage2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
