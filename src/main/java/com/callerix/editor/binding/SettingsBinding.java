/*
 * Binds a settings layout with a LinearLayout root: seven ViewItemSetting rows, an icon and a
 * label become public final fields. inflate creates the tree and passes it to bind. bind resolves
 * the nine children in a fixed order and throws a NullPointerException naming the first id that is
 * absent.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.elrovan.core.app.settings.ViewItemSetting;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class SettingsBinding implements ViewBinding {

    /**
     * Root of the tree. bind requires a LinearLayout here, and getRoot and getRootLayout return
     * the same object.
     */
    private final LinearLayout rootView;

    public final ViewItemSetting item1;

    public final ViewItemSetting item2;

    public final ViewItemSetting item3;

    public final ViewItemSetting item4;

    public final ViewItemSetting item5;

    public final ViewItemSetting item6;

    public final ViewItemSetting item7;

    public final AppCompatImageView icon;

    public final AppCompatTextView label;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Private, so only bind creates instances, and it does so only after all nine children were
     * found. Arguments are positional.
     */
    private SettingsBinding(LinearLayout rootView, ViewItemSetting item1, ViewItemSetting item2,
            ViewItemSetting item3, ViewItemSetting item4, ViewItemSetting item5, ViewItemSetting item6,
            ViewItemSetting item7, AppCompatImageView icon, AppCompatTextView label) {
        this.rootView = rootView;
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.item5 = item5;
        this.item6 = item6;
        this.item7 = item7;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no parent-derived layout params.
     */
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; parent only shapes the layout params. When
        // attachToParent is true, addView is called on parent, so it must not be null.
        View root = inflater.inflate(R.layout.a6, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a failed lookup leaves the root already added to parent.
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, when a lookup fails, it holds the failing id.
        int id;
        // Each break jumps past the return to the exception below. Example: items 1 to 4 found and
        // R.id.u_ absent leaves id at R.id.u_; the icon and label are then never looked up.
        missingId: {
            id = R.id.u6;
            ViewItemSetting item1 = rootView.findViewById(R.id.u6);
            if (item1 == null) {
                break missingId;
            }
            id = R.id.u7;
            ViewItemSetting item2 = rootView.findViewById(R.id.u7);
            if (item2 == null) {
                break missingId;
            }
            id = R.id.u8;
            ViewItemSetting item3 = rootView.findViewById(R.id.u8);
            if (item3 == null) {
                break missingId;
            }
            id = R.id.u9;
            ViewItemSetting item4 = rootView.findViewById(R.id.u9);
            if (item4 == null) {
                break missingId;
            }
            id = R.id.u_;
            ViewItemSetting item5 = rootView.findViewById(R.id.u_);
            if (item5 == null) {
                break missingId;
            }
            id = R.id.ua;
            ViewItemSetting item6 = rootView.findViewById(R.id.ua);
            if (item6 == null) {
                break missingId;
            }
            id = R.id.ub;
            ViewItemSetting item7 = rootView.findViewById(R.id.ub);
            if (item7 == null) {
                break missingId;
            }
            id = R.id.up;
            AppCompatImageView icon = rootView.findViewById(R.id.up);
            if (icon == null) {
                break missingId;
            }
            id = R.id.aog;
            AppCompatTextView label = rootView.findViewById(R.id.aog);
            if (label == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the view is not a LinearLayout.
            return new SettingsBinding((LinearLayout) rootView, item1, item2, item3, item4, item5, item6, item7, icon, label);
        }
        // Converts the numeric id to its package:type/name resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
