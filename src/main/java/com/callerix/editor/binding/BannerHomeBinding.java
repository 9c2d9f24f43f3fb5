/*
 * Declares the typed holder for a layout with a button, an image and a text view, plus the
 * BannerItem variable that feeds them. Callers inflate it through the static methods, which hand
 * the layout resource to the data-binding runtime, and then supply data with setBanner. The
 * concrete subclass turns that call into view updates on the next rebind.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrovan.core.app.ViewBannerHome.BannerItem;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class BannerHomeBinding extends ViewDataBinding {
    /**
     * Last banner passed to setBanner, or null until one is set; the subclass reads it on each
     * rebind.
     */
    @Nullable protected BannerItem banner;

    @NonNull public final AppCompatButton button;

    @NonNull public final AppCompatImageView image;

    @NonNull public final AppCompatTextView text;

    protected BannerHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton button, AppCompatImageView image, AppCompatTextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.image = image;
        this.text = text;
    }

    @NonNull
    public static BannerHomeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the app-wide default binding component, so callers need not supply one.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BannerHomeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The runtime inflates R.layout.fr and returns the binding class registered for it, which
        // this cast narrows to the abstract type.
        return (BannerHomeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fr, parent, attachToParent, component);
    }

    public abstract void setBanner(@Nullable BannerItem banner);
}
