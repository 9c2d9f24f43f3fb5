/*
 * Wraps a panel layout with a LinearLayout root and resolves thirteen children into public final
 * fields: a frame, six images, an item container, a SeekBar and four titles. inflate builds the
 * tree and calls bind. bind looks the children up in a fixed order and throws a
 * NullPointerException naming the first absent id. A successful binding keeps direct references
 * for callers to read.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class PanelAdjustBinding implements ViewBinding {

    /**
     * Root view. bind casts it to LinearLayout, and getRoot and getRootLayout both return it.
     */
    private final LinearLayout rootView;

    public final AppCompatImageView image1;

    public final RelativeLayout itemLayout;

    public final AppCompatTextView title1;

    public final AppCompatTextView title2;

    public final AppCompatTextView title3;

    public final AppCompatTextView title4;

    public final FrameLayout frame;

    public final AppCompatImageView image2;

    public final AppCompatImageView image3;

    public final AppCompatImageView image4;

    public final AppCompatImageView image5;

    public final AppCompatImageView image6;

    public final SeekBar seekBar;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Private, so bind is the only creator and every field is non-null once constructed. Arguments
     * are matched by position, so the parameter order must stay in step with the call in bind.
     */
    private PanelAdjustBinding(LinearLayout rootView, FrameLayout frame, AppCompatImageView image1,
            AppCompatImageView image2, AppCompatImageView image3, AppCompatImageView image4,
            AppCompatImageView image5, AppCompatImageView image6, RelativeLayout itemLayout, SeekBar seekBar,
            AppCompatTextView title1, AppCompatTextView title2, AppCompatTextView title3,
            AppCompatTextView title4) {
        this.rootView = rootView;
        this.frame = frame;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.itemLayout = itemLayout;
        this.seekBar = seekBar;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.title4 = title4;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static PanelAdjustBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only provides layout params. A true attachToParent adds the root
        // below and therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.n7, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after attaching, so a missing child throws with the root already inside
        // parent.
        return bind(root);
    }

    @NonNull
    public static PanelAdjustBinding bind(@NonNull View rootView) {
        // Records the id being looked up; after a break it still names the view that was not
        // found.
        int id;
        // Example: if frame and image1 resolve but R.id.vl does not, the break leaves id equal to
        // R.id.vl, the exception below names it, and the remaining ids are never looked up.
        missingId: {
            id = R.id.q1;
            FrameLayout frame = rootView.findViewById(R.id.q1);
            if (frame == null) {
                break missingId;
            }
            id = R.id.vk;
            AppCompatImageView image1 = rootView.findViewById(R.id.vk);
            if (image1 == null) {
                break missingId;
            }
            id = R.id.vl;
            AppCompatImageView image2 = rootView.findViewById(R.id.vl);
            if (image2 == null) {
                break missingId;
            }
            id = R.id.vm;
            AppCompatImageView image3 = rootView.findViewById(R.id.vm);
            if (image3 == null) {
                break missingId;
            }
            id = R.id.vn;
            AppCompatImageView image4 = rootView.findViewById(R.id.vn);
            if (image4 == null) {
                break missingId;
            }
            id = R.id.vo;
            AppCompatImageView image5 = rootView.findViewById(R.id.vo);
            if (image5 == null) {
                break missingId;
            }
            id = R.id.vp;
            AppCompatImageView image6 = rootView.findViewById(R.id.vp);
            if (image6 == null) {
                break missingId;
            }
            id = R.id.a_e;
            RelativeLayout itemLayout = rootView.findViewById(R.id.a_e);
            if (itemLayout == null) {
                break missingId;
            }
            id = R.id.aav;
            SeekBar seekBar = rootView.findViewById(R.id.aav);
            if (seekBar == null) {
                break missingId;
            }
            id = R.id.ap1;
            AppCompatTextView title1 = rootView.findViewById(R.id.ap1);
            if (title1 == null) {
                break missingId;
            }
            id = R.id.ap2;
            AppCompatTextView title2 = rootView.findViewById(R.id.ap2);
            if (title2 == null) {
                break missingId;
            }
            id = R.id.ap5;
            AppCompatTextView title3 = rootView.findViewById(R.id.ap5);
            if (title3 == null) {
                break missingId;
            }
            id = R.id.ap6;
            AppCompatTextView title4 = rootView.findViewById(R.id.ap6);
            if (title4 == null) {
                break missingId;
            }
            // Reached only when all thirteen lookups succeed. The cast throws ClassCastException
            // if the root is not a LinearLayout.
            return new PanelAdjustBinding((LinearLayout) rootView, frame, image1, image2, image3, image4, image5, image6, itemLayout, seekBar, title1, title2, title3, title4);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
