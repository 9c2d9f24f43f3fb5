package com.draderia.autoeditor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Transformation;

/**
 * Every override passes its arguments straight to the superclass and only narrows the return type,
 * so chained calls stay AppRequestOptions. Each cast holds only while the superclass call returns
 * an instance of this class.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(float f) {
        return (AppRequestOptions) super.b(f);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions d(boolean b) {
        return (AppRequestOptions) super.d(b);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.b(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions d(Drawable d) {
        return (AppRequestOptions) super.d(d);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions d(@DrawableRes int i) {
        return (AppRequestOptions) super.d(i);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions c(Drawable d) {
        return (AppRequestOptions) super.c(d);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions c(@DrawableRes int i) {
        return (AppRequestOptions) super.c(i);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions c(boolean b) {
        return (AppRequestOptions) super.c(b);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(int w, int h) {
        return (AppRequestOptions) super.b(w, h);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> AppRequestOptions b(@NonNull com.bumptech.glide.load.Option<Y> option,
                                 @NonNull Y value) {
        return (AppRequestOptions) super.b(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(@NonNull com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.b(key);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions p() {
        return (AppRequestOptions) super.p();
    }

    /**
     * Delegates to p() and never calls Object.clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return p();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.b(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(@NonNull com.bumptech.glide.load.DecodeFormat option) {
        return (AppRequestOptions) super.b(option);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(@NonNull DownsampleStrategy option) {
        return (AppRequestOptions) super.b(option);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions Transformation() {
        return (AppRequestOptions) super.n();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions DownsampleStrategy() {
        return (AppRequestOptions) super.m();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    @Override
    @SafeVarargs
    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    public final AppRequestOptions d(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.d(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    @SafeVarargs
    @SuppressWarnings({"unchecked", "varargs", "deprecation"})
    @Deprecated
    public final AppRequestOptions c(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.c(transformations);
    }

    @Override
    @NonNull
    @SuppressWarnings({"unchecked"})
    public AppRequestOptions b(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (AppRequestOptions) super.b(other);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }
}
