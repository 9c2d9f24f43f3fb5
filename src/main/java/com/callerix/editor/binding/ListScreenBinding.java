/*
 * Binds a ConstraintLayout screen with a title text, a RecyclerView and two more text views.
 * inflate creates the tree from its layout and passes the root to bind. bind resolves the four
 * views one at a time and throws on the first one that is absent. Only the three-argument inflate
 * exists, so callers always choose the parent and whether to attach.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ListScreenBinding implements ViewBinding {

    @NonNull
    public final AppCompatTextView leftText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatTextView rightText;
    @NonNull
    public final AppCompatTextView titleText;

    private ListScreenBinding(@NonNull ConstraintLayout rootView2, @NonNull AppCompatTextView titleText2, @NonNull RecyclerView recyclerView2, @NonNull AppCompatTextView leftText2, @NonNull AppCompatTextView rightText2) {
        this.rootView = rootView2;
        this.titleText = titleText2;
        this.recyclerView = recyclerView2;
        this.leftText = leftText2;
        this.rightText = rightText2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.n5, parent, false);
        // With attachToParent true, the parent must not be null, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView2) {
        // i always holds the id being searched, so the exception names the first missing view. For
        // example, if the title is found but the RecyclerView is not, i is R.id.aad when the throw
        // runs.
        int i = R.id.oo;
        AppCompatTextView titleText2 = (AppCompatTextView) rootView2.findViewById(R.id.oo);
        if (titleText2 != null) {
            i = R.id.aad;
            RecyclerView recyclerView2 = (RecyclerView) rootView2.findViewById(R.id.aad);
            if (recyclerView2 != null) {
                i = R.id.asy;
                AppCompatTextView leftText2 = (AppCompatTextView) rootView2.findViewById(R.id.asy);
                if (leftText2 != null) {
                    i = R.id.at5;
                    AppCompatTextView rightText2 = (AppCompatTextView) rootView2.findViewById(R.id.at5);
                    if (rightText2 != null) {
                        // The root is cast to ConstraintLayout, so binding a root of a different
                        // type throws ClassCastException.
                        return new ListScreenBinding((ConstraintLayout) rootView2, titleText2, recyclerView2, leftText2, rightText2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
