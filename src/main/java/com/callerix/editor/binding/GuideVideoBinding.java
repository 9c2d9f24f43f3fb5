/*
 * Binds layout R.layout.cv, whose root must be a ConstraintLayout. It exposes a Barrier, a card, a
 * frame, two images, a LinearLayout, a text label and a VideoView. inflate passes the inflated
 * root to bind, which checks eight ids in a fixed order and returns a full binding only if every
 * one resolves. Otherwise it throws with the resource name of the first id that had no view. Some
 * ids reused from FilterDetailDialogBinding resolve to views of a different class here, and the
 * class expected is set by this binding alone.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class GuideVideoBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Barrier is a ConstraintLayout helper view; it is looked up by id like any child, so the
     * layout must declare it with R.id.f6.
     */
    @NonNull
    public final Barrier barrier;

    /**
     * Typed as the platform VideoView; the view under R.id.asu must be that class or a subclass.
     */
    @NonNull
    public final VideoView videoView;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final AppCompatImageView iconTwo;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatImageView iconOne;

    @NonNull
    public final LinearLayout linearContainer;

    @Override
    public View getRoot() {
        return getRootView();
    }

    /**
     * Parameters arrive in a different order from the field declarations. The two
     * AppCompatImageView arguments can be swapped without a compile error.
     */
    private GuideVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier,
            @NonNull CardView cardView,
            @NonNull FrameLayout frame,
            @NonNull AppCompatImageView iconOne,
            @NonNull AppCompatImageView iconTwo,
            @NonNull LinearLayout linearContainer,
            @NonNull AppCompatTextView label,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.cardView = cardView;
        this.frame = frame;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.linearContainer = linearContainer;
        this.label = label;
        this.videoView = videoView;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static GuideVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since the manual addView call uses it.
     * Passing a parent with false only affects the layout params.
     */
    @NonNull
    public static GuideVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.cv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideVideoBinding bind(@NonNull View rootView) {
        // Stays set to the id of the failed lookup when the block is left by break.
        int id;
        missingId:
        {
            id = R.id.f6;
            Barrier barrier = rootView.findViewById(id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.kf;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.ps;
            FrameLayout frame = rootView.findViewById(id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.v4;
            AppCompatImageView iconOne = rootView.findViewById(id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.v_;
            AppCompatImageView iconTwo = rootView.findViewById(id);
            if (iconTwo == null) {
                break missingId;
            }

            // R.id.a19 must be a LinearLayout here but a ConstraintLayout in FilterDetailDialogBinding.
            // The expected class is fixed per layout, so a cast failure here means this layout's
            // view changed class.
            id = R.id.a19;
            LinearLayout linearContainer = rootView.findViewById(id);
            if (linearContainer == null) {
                break missingId;
            }

            id = R.id.ap6;
            AppCompatTextView label = rootView.findViewById(id);
            if (label == null) {
                break missingId;
            }

            id = R.id.asu;
            VideoView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; the cast throws ClassCastException otherwise.
            return new GuideVideoBinding((ConstraintLayout) rootView, barrier, cardView, frame, iconOne,
                    iconTwo, linearContainer, label, videoView);
        }
        // Example: if f6, kf and ps are found but v4 is not, the message reports R.id.v4's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
