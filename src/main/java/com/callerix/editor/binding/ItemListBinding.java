/*
 * Binds a layout with a ConstraintLayout root, an included sub-layout, a list and several text and
 * image views. inflate creates the tree and hands it to bind. bind checks each child id in order
 * and wraps the included view in its own binding. It builds the instance only when every lookup
 * succeeds; otherwise the first missing id is reported by resource name in a NullPointerException.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ItemListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding for the included layout; it is built from the included view rather than from
     * rootView.
     */
    @NonNull
    public final GuideVideoBinding includedLayout;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final AppCompatTextView firstTextView;

    @NonNull
    public final AppCompatTextView secondTextView;

    private ItemListBinding(@NonNull ConstraintLayout rootView, @NonNull GuideVideoBinding includedLayout,
            @NonNull AppCompatImageView imageView, @NonNull RecyclerView recyclerView,
            @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatTextView firstTextView,
            @NonNull AppCompatTextView secondTextView) {
        this.rootView = rootView;
        this.includedLayout = includedLayout;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.constraintLayout = constraintLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; the caller adds getRoot() to a container.
     */
    @NonNull
    public static ItemListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is asked not to attach, so the parent only contributes layout params. When
     * attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static ItemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.ai, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Only the presence of the include view is checked here; its children are bound by
            // GuideVideoBinding.bind.
            id = R.id.l3;
            View includedView = rootView.findViewById(id);
            if (includedView == null) {
                break missingId;
            }
            // Bound right after the presence check and before the remaining lookups, so the nested
            // binding is created even when a later id turns out to be missing.
            GuideVideoBinding includedLayout = GuideVideoBinding.bind(includedView);

            id = R.id.up;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.aad;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.aga;
            ConstraintLayout constraintLayout = rootView.findViewById(id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.aom;
            AppCompatTextView firstTextView = rootView.findViewById(id);
            if (firstTextView == null) {
                break missingId;
            }

            // VideoCardBinding looks up this same id too. Each lookup searches only its own root,
            // so the two layouts do not pick up each other's views.
            id = R.id.ap6;
            AppCompatTextView secondTextView = rootView.findViewById(id);
            if (secondTextView == null) {
                break missingId;
            }

            return new ItemListBinding((ConstraintLayout) rootView, includedLayout, imageView, recyclerView,
                    constraintLayout, firstTextView, secondTextView);
        }
        // Reached only through a break. For example, with no view for R.id.aad, the message names
        // that id and the lookups for R.id.aga onward never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
