/*
 * Declares the binding for a tutorial cell with a frame, an icon and a title, driven by two
 * variables: the TutorialItem to show and the ItemClickListener that receives clicks. Callers
 * inflate it with the static methods, then call setModel and setListener in either order. The
 * subclass records which one changed and applies it on the next rebind.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrovan.core.app.TutorialActivity.ItemClickListener;
import com.elrovan.core.app.tutorial.TutorialItem;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Tutorial item showing an icon and a title.
 */
public abstract class TutorialItemBinding extends ViewDataBinding {
    /**
     * Item currently shown, or null; the subclass reads it both when binding views and when a
     * click arrives.
     */
    @Nullable protected TutorialItem model;

    /**
     * Receiver of clicks; when null, clicks are dropped.
     */
    @Nullable protected ItemClickListener listener;

    /**
     * The subclass locates this FrameLayout by id; the layout's actual root is a separate
     * ConstraintLayout held there.
     */
    @NonNull public final FrameLayout root;

    @NonNull public final AppCompatImageView icon;

    @NonNull public final AppCompatTextView title;

    protected TutorialItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout root, AppCompatImageView icon, AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    @NonNull
    public static TutorialItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TutorialItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The runtime inflates R.layout.g_ and returns its registered binding class, which the
        // cast narrows to this type.
        return (TutorialItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.g_, parent, attachToParent, component);
    }

    public abstract void setModel(@Nullable TutorialItem model);

    public abstract void setListener(@Nullable ItemClickListener listener);
}
