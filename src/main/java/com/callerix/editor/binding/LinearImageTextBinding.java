/*
 * Binds layout R.layout.fg, whose root must be a LinearLayout, exposing a FrameLayout, two image
 * views and a text label. inflate hands the inflated root to bind, which looks up the four ids in
 * order. bind returns the binding only when all four views exist, or throws naming the first
 * missing one.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class LinearImageTextBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView iconTwo;

    @NonNull
    public final AppCompatImageView iconOne;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final FrameLayout frame;

    @Override
    public View getRoot() {
        return getRootView();
    }

    /**
     * The two AppCompatImageView arguments are positional and share a type, so exchanging iconOne
     * and iconTwo at the call compiles but swaps the fields.
     */
    private LinearImageTextBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frame,
            @NonNull AppCompatImageView iconOne,
            @NonNull AppCompatImageView iconTwo,
            @NonNull AppCompatTextView label) {
        this.rootView = rootView;
        this.frame = frame;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static LinearImageTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The flag is named attached here but acts like attachToParent elsewhere. When it is true,
     * addView is called on parent, so parent must be non-null.
     */
    @NonNull
    public static LinearImageTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        View root = inflater.inflate(R.layout.fg, parent, false);
        if (attached) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearImageTextBinding bind(@NonNull View rootView) {
        // Records the id of each lookup in turn, so after a break it identifies the absent view.
        int id;
        missingId:
        {
            id = R.id.qe;
            FrameLayout frame = rootView.findViewById(id);
            if (frame == null) {
                break missingId;
            }

            // R.id.up is also used in FilterDetailDialogBinding. Both expect an AppCompatImageView, but
            // each lookup is confined to its own root.
            id = R.id.up;
            AppCompatImageView iconOne = rootView.findViewById(id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.ut;
            AppCompatImageView iconTwo = rootView.findViewById(id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.aog;
            AppCompatTextView label = rootView.findViewById(id);
            if (label == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new LinearImageTextBinding((LinearLayout) rootView, frame, iconOne, iconTwo,
                    label);
        }
        // Example: if qe is found but up is not, id is R.id.up and its full resource name ends the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
