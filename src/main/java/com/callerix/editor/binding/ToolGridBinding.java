/*
 * Binds layout R.layout.b_, whose root must be a LinearLayout, exposing four RelativeLayout cells
 * with four image views and four text views. inflate passes the inflated root to bind, which looks
 * up all twelve ids in a fixed order: cells first, then icons, then labels. bind returns a
 * complete binding only when every lookup succeeds. Otherwise it throws a NullPointerException
 * naming the first id that was not found.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ToolGridBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The field names alone do not tie a cell to an icon or label with the same number. Which icon
     * and label sit inside which cell is set by the layout, not by this class.
     */
    @NonNull
    public final RelativeLayout cellOne;

    @NonNull
    public final RelativeLayout cellTwo;

    @NonNull
    public final RelativeLayout cellThree;

    @NonNull
    public final RelativeLayout cellFour;

    @NonNull
    public final AppCompatImageView iconOne;

    @NonNull
    public final AppCompatImageView iconTwo;

    @NonNull
    public final AppCompatImageView iconThree;

    @NonNull
    public final AppCompatImageView iconFour;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final AppCompatTextView labelFour;

    @Override
    public View getRoot() {
        return getRootView();
    }

    /**
     * Twelve positional parameters in four groups of three shared types; misordering within a
     * group, such as iconTwo and iconThree, compiles but binds the wrong views.
     */
    private ToolGridBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout cellOne,
            @NonNull RelativeLayout cellTwo,
            @NonNull RelativeLayout cellThree,
            @NonNull RelativeLayout cellFour,
            @NonNull AppCompatImageView iconOne,
            @NonNull AppCompatImageView iconTwo,
            @NonNull AppCompatImageView iconThree,
            @NonNull AppCompatImageView iconFour,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo,
            @NonNull AppCompatTextView labelThree,
            @NonNull AppCompatTextView labelFour) {
        this.rootView = rootView;
        this.cellOne = cellOne;
        this.cellTwo = cellTwo;
        this.cellThree = cellThree;
        this.cellFour = cellFour;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ToolGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added with addView after
     * inflating detached.
     */
    @NonNull
    public static ToolGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.b_, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolGridBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        missingId:
        {
            id = R.id.px;
            RelativeLayout cellOne = rootView.findViewById(id);
            if (cellOne == null) {
                break missingId;
            }

            id = R.id.py;
            RelativeLayout cellTwo = rootView.findViewById(id);
            if (cellTwo == null) {
                break missingId;
            }

            id = R.id.pz;
            RelativeLayout cellThree = rootView.findViewById(id);
            if (cellThree == null) {
                break missingId;
            }

            id = R.id.q0;
            RelativeLayout cellFour = rootView.findViewById(id);
            if (cellFour == null) {
                break missingId;
            }

            // Reached only after all four cells have been found, so a missing icon is reported
            // only when no cell is missing.
            id = R.id.va;
            AppCompatImageView iconOne = rootView.findViewById(id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.vb;
            AppCompatImageView iconTwo = rootView.findViewById(id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.vc;
            AppCompatImageView iconThree = rootView.findViewById(id);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.vd;
            AppCompatImageView iconFour = rootView.findViewById(id);
            if (iconFour == null) {
                break missingId;
            }

            id = R.id.aou;
            AppCompatTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.aov;
            AppCompatTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.aow;
            AppCompatTextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            id = R.id.aox;
            AppCompatTextView labelFour = rootView.findViewById(id);
            if (labelFour == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout, even after all twelve
            // children have been found.
            return new ToolGridBinding((LinearLayout) rootView, cellOne, cellTwo, cellThree, cellFour,
                    iconOne, iconTwo, iconThree, iconFour, labelOne, labelTwo, labelThree, labelFour);
        }
        // Example: with all cells and icons present but aow absent, id is R.id.aow, and the
        // message ends with its resource name. labelFour is never looked up in that case.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
