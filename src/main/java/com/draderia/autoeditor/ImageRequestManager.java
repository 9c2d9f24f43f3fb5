package com.draderia.autoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Request manager whose factory methods return ImageRequestBuilder, so chains started here keep
 * the app's builder type.
 */
public class ImageRequestManager extends RequestManager{
    public ImageRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> com.draderia.autoeditor.ImageRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Every builder made here is tied to this manager.
        return new com.draderia.autoeditor.ImageRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }

    @Override
    protected void a(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options that are already AppRequestOptions pass through unchanged. Any other options are
        // first applied onto a new AppRequestOptions before reaching the superclass.
        if (requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().apply(requestOptions));
        }
    }

    @SuppressWarnings("unchecked")
    public ImageRequestManager addListener(com.bumptech.glide.request.RequestListener<Object> toAdd) {
        return (ImageRequestManager) super.b(toAdd);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Bitmap> asBitmap() {
        return (com.draderia.autoeditor.ImageRequestBuilder<Bitmap>) super.d();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> asDrawable() {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.c();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> loadFromDrawable(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.b(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> loadFromString(String string) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.b(string);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> loadFromFile(File file) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.b(file);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> loadFromInteger(Integer resourceId) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.b(resourceId);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<Drawable> loadFromObject(Object o) {
        return (com.draderia.autoeditor.ImageRequestBuilder<Drawable>) super.b(o);
    }

    // 以下方法覆盖库中的同名方法，转到上面返回本类类型的实现
    @Override
    public RequestBuilder b(Drawable drawable) {
        // These overrides route the superclass's short names to the typed methods above, so calls
        // through an RequestManager reference also yield this class's builders.
        return loadFromDrawable(drawable);
    }

    @Override
    public RequestBuilder b(File file) {
        return loadFromFile(file);
    }

    @Override
    public RequestBuilder b(Class resourceClass) {
        // The raw Class is forwarded to the generic asType.
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder b(Integer resourceId) {
        return loadFromInteger(resourceId);
    }

    @Override
    public RequestBuilder b(Object o) {
        return loadFromObject(o);
    }

    @Override
    public RequestBuilder b(String string) {
        return loadFromString(string);
    }

    @Override
    public RequestManager b(com.bumptech.glide.request.RequestListener toAdd) {
        return addListener(toAdd);
    }

    @Override
    public RequestBuilder c() {
        return asDrawable();
    }

    @Override
    public RequestBuilder d() {
        return asBitmap();
    }

}
