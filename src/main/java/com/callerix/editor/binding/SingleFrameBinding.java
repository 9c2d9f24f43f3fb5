/*
 * Binds layout R.layout.cr, whose root must be a FrameLayout, exposing a single FrameLayout child
 * found under R.id.pu. inflate passes the inflated root to bind, which returns the binding if that
 * child exists and otherwise throws naming R.id.pu.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class SingleFrameBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Resolved through findViewById, which also matches the root itself, so this is the same
     * object as rootView only when the root carries R.id.pu.
     */
    @NonNull
    public final FrameLayout frame;

    @Override
    public View getRoot() {
        return getRootView();
    }

    private SingleFrameBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SingleFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * addView is called on parent when attachToParent is true, so parent must be non-null in that
     * case.
     */
    @NonNull
    public static SingleFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.cr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleFrameBinding bind(@NonNull View rootView) {
        // With a single lookup, a break always leaves id equal to R.id.pu.
        int id;
        missingId:
        {
            id = R.id.pu;
            FrameLayout frame = rootView.findViewById(id);
            if (frame == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new SingleFrameBinding((FrameLayout) rootView, frame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
