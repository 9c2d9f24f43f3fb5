/*
 * Binds a layout with a FrameLayout root that holds an image, a LinearLayout and a RecyclerView.
 * inflate creates the tree and passes it to bind, which finds the three views in order. The
 * binding is built only when none is missing; otherwise bind throws with the missing id's name.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class RecyclerContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerContainerBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView imageView,
            @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attachment; the returned root stays detached until the caller adds it.
     */
    @NonNull
    public static RecyclerContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent only shapes layout params. When attachToParent is true it must be non-null,
     * because addView is called on it.
     */
    @NonNull
    public static RecyclerContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.b9, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Needs a view tree built from this layout with a FrameLayout root. For example, a tree
     * lacking R.id.a14 fails on the second lookup, after the image view was found, and the
     * exception names that id.
     */
    @NonNull
    public static RecyclerContainerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.r9;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.a14;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.aac;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            return new RecyclerContainerBinding((FrameLayout) rootView, imageView, linearLayout, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
