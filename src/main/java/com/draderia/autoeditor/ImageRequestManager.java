/*
 * Hands out typed builders: as creates an ImageRequestBuilder with this manager attached, and the
 * asBitmap, asDrawable and load overrides call the superclass and cast its result to that type.
 * Each of those casts succeeds only if the superclass builds its builder through the overridden
 * as; otherwise it throws ClassCastException. setRequestOptions makes sure the options the manager
 * stores are always an AppRequestOptions.
 */
package com.draderia.autoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class ImageRequestManager extends RequestManager{
    public ImageRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The only place in this document that constructs an ImageRequestBuilder, reaching its
     * package-private constructor.
     */
    public <ResourceType> com.draderia.autoeditor.ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new com.draderia.autoeditor.ImageRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options that are already AppRequestOptions are stored unchanged; any other options are
        // copied onto a fresh AppRequestOptions through apply.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @SuppressWarnings("unchecked")
    public ImageRequestManager addDefaultRequestListener(com.bumptech.glide.request.RequestListener<Object> toAdd) {
        // The cast holds only while the superclass returns this manager for chaining.
        return (ImageRequestManager) super.addDefaultRequestListener(toAdd);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Bitmap> asBitmap() {
        return (com.draderia.autoeditor.ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> asDrawable() {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> load(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> load(String string) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.load(string);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> load(File file) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.load(file);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> load(Object model) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.load(model);
    }

}
