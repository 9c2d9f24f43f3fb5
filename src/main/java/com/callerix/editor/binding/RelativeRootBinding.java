/*
 * Wraps the root of layout R.layout.co, which must be a RelativeLayout, and exposes no child
 * views. bind checks the root only for null and its class, so it never looks up ids and never
 * throws a missing-view error.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class RelativeRootBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @Override
    public View getRoot() {
        return getRootView();
    }

    private RelativeRootBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static RelativeRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent for the addView call below.
     */
    @NonNull
    public static RelativeRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.co, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeRootBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with the message "rootView"; a non-null view
        // of another class throws ClassCastException at the cast.
        return new RelativeRootBinding((RelativeLayout) Objects.requireNonNull(rootView, "rootView"));
    }
}
