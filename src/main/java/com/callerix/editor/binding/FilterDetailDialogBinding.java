/*
 * Holds typed references to the views of layout R.layout.c7, whose root must be a
 * ConstraintLayout, so callers can reach the title, subtitle, icons, pager, dots, card and labels
 * without looking them up again. A caller either calls inflate, which inflates the layout and
 * passes its root to bind, or calls bind directly on a view already inflated from that layout.
 * bind looks up thirteen children by id in a fixed order and builds the binding only when every
 * one of them is found. Otherwise it throws, naming the first id that was absent. Every field is
 * final, so one binding stays tied to one view tree.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.elrovan.core.app.inject.PagerDotView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class FilterDetailDialogBinding implements ViewBinding {

    /**
     * Kept private with its precise type; getRootView exposes it as a ConstraintLayout and getRoot
     * exposes it as a plain View, and both return this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatImageView iconLeft;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final PagerDotView pagerDots;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final AppCompatImageView iconRight;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    /**
     * Satisfies the ViewBinding contract by delegating to getRootView, so code that holds only the
     * interface gets the same root as code that holds this class.
     */
    @Override
    public View getRoot() {
        return getRootView();
    }

    /**
     * The parameters come in a different order than the fields are declared. Arguments are matched
     * by position, and several of them share the type AppCompatTextView or AppCompatImageView.
     * Swapping two of those at a call site would still compile but would bind the wrong views.
     */
    private FilterDetailDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull CardView cardView,
            @NonNull PagerDotView pagerDots,
            @NonNull FrameLayout frameContainer,
            @NonNull AppCompatImageView iconLeft,
            @NonNull AppCompatImageView iconRight,
            @NonNull ConstraintLayout contentLayout,
            @NonNull LinearLayout linearContainer,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo,
            @NonNull AppCompatTextView labelThree,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cardView = cardView;
        this.pagerDots = pagerDots;
        this.frameContainer = frameContainer;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.contentLayout = contentLayout;
        this.linearContainer = linearContainer;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters from XML are not resolved against
     * any container, and the caller must attach the returned root itself.
     */
    @NonNull
    public static FilterDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FilterDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent still lets the inflater build
        // layout params of the parent's type, and the attach is done by hand on the next line.
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.c7, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterDetailDialogBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id of the
        // lookup that just failed, which the error message needs.
        int id;
        missingId:
        {
            id = R.id.gk;
            // findViewById searches rootView and all its descendants. The result is cast to the
            // declared type, so a view of a different class under this id throws
            // ClassCastException instead of yielding null.
            AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.gp;
            AppCompatTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.kg;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.lq;
            PagerDotView pagerDots = rootView.findViewById(id);
            if (pagerDots == null) {
                break missingId;
            }

            id = R.id.pv;
            FrameLayout frameContainer = rootView.findViewById(id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.up;
            AppCompatImageView iconLeft = rootView.findViewById(id);
            if (iconLeft == null) {
                break missingId;
            }

            id = R.id.uy;
            AppCompatImageView iconRight = rootView.findViewById(id);
            if (iconRight == null) {
                break missingId;
            }

            id = R.id.a19;
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.a1a;
            LinearLayout linearContainer = rootView.findViewById(id);
            if (linearContainer == null) {
                break missingId;
            }

            id = R.id.aod;
            AppCompatTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.aoi;
            AppCompatTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.ap6;
            AppCompatTextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            id = R.id.atm;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout. A view of any other class passed to bind throws
            // ClassCastException here, even after all thirteen lookups have succeeded.
            return new FilterDetailDialogBinding((ConstraintLayout) rootView, titleText, subtitleText,
                    cardView, pagerDots, frameContainer, iconLeft, iconRight, contentLayout,
                    linearContainer, labelOne, labelTwo, labelThree, viewPager);
        }
        // Example: if gk and gp are found but kg is absent, the block exits with id set to
        // R.id.kg, and getResourceName turns that into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
