/*
 * Abstract data-binding base for a layout with an image, a ConstraintLayout, a title text view and
 * a WebView. It also declares two bindable values, title and url, that subclasses store and push
 * into the views. The static inflate methods obtain the binding through the data-binding runtime
 * instead of a constructor.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class WebDataBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final WebView webView;

    /**
     * Last values given to setTitle and setUrl; null until set, and read by the subclass when it
     * binds.
     */
    protected String title;
    protected String url;

    /**
     * Views are stored as given, with no null check; the subclass must pass real views.
     */
    protected WebDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView image, ConstraintLayout rootLayout, AppCompatTextView titleView,
            WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.webView = webView;
    }

    public abstract void setTitle(@Nullable String title);

    public abstract void setUrl(@Nullable String url);

    @NonNull
    public static WebDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WebDataBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable Object component) {
        // inflateInternal inflates R.layout.ac with no parent and no attachment, and returns the
        // binding the runtime maps to that layout. The cast assumes that binding is a
        // WebDataBinding.
        return (WebDataBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ac, null, false, component);
    }
}
