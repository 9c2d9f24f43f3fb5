/*
 * Binds layout R.layout.c6, whose root must be a FrameLayout, exposing one text view found under
 * R.id.apg and one inner FrameLayout found under R.id.arc. inflate feeds the inflated root to
 * bind, which returns a binding only when both lookups succeed and otherwise throws naming the
 * missing id.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class FrameTextBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Found by id, so it is a separate view from rootView unless the root itself carries R.id.arc;
     * findViewById also checks the view it is called on.
     */
    @NonNull
    public final FrameLayout frame;

    @Override
    public View getRoot() {
        return getRootView();
    }

    private FrameTextBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatTextView titleText,
            @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.frame = frame;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null because addView is called on it. Passing a
     * parent while inflating with false only supplies layout params.
     */
    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.c6, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        // Holds whichever id was last looked up, so a break leaves it naming the missing view.
        int id;
        missingId:
        {
            id = R.id.apg;
            AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.arc;
            FrameLayout frame = rootView.findViewById(id);
            if (frame == null) {
                break missingId;
            }

            // Casting to FrameLayout throws ClassCastException if the given root is another kind
            // of view.
            return new FrameTextBinding((FrameLayout) rootView, titleText, frame);
        }
        // Example: if apg is found but arc is not, id equals R.id.arc here and its resource name
        // is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
