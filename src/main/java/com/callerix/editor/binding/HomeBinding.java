/*
 * Inflates or wraps one layout and resolves its seventeen required child views into public final
 * fields, keeping the ConstraintLayout root private. inflate builds the view tree and passes it to
 * bind. bind looks each child up by id in a fixed order and stops at the first absent one with a
 * NullPointerException naming that id. A finished binding never changes, so callers read its
 * fields instead of repeating findViewById.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.elrovan.core.app.ViewBannerHome;
import com.elrovan.core.app.ViewFilters;
import com.elrovan.core.app.ViewLooks;
import com.elrovan.core.app.payui.HomeIAPBanner;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class HomeBinding implements ViewBinding {

    /**
     * Root of the inflated tree. bind requires it to be a ConstraintLayout, and getRoot and
     * getRootLayout both return this same object.
     */
    private final ConstraintLayout rootView;

    public final AppCompatImageView icon1;

    public final AppCompatImageView icon2;

    public final AppCompatImageView icon3;

    public final AppCompatImageView icon4;

    public final AppCompatTextView footerText;

    public final RelativeLayout bottomBar;

    public final HomeIAPBanner iapBanner;

    public final ViewLooks looks;

    public final ViewBannerHome bannerHome;

    public final View divider;

    public final ViewFilters filtersOne;

    public final ViewFilters filtersTwo;

    public final RelativeLayout headerLayout;

    public final View overlay;

    public final NestedScrollView scrollView;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView titleText;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Private, so bind is the only creator, and bind has already checked every argument for null.
     * Parameters are positional and ordered differently from the field declarations, so any
     * reordering here must be matched in the call inside bind.
     */
    private HomeBinding(ConstraintLayout rootView, RelativeLayout headerLayout, HomeIAPBanner iapBanner,
            View divider, AppCompatImageView icon1, AppCompatImageView icon2, AppCompatImageView icon3,
            AppCompatImageView icon4, View overlay, NestedScrollView scrollView, RelativeLayout bottomBar,
            AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView footerText,
            ViewBannerHome bannerHome, ViewFilters filtersOne, ViewFilters filtersTwo, ViewLooks looks) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.iapBanner = iapBanner;
        this.divider = divider;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.overlay = overlay;
        this.scrollView = scrollView;
        this.bottomBar = bottomBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.bannerHome = bannerHome;
        this.filtersOne = filtersOne;
        this.filtersTwo = filtersTwo;
        this.looks = looks;
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout params and is not
     * attached anywhere.
     */
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false so parent only supplies layout params; attaching is done explicitly
        // below. A true attachToParent calls addView on parent, so parent must then be non-null.
        View root = inflater.inflate(R.layout.aa, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a missing child still throws even though the root has
        // already been added to parent.
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so when the block is left early it names the
        // view that was missing.
        int id;
        // Every break in this labeled block skips the constructor call and falls through to the
        // exception below; only a full run reaches the return. Example: if R.id.bb resolves but
        // R.id.ev does not, id still holds R.id.ev at the break, so the message names that
        // resource and later ids are never checked.
        missingId: {
            id = R.id.bb;
            RelativeLayout header_layout = rootView.findViewById(R.id.bb);
            if (header_layout == null) {
                break missingId;
            }

            id = R.id.ev;
            HomeIAPBanner iapBanner = rootView.findViewById(R.id.ev);
            if (iapBanner == null) {
                break missingId;
            }

            id = R.id.ln;
            View divider = rootView.findViewById(R.id.ln);
            if (divider == null) {
                break missingId;
            }

            id = R.id.v2;
            AppCompatImageView icon1 = rootView.findViewById(R.id.v2);
            if (icon1 == null) {
                break missingId;
            }

            id = R.id.v3;
            AppCompatImageView icon2 = rootView.findViewById(R.id.v3);
            if (icon2 == null) {
                break missingId;
            }

            id = R.id.v9;
            AppCompatImageView icon3 = rootView.findViewById(R.id.v9);
            if (icon3 == null) {
                break missingId;
            }

            id = R.id.vi;
            AppCompatImageView icon4 = rootView.findViewById(R.id.vi);
            if (icon4 == null) {
                break missingId;
            }

            id = R.id.a55;
            View overlay = rootView.findViewById(R.id.a55);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.a5b;
            NestedScrollView scroll_view = rootView.findViewById(R.id.a5b);
            if (scroll_view == null) {
                break missingId;
            }

            id = R.id.a80;
            RelativeLayout title_Layout = rootView.findViewById(R.id.a80);
            if (title_Layout == null) {
                break missingId;
            }

            id = R.id.aoq;
            AppCompatTextView title_text = rootView.findViewById(R.id.aoq);
            if (title_text == null) {
                break missingId;
            }

            id = R.id.aor;
            AppCompatTextView title_sub = rootView.findViewById(R.id.aor);
            if (title_sub == null) {
                break missingId;
            }

            id = R.id.aos;
            AppCompatTextView title_footer = rootView.findViewById(R.id.aos);
            if (title_footer == null) {
                break missingId;
            }

            id = R.id.asz;
            ViewBannerHome bannerHome = rootView.findViewById(R.id.asz);
            if (bannerHome == null) {
                break missingId;
            }

            id = R.id.at0;
            ViewFilters filters1 = rootView.findViewById(R.id.at0);
            if (filters1 == null) {
                break missingId;
            }

            id = R.id.at1;
            ViewFilters filters2 = rootView.findViewById(R.id.at1);
            if (filters2 == null) {
                break missingId;
            }

            id = R.id.at3;
            ViewLooks looks = rootView.findViewById(R.id.at3);
            if (looks == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even when
            // all children were found.
            return new HomeBinding((ConstraintLayout) rootView, header_layout, iapBanner, divider, icon1, icon2, icon3, icon4, overlay, scroll_view, title_Layout, title_text, title_sub, title_footer, bannerHome, filters1, filters2, looks);
        }
        // getResourceName turns the numeric id into its package:type/name form for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
