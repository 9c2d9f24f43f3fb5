/*
 * Binds a layout with a ConstraintLayout root that contains a video view, a card, a list, two
 * images, two texts, three layout containers and a plain View. The inflate overloads create the
 * tree and hand it to bind, which resolves eleven ids in order. bind builds the binding from them,
 * or throws a NullPointerException naming the first id it could not find.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class VideoCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so bind accepts any view class at that id as long as a view exists
     * there.
     */
    @NonNull
    public final View view;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatImageView firstImageView;

    @NonNull
    public final AppCompatImageView secondImageView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final RelativeLayout firstLayout;

    @NonNull
    public final RelativeLayout secondLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView firstTextView;

    @NonNull
    public final AppCompatTextView secondTextView;

    /**
     * A framework VideoView; the binding only stores it, setting no source and starting no
     * playback.
     */
    @NonNull
    public final VideoView videoView;

    /**
     * Private: instances come only from bind, after every reference has been checked for null.
     */
    private VideoCardBinding(@NonNull ConstraintLayout rootView, @NonNull View view, @NonNull CardView cardView,
            @NonNull AppCompatImageView firstImageView, @NonNull AppCompatImageView secondImageView,
            @NonNull LinearLayout linearLayout, @NonNull RelativeLayout firstLayout,
            @NonNull RelativeLayout secondLayout, @NonNull RecyclerView recyclerView,
            @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.view = view;
        this.cardView = cardView;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.linearLayout = linearLayout;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.recyclerView = recyclerView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless inflate; the root is returned unattached, with no container supplying its layout
     * params.
     */
    @NonNull
    public static VideoCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so a given parent only shapes layout params. Attachment, when
     * requested, happens once through addView and needs a non-null parent.
     */
    @NonNull
    public static VideoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.aj, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * findViewById searches rootView and its descendants and returns the first match, so each id
     * must be unique within this tree for the intended view to be picked.
     */
    @NonNull
    public static VideoCardBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.g4;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            id = R.id.kf;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.v4;
            AppCompatImageView firstImageView = rootView.findViewById(id);
            if (firstImageView == null) {
                break missingId;
            }

            id = R.id.v_;
            AppCompatImageView secondImageView = rootView.findViewById(id);
            if (secondImageView == null) {
                break missingId;
            }

            id = R.id.a19;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.a87;
            RelativeLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = R.id.a8t;
            RelativeLayout secondLayout = rootView.findViewById(id);
            if (secondLayout == null) {
                break missingId;
            }

            id = R.id.aao;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.aod;
            AppCompatTextView firstTextView = rootView.findViewById(id);
            if (firstTextView == null) {
                break missingId;
            }

            // R.id.ap6 also appears in ItemListBinding. Each lookup is limited to its own root, so
            // the shared id does not mix views between the two layouts.
            id = R.id.ap6;
            AppCompatTextView secondTextView = rootView.findViewById(id);
            if (secondTextView == null) {
                break missingId;
            }

            id = R.id.asu;
            VideoView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; a tree from a layout with another root class
            // throws ClassCastException here.
            return new VideoCardBinding((ConstraintLayout) rootView, view, cardView, firstImageView,
                    secondImageView, linearLayout, firstLayout, secondLayout, recyclerView, firstTextView,
                    secondTextView, videoView);
        }
        // For example, if R.id.v_ is missing, the card and first image were already found and id
        // was set to R.id.v_ before its lookup, so that name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
