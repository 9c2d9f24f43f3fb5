package com.draderia.autoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Transformation;

import java.io.File;

/**
 * Typed wrapper over RequestBuilder. Each public method calls a superclass method and casts the result back,
 * so a chain keeps this class's type. Each cast succeeds only if the superclass returns an
 * ImageRequestBuilder instance; otherwise it throws ClassCastException at run time.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so builders are made by ImageRequestManager.asType, which passes itself as
     * rManager.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager rManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, rManager, transcodeClass, context);
    }

    /**
     * This maps to super.b(float), while thumbnailMultiplier maps to super.d(float). The two are
     * different superclass methods, so one cannot be swapped for the other.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Every public method must call the superclass with the explicit super prefix. The short
        // names are overridden below to route back to these methods, so an unqualified call would
        // recurse until the stack overflows.
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(sizeMultiplier);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(skipMemoryCache);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(strategy);
    }

    /**
     * Despite its name, this takes an h_2 and forwards to super.b(h_2). Listeners are added
     * through addListener.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> requestListener(com.bumptech.glide.Priority priority) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(priority);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> placeholderRes(int res) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(res);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> errorRes(int res) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(res);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> useAnimation(boolean flag) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(flag);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(width, height);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> option(com.bumptech.glide.load.Key key) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(key);
    }

    public <Y> com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> setOptionValue(com.bumptech.glide.load.Option<Y> key, Y value) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(key, value);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> setResourceClass(Class<?> resourceClass) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(resourceClass);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> setEncoderOption(com.bumptech.glide.load.DecodeFormat compressionFormat) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(compressionFormat);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> setTransformation(DownsampleStrategy transformation) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(transformation);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> optionsDefault() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.o();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> centerInside() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.n();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> centerCrop() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.m();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> fitCenter() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.l();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> circleCrop() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.k();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(transformation);
    }

    /**
     * The generic varargs array is only handed on to super.d, which is the reason for suppressing
     * the warnings.
     */
    @SuppressWarnings({"safeVarargs", "unchecked", "varargs"})
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(transformations);
    }

    /**
     * Kept deprecated in step with the c(Transformation[]) override below, which forwards here.
     */
    @Deprecated
    @SuppressWarnings({"unchecked", "varargs"})
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> optionalTransforms(Transformation<Bitmap>... transformations) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(transformations);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.j();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> dontTransition() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.i();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(requestOptions);
    }

    @SuppressWarnings("unchecked")
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(requestListener);
    }

    /**
     * Maps to super.d(RequestBuilder), while thumbnailBuilder maps to super.c(RequestBuilder). Keep the pairing when
     * editing either one.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbRequestBuilder) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(thumbRequestBuilder);
    }

    /**
     * Maps to super.d(Object), while loadWithOptions maps to super.c(Object). These are separate
     * superclass entry points.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> load(Object model) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(model);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> thumbnailBuilder(RequestBuilder<TranscodeType> thumbRequestBuilder) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(thumbRequestBuilder);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> thumbnailMultiplier(float thumbnailMultiplier) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.d(thumbnailMultiplier);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> loadWithOptions(Object model) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.c(model);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.f(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> loadFromString(String string) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(string);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> loadFromFile(File file) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(file);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> loadFromInteger(Integer resourceId) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.b(resourceId);
    }

    /**
     * Backs clone(), p() and q(), so every copy route returns this class.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> copy() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.q();
    }

    // 以下方法覆盖库中的同名方法，转到上面返回本类类型的实现
    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(float sizeMultiplier) {
        // From here on, the superclass's short names are overridden to forward to the public
        // methods above. A call through a RequestBuilder or a_2 reference then still returns this class. The
        // parameter types alone pick the overload, so changing a parameter type breaks the link
        // without any warning.
        return thumbnail(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.request.BaseRequestOptions requestOptions) {
        // Both b(a_2) and c(a_2) end in apply.
        return apply(requestOptions);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.Priority priority) {
        return requestListener(priority);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.load.DecodeFormat compressionFormat) {
        return setEncoderOption(compressionFormat);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(DownsampleStrategy transformation) {
        return setTransformation(transformation);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.load.Key key) {
        return option(key);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.load.Option key, Object value) {
        // Raw override. The value's type is not checked against the key's type parameter before it
        // reaches setOptionValue.
        return setOptionValue(key, value);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(Transformation transformation) {
        // Raw Transformation is passed on as Transformation<Bitmap> without a check.
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public RequestBuilder b(com.bumptech.glide.request.RequestListener requestListener) {
        return addListener(requestListener);
    }

    @Override
    public RequestBuilder b(File file) {
        return loadFromFile(file);
    }

    @Override
    public RequestBuilder b(Integer resourceId) {
        return loadFromInteger(resourceId);
    }

    @Override
    public RequestBuilder b(String string) {
        return loadFromString(string);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions c(int res) {
        return errorRes(res);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions c(Drawable drawable) {
        return error(drawable);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions c(boolean flag) {
        return useAnimation(flag);
    }

    @Override
    @Deprecated
    public com.bumptech.glide.request.BaseRequestOptions c(Transformation[] transformations) {
        return optionalTransforms(transformations);
    }

    @Override
    public RequestBuilder c(com.bumptech.glide.request.BaseRequestOptions requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public RequestBuilder c(RequestBuilder thumbRequestBuilder) {
        return thumbnailBuilder(thumbRequestBuilder);
    }

    @Override
    public RequestBuilder c(Object model) {
        return loadWithOptions(model);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // CloneNotSupportedException is never thrown here, because copying goes through copy().
        return copy();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions d(int res) {
        return placeholderRes(res);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions d(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions d(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions d(Transformation[] transformations) {
        // The raw array is passed to the generic varargs method as is.
        return transforms(transformations);
    }

    @Override
    public RequestBuilder d(float thumbnailMultiplier) {
        return thumbnailMultiplier(thumbnailMultiplier);
    }

    @Override
    public RequestBuilder d(RequestBuilder thumbRequestBuilder) {
        return thumbnail(thumbRequestBuilder);
    }

    @Override
    public RequestBuilder d(Object model) {
        return load(model);
    }

    @Override
    public RequestBuilder f(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions i() {
        return dontTransition();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions j() {
        return dontAnimate();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions k() {
        return circleCrop();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions RequestManager() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions DownsampleStrategy() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions Transformation() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions o() {
        return optionsDefault();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions p() {
        // Both p() and q() lead to copy().
        return copy();
    }

    @Override
    public RequestBuilder q() {
        return copy();
    }
}
