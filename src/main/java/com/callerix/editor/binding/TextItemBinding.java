/*
 * Wraps a small layout holding one AppCompatTextView under a FrameLayout root. inflate creates the
 * tree and bind resolves the text view, throwing a NullPointerException if it is absent.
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

public final class TextItemBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final AppCompatTextView textView;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    private TextItemBinding(FrameLayout rootView, AppCompatTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    public FrameLayout getRootFrame() {
        return rootView;
    }

    public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false lets parent supply layout params without attaching. A true attachToParent adds the
        // root below, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.n8, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextItemBinding bind(@NonNull View rootView) {
        // With only one child, no id-tracking block is needed: R.id.aq1 is used directly in the
        // error message.
        AppCompatTextView textView = rootView.findViewById(R.id.aq1);
        if (textView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.aq1);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new TextItemBinding((FrameLayout) rootView, textView);
    }
}
