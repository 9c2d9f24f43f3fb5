/*
 * Binds layout R.layout.cu, whose root must be a FrameLayout, exposing two text views found under
 * R.id.aoj and R.id.ap_. Callers use inflate, which funnels into bind, or call bind on an existing
 * view. bind checks the two ids in order and throws on the first one that has no view.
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

public final class FrameTwoTextBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @Override
    public View getRoot() {
        return getRootView();
    }

    /**
     * Both parameters are AppCompatTextView, so passing them in the wrong order compiles silently
     * and swaps labelOne with labelTwo.
     */
    private FrameTwoTextBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo) {
        this.rootView = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static FrameTwoTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches by hand. A true attach flag needs a non-null parent for the
     * addView call.
     */
    @NonNull
    public static FrameTwoTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.cu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTwoTextBinding bind(@NonNull View rootView) {
        // Left holding the last id looked up, which is the missing one whenever the block exits by
        // break.
        int id;
        missingId:
        {
            id = R.id.aoj;
            AppCompatTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            // Reached only when aoj was found; if this lookup fails, the reported id is R.id.ap_.
            id = R.id.ap_;
            AppCompatTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            // The root cast to FrameLayout throws ClassCastException for any other root class.
            return new FrameTwoTextBinding((FrameLayout) rootView, labelOne, labelTwo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
