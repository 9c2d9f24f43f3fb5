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
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders are made by ImageRequestManager.as, which passes itself as
     * rManager.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager rManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, rManager, transcodeClass, context);
    }

    /**
     * This maps to super.sizeMultiplier(float), while thumbnail(float) maps to super.thumbnail(float). The two are
     * different superclass methods, so one cannot be swapped for the other.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Every public method must call the superclass with the explicit super prefix. Each one
        // overrides the superclass method of the same name, so an unqualified call would
        // recurse until the stack overflows.
        return (com.draderia.autoeditor.ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    /**
     * Takes a Priority and forwards to super.priority. Listeners are added
     * through addListener.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.priority(priority);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.placeholder(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> placeholder(int res) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.placeholder(res);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.error(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> error(int res) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.error(res);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.useAnimationPool(flag);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.override(width, height);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.signature(key);
    }

    public <Y> com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> key, Y value) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.set(key, value);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.decode(resourceClass);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> format(com.bumptech.glide.load.DecodeFormat compressionFormat) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.format(compressionFormat);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy transformation) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.downsample(transformation);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.optionalCenterCrop();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> centerInside() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.centerInside();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> centerCrop() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.centerCrop();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> fitCenter() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.fitCenter();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> circleCrop() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.circleCrop();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.transform(transformation);
    }

    /**
     * The generic varargs array is only handed on to super.transform, which is the reason for suppressing
     * the warnings.
     */
    @SuppressWarnings({"safeVarargs", "unchecked", "varargs"})
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.transform(transformations);
    }

    /**
     * Kept deprecated in step with the superclass transforms, which it forwards to.
     */
    @Deprecated
    @SuppressWarnings({"unchecked", "varargs"})
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.transforms(transformations);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.dontAnimate();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> dontTransform() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.dontTransform();
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.apply(requestOptions);
    }

    @SuppressWarnings("unchecked")
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.addListener(requestListener);
    }

    /**
     * Maps to super.thumbnail(RequestBuilder), while error(RequestBuilder) maps to super.error(RequestBuilder). Keep the pairing when
     * editing either one.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbRequestBuilder) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.thumbnail(thumbRequestBuilder);
    }

    /**
     * Maps to super.error(Object), while load(Object) maps to super.load(Object). These are separate
     * superclass entry points.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> error(Object model) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.error(model);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> thumbRequestBuilder) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.error(thumbRequestBuilder);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> thumbnail(float thumbnailMultiplier) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.thumbnail(thumbnailMultiplier);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> load(Object model) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.load(model);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.fallback(drawable);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> load(String string) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.load(string);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> load(File file) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.load(file);
    }

    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.load(resourceId);
    }

    /**
     * Overrides clone(), so every copy returns this class.
     */
    public com.draderia.autoeditor.ImageRequestBuilder<TranscodeType> clone() {
        return (com.draderia.autoeditor.ImageRequestBuilder) super.clone();
    }
}
