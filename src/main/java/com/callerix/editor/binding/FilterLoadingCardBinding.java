/*
 * Holds typed references to the eight children of layout R.layout.dd under a ConstraintLayout
 * root, including a FilterLoadingView, an image, a badge icon and four text views. Only the
 * three-argument inflate exists here, so a caller always supplies a parent, possibly null, and an
 * attach flag. inflate passes the inflated root to bind, which looks up each child in a fixed
 * order. bind either returns a complete binding or throws a NullPointerException naming the first
 * id it could not find.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.draderia.autoeditor.filter.widget.FilterLoadingView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class FilterLoadingCardBinding implements ViewBinding {

    /**
     * Private, typed root; getRootView and getRoot both return this object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatImageView badgeIcon;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Typed as FilterLoadingView, so the view under R.id.p8 must be that class or a subclass of
     * it, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final FilterLoadingView loadingView;

    /**
     * Returns the same object as getRootView, widened to View for the ViewBinding interface.
     */
    @Override
    public View getRoot() {
        return getRootView();
    }

    /**
     * Argument order differs from field order. Five text and image parameters share types, so a
     * reordered call compiles but misassigns views.
     */
    private FilterLoadingCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView cardView,
            @NonNull AppCompatImageView iconImage,
            @NonNull AppCompatTextView titleText,
            @NonNull FilterLoadingView loadingView,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatImageView badgeIcon,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.loadingView = loadingView;
        this.subtitleText = subtitleText;
        this.badgeIcon = badgeIcon;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static FilterLoadingCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the attach, if wanted, happens through the explicit
        // addView below. Passing a non-null parent still shapes the layout params. A true flag
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterLoadingCardBinding bind(@NonNull View rootView) {
        // Keeps the id of the most recent lookup so the code after the block can report which view
        // was missing.
        int id;
        missingId:
        {
            // R.id.kg is also a CardView in FilterDetailDialogBinding. Each bind searches only its own
            // rootView, so the shared id does not mix the two layouts.
            id = R.id.kg;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.p6;
            AppCompatImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.p7;
            AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.p8;
            FilterLoadingView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.p9;
            AppCompatTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.pb;
            AppCompatImageView badgeIcon = rootView.findViewById(id);
            if (badgeIcon == null) {
                break missingId;
            }

            id = R.id.pd;
            AppCompatTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.at5;
            AppCompatTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root class throws
            // ClassCastException after all the lookups have passed.
            return new FilterLoadingCardBinding((ConstraintLayout) rootView, cardView, iconImage, titleText, loadingView, subtitleText, badgeIcon, labelOne, labelTwo);
        }
        // Example: with kg, p6 and p7 present but p8 absent, id is R.id.p8 at the break, and the
        // exception text ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
