/*
 * Binds a layout with a RelativeLayout root that holds a button, two linear containers, an image,
 * a Lottie animation view and three text views. Each inflate path builds the view tree and passes
 * it to bind. bind resolves eight child ids in a fixed order and throws, naming the id, on the
 * first missing view; otherwise each reference is stored once in a final field.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class LottieButtonBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final AppCompatImageView imageView;

    /**
     * View from the Lottie library; the binding only holds the reference and starts no animation.
     */
    @NonNull
    public final LottieAnimationView animationView;

    /**
     * Typed as plain TextView rather than AppCompatTextView, so only TextView methods are
     * available without a cast.
     */
    @NonNull
    public final TextView textView;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final AppCompatTextView firstTextView;

    @NonNull
    public final AppCompatTextView secondTextView;

    private LottieButtonBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton button,
            @NonNull LinearLayout firstLayout, @NonNull AppCompatImageView imageView,
            @NonNull LottieAnimationView animationView, @NonNull TextView textView,
            @NonNull LinearLayout secondLayout, @NonNull AppCompatTextView firstTextView,
            @NonNull AppCompatTextView secondTextView) {
        this.rootView = rootView;
        this.button = button;
        this.firstLayout = firstLayout;
        this.imageView = imageView;
        this.animationView = animationView;
        this.textView = textView;
        this.secondLayout = secondLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless shortcut: no container supplies layout params, and the caller adds getRoot()
     * where it is needed.
     */
    @NonNull
    public static LottieButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater itself is always told not to attach, so attachToParent is honoured by addView
     * after inflation. A true flag requires a non-null parent.
     */
    @NonNull
    public static LottieButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.ae, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LottieButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ge;
            AppCompatButton button = rootView.findViewById(id);
            if (button == null) {
                break missingId;
            }

            id = R.id.j0;
            LinearLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = R.id.vj;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.a1w;
            LottieAnimationView animationView = rootView.findViewById(id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.aso;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.at2;
            LinearLayout secondLayout = rootView.findViewById(id);
            if (secondLayout == null) {
                break missingId;
            }

            id = R.id.at4;
            AppCompatTextView firstTextView = rootView.findViewById(id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.at6;
            AppCompatTextView secondTextView = rootView.findViewById(id);
            if (secondTextView == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; the root must be a RelativeLayout or
            // the cast throws ClassCastException.
            return new LottieButtonBinding((RelativeLayout) rootView, button, firstLayout, imageView,
                    animationView, textView, secondLayout, firstTextView, secondTextView);
        }
        // Converts the failing numeric id to its resource name so the exception message identifies
        // the view by its declared name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
