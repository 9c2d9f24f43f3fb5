/*
 * Binds a layout whose root is a CardView and exposes its countdown view and its image view.
 * inflate builds the tree and passes it to bind, which looks up the two views in order and throws
 * on the first one that is missing.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.elrovan.core.app.payui.view.ViewCountdownSale;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class HomeIAPBannerBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ViewCountdownSale countdownSale;

    @NonNull
    public final AppCompatImageView imageView;

    private HomeIAPBannerBinding(@NonNull CardView rootView, @NonNull ViewCountdownSale countdownSale,
            @NonNull AppCompatImageView imageView) {
        this.rootView = rootView;
        this.countdownSale = countdownSale;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * There is only this one overload and no parentless variant. parent is declared non-null, and
     * it only supplies layout params unless attachToParent triggers addView.
     */
    @NonNull
    public static HomeIAPBannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.b5, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * If the countdown view is missing, id still holds R.id.k_ and the image lookup never runs.
     * The root must be a CardView or the cast throws.
     */
    @NonNull
    public static HomeIAPBannerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.k_;
            ViewCountdownSale countdownSale = rootView.findViewById(id);
            if (countdownSale == null) {
                break missingId;
            }

            id = R.id.ur;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            return new HomeIAPBannerBinding((CardView) rootView, countdownSale, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
