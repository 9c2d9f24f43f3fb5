/*
 * Declares the binding for a gallery cell with a thumbnail and a preview image, driven by a
 * MediaLocation variable. The static inflate methods hand the layout to the data-binding runtime;
 * setItem, implemented by the subclass, stores the item and schedules the thumbnail update.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draderia.autoeditor.gallery.album.MediaLocation;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class GalleryItemBinding extends ViewDataBinding {
    /**
     * Item last passed to setItem, or null; the subclass reads its uri when rebinding.
     */
    @Nullable protected MediaLocation item;

    @NonNull public final AppCompatImageView thumbnail;

    /**
     * Nothing in the binding writes to this view, unlike thumbnail; callers update it directly.
     */
    @NonNull public final AppCompatImageView previewImage;

    protected GalleryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView thumbnail, AppCompatImageView previewImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.previewImage = previewImage;
    }

    @NonNull
    public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is true the runtime adds the root to parent during inflation.
        return (GalleryItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.g9, parent, attachToParent, component);
    }

    public abstract void setItem(@Nullable MediaLocation item);
}
