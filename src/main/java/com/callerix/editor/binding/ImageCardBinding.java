/*
 * Wraps a ConstraintLayout card holding one ShapeableImageView as a ViewBinding. inflate builds
 * the view tree from the layout resource, optionally adds it to a parent, and hands the root to
 * bind. bind looks up the image by id and constructs the binding. Unlike the data-binding classes
 * here, this class keeps no dirty state.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ImageCardBinding implements ViewBinding {

    @NonNull
    public final ShapeableImageView image;
    @NonNull
    private final ConstraintLayout rootLayout;

    private ImageCardBinding(@NonNull ConstraintLayout rootLayout2, @NonNull ShapeableImageView image2) {
        this.rootLayout = rootLayout2;
        this.image = image2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootLayout;
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with attachToRoot set to false lets the parent supply
        // layout params, while attaching stays under this method's control. When attachToParent is
        // true, the parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.jq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        ShapeableImageView image2 = (ShapeableImageView) rootView.findViewById(R.id.v6);
        if (image2 != null) {
            return new ImageCardBinding((ConstraintLayout) rootView, image2);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.v6)));
    }
}
