/*
 * Holds typed references to the views of one inflated layout whose root is a RelativeLayout, so
 * callers can use them without doing their own lookups. Both inflate overloads build the view tree
 * and hand it to bind. bind looks up twelve child views by id in a fixed order and passes them,
 * with the root, to the private constructor. The first missing id stops the lookup and is thrown
 * as an exception naming that resource, so a binding is only built when every reference is
 * non-null.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.elrovan.core.app.RateBannerView;
import com.elrovan.core.app.payui.HomeIAPBanner;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class HomeBannerBinding implements ViewBinding {
    /**
     * The root is the view given to bind, cast to RelativeLayout there; it stays private and is
     * reached through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout firstLayout;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final RateBannerView rateBannerView;

    @NonNull
    public final AppCompatTextView firstTextView;

    @NonNull
    public final AppCompatTextView secondTextView;

    @NonNull
    public final AppCompatImageView firstImageView;

    @NonNull
    public final AppCompatImageView secondImageView;

    @NonNull
    public final RelativeLayout secondLayout;

    @NonNull
    public final RelativeLayout thirdLayout;

    @NonNull
    public final RelativeLayout fourthLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final HomeIAPBanner iapBanner;

    /**
     * Private, so bind is the only way to get an instance and every argument has already passed
     * its null check.
     */
    private HomeBannerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout firstLayout,
            @NonNull Guideline guideline, @NonNull RateBannerView rateBannerView,
            @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView,
            @NonNull AppCompatImageView firstImageView, @NonNull AppCompatImageView secondImageView,
            @NonNull RelativeLayout secondLayout, @NonNull RelativeLayout thirdLayout,
            @NonNull RelativeLayout fourthLayout, @NonNull NestedScrollView scrollView,
            @NonNull HomeIAPBanner iapBanner) {
        this.rootView = rootView;
        this.firstLayout = firstLayout;
        this.guideline = guideline;
        this.rateBannerView = rateBannerView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.scrollView = scrollView;
        this.iapBanner = iapBanner;
    }

    /**
     * Returns the same root each call; the binding never inflates again.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the caller has to add getRoot() to a
     * container.
     */
    @NonNull
    public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so a non-null parent only supplies layout params.
     * When attachToParent is true the view is attached once, through addView, and parent must then
     * be non-null because addView is called on it.
     */
    @NonNull
    public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.ad, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Works on any view tree that already holds this layout, whether it was inflated here or
     * elsewhere. findViewById searches the root and its descendants, and the root itself must be a
     * RelativeLayout or the final cast throws ClassCastException.
     */
    @NonNull
    public static HomeBannerBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds exactly the id of the view that
        // was not found.
        int id;
        // Each failed lookup breaks out of this labelled block, and only the return at its end
        // leaves it normally, so the code after the block runs only on failure.
        missingId:
        {
            id = R.id.bb;
            RelativeLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = R.id.df;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.ew;
            RateBannerView rateBannerView = rootView.findViewById(id);
            if (rateBannerView == null) {
                break missingId;
            }

            id = R.id.gm;
            AppCompatTextView firstTextView = rootView.findViewById(id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.gn;
            AppCompatTextView secondTextView = rootView.findViewById(id);
            if (secondTextView == null) {
                break missingId;
            }

            id = R.id.tl;
            AppCompatImageView firstImageView = rootView.findViewById(id);
            if (firstImageView == null) {
                break missingId;
            }

            id = R.id.vf;
            AppCompatImageView secondImageView = rootView.findViewById(id);
            if (secondImageView == null) {
                break missingId;
            }

            id = R.id.a91;
            RelativeLayout secondLayout = rootView.findViewById(id);
            if (secondLayout == null) {
                break missingId;
            }

            id = R.id.a9y;
            RelativeLayout thirdLayout = rootView.findViewById(id);
            if (thirdLayout == null) {
                break missingId;
            }

            id = R.id.a_y;
            RelativeLayout fourthLayout = rootView.findViewById(id);
            if (fourthLayout == null) {
                break missingId;
            }

            id = R.id.aeq;
            NestedScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.asx;
            HomeIAPBanner iapBanner = rootView.findViewById(id);
            if (iapBanner == null) {
                break missingId;
            }

            return new HomeBannerBinding((RelativeLayout) rootView, firstLayout, guideline, rateBannerView,
                    firstTextView, secondTextView, firstImageView, secondImageView, secondLayout, thirdLayout,
                    fourthLayout, scrollView, iapBanner);
        }
        // getResourceName turns the numeric id into its full resource name for the message. For
        // example, if the third lookup fails, id was last set to R.id.ew, and that name is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
