/*
 * Wraps a LinearLayout with two text views as a ViewBinding. The one-argument inflate delegates
 * with no parent and no attach, and the three-argument form inflates and optionally attaches. Both
 * end in bind, which finds the first text and then the second, and builds the binding only if both
 * exist.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class TwoTextItemBinding implements ViewBinding {

    @NonNull
    public final AppCompatTextView firstText;
    @NonNull
    public final AppCompatTextView secondText;
    @NonNull
    private final LinearLayout rootView;

    private TwoTextItemBinding(@NonNull LinearLayout rootView2, @NonNull AppCompatTextView firstText2, @NonNull AppCompatTextView secondText2) {
        this.rootView = rootView2;
        this.firstText = firstText2;
        this.secondText = secondText2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public LinearLayout getRootView() {
        return this.rootView;
    }

    @NonNull
    public static TwoTextItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null for the parent means no parent layout params are generated for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.jd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoTextItemBinding bind(@NonNull View rootView2) {
        // Starts with the first id, so a missing first text is reported under its own name. Once
        // that view is found, i moves to R.id.aob before the second lookup.
        int i = R.id.aoa;
        AppCompatTextView firstText2 = (AppCompatTextView) rootView2.findViewById(R.id.aoa);
        if (firstText2 != null) {
            i = R.id.aob;
            AppCompatTextView secondText2 = (AppCompatTextView) rootView2.findViewById(R.id.aob);
            if (secondText2 != null) {
                // Casting the root to LinearLayout throws ClassCastException if bind is given a
                // view of another type.
                return new TwoTextItemBinding((LinearLayout) rootView2, firstText2, secondText2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
