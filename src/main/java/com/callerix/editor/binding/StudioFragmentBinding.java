/*
 * Declares the data-binding class for one layout: nine view references plus two nullable Boolean
 * variables, which StudioFragmentBindingImpl turns into view visibility. Callers get an instance
 * from inflate, which goes through ViewDataBinding.inflateInternal with the default binding
 * component. They change the variables through the abstract setters rather than by writing the
 * protected fields.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.appad.banner.StudioBannerView;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class StudioFragmentBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final StudioBannerView bannerView;
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout constraintLayout;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    /**
     * Current variable values, read by the subclass when it rebinds; null is allowed and is
     * treated there as false.
     */
    protected Boolean mShowContent;
    protected Boolean mShowLoading;

    protected StudioFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , StudioBannerView bannerView, Barrier barrier, AppCompatImageView imageView, LinearLayout contentLayout
            , ProgressBar loadingBar, RecyclerView recyclerView, ConstraintLayout constraintLayout
            , AppCompatTextView titleText, AppCompatTextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.barrier = barrier;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.loadingBar = loadingBar;
        this.recyclerView = recyclerView;
        this.constraintLayout = constraintLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * In StudioFragmentBindingImpl the value is stored and a rebind is requested, so the view
     * changes on a later binding pass rather than during this call.
     */
    public abstract void setShowContent(@Nullable Boolean showContent);

    public abstract void setShowLoading(@Nullable Boolean showLoading);

    @NonNull
    public static StudioFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a
     * container. The cast requires the binding created for this layout to be a
     * StudioFragmentBinding.
     */
    @NonNull
    @Deprecated
    public static StudioFragmentBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable Object component) {
        return (StudioFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ah
                , null, false, component);
    }

}
