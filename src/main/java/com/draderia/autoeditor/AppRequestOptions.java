/*
 * Subclasses Glide's RequestOptions and overrides its builder methods only to narrow their return
 * type to AppRequestOptions. A chain such as new AppRequestOptions().centerCrop().override(200,
 * 200) then keeps the subclass type with no casts at the call site. Each override delegates to the
 * superclass and casts the result. The cast holds because those methods return the same object or
 * a clone of it, and Java's clone keeps the runtime class.
 */
package com.draderia.autoeditor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Transformation;

public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide multiplies the target size by this factor, which must be between 0 and 1. For
        // example, 0.5 on a 400 by 300 target loads a 200 by 150 image.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions skipMemoryCache(boolean skip) {
        // true bypasses Glide's in-memory cache for this request. The disk cache is controlled
        // separately by diskCacheStrategy.
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions placeholder(Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions error(Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions override(int w, int h) {
        // Sets the load size in pixels regardless of the target view; override(100, 100) requests
        // a 100 by 100 pixel load.
        return (AppRequestOptions) super.override(w, h);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> AppRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option,
                                 @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions clone() {
        // Returns a copy, so later builder calls on the copy leave this instance unchanged. This
        // matters when one base options object is shared by several requests.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat option) {
        return (AppRequestOptions) super.format(option);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions downsample(@NonNull DownsampleStrategy option) {
        return (AppRequestOptions) super.downsample(option);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    @SafeVarargs
    @SuppressWarnings({"unchecked", "varargs", "deprecation"})
    @Deprecated
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transforms(transformations);
    }

    /**
     * Copies the options set in other onto this object; explicit settings in other take
     * precedence.
     */
    @Override
    @NonNull
    @SuppressWarnings({"unchecked"})
    public AppRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (AppRequestOptions) super.apply(other);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    /**
     * Removes every transformation, including Glide's defaults, so images load without cropping or
     * fitting.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }
}
