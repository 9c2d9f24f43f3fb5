/*
 * Implements ImageLoader with Glide, caching every request on disk with DiskCacheStrategy.ALL.
 * Most ImageView loads go through loadInto. It does nothing when the Context is a finishing
 * activity. Otherwise it builds options in buildRequest, taking error and placeholder resources
 * from second and first and any bitmap transformations. It then loads straight into the view, or
 * into a custom target that reports each stage to an ImageLoadCallback. loadResource, loadUrl,
 * loadOverride and loadSized call Glide directly with a fixed override size, loadDynamic loads a
 * model with a second model as its thumbnail, and loadBitmap blocks and returns a decoded Bitmap
 * or null.
 */
package com.draderia.library.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.Logger;
import com.draderia.library.image.CornerType;
import com.draderia.library.image.ImageLoadCallback;
import com.draderia.library.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;

public class GlideImageLoader implements ImageLoader {

    @Override
    public <T> Bitmap loadBitmap(Context context, T model) {
        // Passing 0 for both resource ids means decodeBitmap adds neither an error nor a
        // placeholder drawable.
        return decodeBitmap(context, model, 0, 0);
    }

    /**
     * first and second are resource ids for the placeholder and error drawable, and values of 0 or
     * less are skipped. A null first or second fails on unboxing inside the try, so the result is
     * then null.
     */
    private static <T> Bitmap decodeBitmap(Context context, T model, Integer first, Integer second) {
        Bitmap bitmap = null;
        try {
            // Integer.MIN_VALUE keeps the original image size
            RequestOptions overrideSize = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            if (second > 0) {
                overrideSize = overrideSize.error(second);
            }
            if (first > 0) {
                overrideSize = overrideSize.placeholder(first);
            }
            // submit().get() blocks the calling thread until Glide delivers the bitmap or the load
            // fails.
            bitmap = Glide.with(context).asBitmap().load(model).apply(overrideSize).submit().get();
        } catch (Throwable e) {
            // Any Throwable, whether from the load, the wait or bad arguments, is only logged, and
            // the method returns the still-null bitmap.
            Logger.logInfo("uri = " + model + " e = " + e.getMessage());
        }
        return bitmap;
    }

    @Override
    public void onLowMemory(Context context) {
        Glide.with(context).onLowMemory();
    }

    @Override
    public <T> void load(Context context, ImageView imageView, T model) {
        loadInto(context, imageView, model, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void onTrimMemory(Context context, int level) {
        Glide.with(context).onTrimMemory(level);
    }

    @Override
    public <T> void loadWithCorners(Context context, ImageView imageView, T model, int radius, CornerType cornerType) {
        // CenterCrop runs before the rounding, so the corners are cut on the already cropped
        // image, with a margin of 0 and the caller's radius.
        loadInto(context, imageView, model, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE,
                new CenterCrop(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(radius, 0, toTransformCorner(cornerType)));
    }

    @Override
    public void loadResource(Context context, ImageView imageView, int resId, int width, int height, String tag) {
        // Boxing resId makes Glide treat it as an Android resource model; the view is sized to
        // width x height.
        Glide.with(context).load(Integer.valueOf(resId)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(width, height)).into(imageView);
    }

    @Override
    public void loadUrl(Context context, ImageView imageView, String url, int width, int height, String tag) {
        Glide.with(context).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(width, height)).into(imageView);
    }

    @Override
    public <T> void loadWithSize(Context context, ImageView imageView, T model, Integer first, Integer second) {
        // Blurs with radius 10 and sampling 2 after the center crop. first and second still act as
        // placeholder and error resources.
        loadInto(context, imageView, model, first, second, null, Integer.MIN_VALUE, Integer.MIN_VALUE, new CenterCrop(),
                new jp.wasabeef.glide.transformations.BlurTransformation(10, 2));
    }

    @Override
    public <T> void loadDynamic(Context context, ImageView imageView, T model, T secondModel) {
        loadDynamicSafely(context, imageView, model, secondModel);
    }

    private static <T> void loadDynamicSafely(Context context, ImageView imageView, T model, T secondModel) {
        // When the context is a finishing activity the request is never built and nothing is
        // logged.
        if (!GlideImageLoader.isActivityDestroyed(context)) {
            try {
                // The second model is shown as a thumbnail until the main model finishes, and any
                // Throwable from building or starting the request is logged and dropped.
                buildDrawableRequest(context, model, secondModel).into(imageView);
            } catch (Throwable e) {
                Logger.logInfo("loadDynamicWebpInner fail uri :" + e.getMessage());
            }
        }
    }

    @Override
    public <T> void loadWithCallback(Context context, ImageView imageView, T model, Integer first, Integer second, ImageLoadCallback imageLoadCallback) {
        // Passing a non-null callback makes loadInto use its custom target instead of loading
        // straight into the view.
        loadInto(context, imageView, model, first, second, imageLoadCallback, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * centerInside scales the image to fit within width x height without cropping it.
     */
    @Override
    public <T> void loadOverride(Context context, ImageView imageView, T model, int width, int height, String tag) {
        // Differs from loadSized only in the last call on the options: Transformation() here, k() there.
        Glide.with(context).load((Object) model).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(width, height).centerInside()).into(imageView);
    }

    @Override
    public <T> void loadSized(Context context, ImageView imageView, T model, int width, int height, String tag) {
        // circleCrop crops the image to a circle within the width x height override.
        Glide.with(context).load((Object) model).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(width, height).circleCrop()).into(imageView);
    }

    @Override
    public <T> void loadSizedBoxed(Context context, ImageView imageView, T model, Integer first, Integer second) {
        loadInto(context, imageView, model, first, second, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private static <T> RequestBuilder<Drawable> buildDrawableRequest(Context context, T model, T secondModel) {
        // The thumbnail request carries its own disk-cache options, because options applied to the
        // outer request are not passed down to it.
        return Glide.with(context).asDrawable().load((Object) model).thumbnail(Glide.with(context).asDrawable().load((Object) secondModel).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL));
    }

    private static <T> RequestBuilder<Drawable> buildRequest(Context context, T model, Integer first, Integer second, Transformation<Bitmap>... transformations) {
        // Casting the model to Object selects Glide's general load(Object) overload, whatever T
        // is.
        RequestBuilder<Drawable> request = Glide.with(context).load((Object) model);
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
        // Null or non-positive sizes are skipped. second sets the error drawable and first the
        // placeholder.
        if (second != null && second > 0) {
            options = options.error(second);
        }
        if (first != null && first > 0) {
            options = options.placeholder(first);
        }
        // With an empty varargs array no transform is set, so Glide keeps its default scaling for
        // the view. Example: first=5, second=null and no transformations gives a placeholder only.
        if (transformations.length > 0) {
            options = options.transform(transformations);
        }
        return request.apply(options);
    }

    // Skips loading while the hosting activity is finishing.
    private static boolean isActivityDestroyed(Context context) {
        // A plain Context such as the application context is not an Activity, so this returns
        // false and the load goes ahead.
        return (context instanceof FragmentActivity && ((FragmentActivity) context).isFinishing()) || ((context instanceof Activity) && ((Activity) context).isFinishing());
    }

    private static <T> void loadInto(Context context, final ImageView imageView, T model, Integer first, Integer second,
            final ImageLoadCallback imageLoadCallback, int width, int height, Transformation<Bitmap>... transformations) {
        if (!GlideImageLoader.isActivityDestroyed(context)) {
            // The raw RequestBuilder type lets into() accept the raw ImageViewTarget built below.
            RequestBuilder buildRequest = buildRequest(context, model, first, second, transformations);
            if (imageLoadCallback != null) {
                // Only a Throwable from registering the target is caught. The target itself
                // sets the loaded drawable on imageView.
                try {
                    // ImageViewTarget requires setResource. Here it puts the drawable on the view,
                    // and the overrides below add a callback after each stage's default handling.
                    buildRequest.into(new ImageViewTarget(imageView) {
                        protected void showDrawable(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        protected void setResource(Object drawable) {
                            showDrawable((Drawable) drawable);
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            // The raw-typed override hands the resource to the typed overload so
                            // the drawable reaches the callback.
                            onResourceReady((Drawable) resource, transition);
                        }

                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            // super sets the drawable on the view, through setResource when no
                            // transition takes over, before onSuccess is called.
                            super.onResourceReady(drawable, transition);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onSuccess(drawable, imageView);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            // super shows the error drawable, if one is set, before onFailure gets
                            // the same drawable.
                            super.onLoadFailed(drawable);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onFailure(drawable, imageView);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable drawable) {
                            // super shows the placeholder before onStarted, so the callback sees
                            // the view in its loading state.
                            super.onLoadStarted(drawable);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onStarted(drawable, imageView);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            // super updates the view for the cleared load before onCleared is
                            // called.
                            super.onLoadCleared(drawable);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onCleared(drawable, imageView);
                            }
                        }
                    });
                } catch (Throwable e) {
                    Logger.logInfo("loadImage fail uri :" + e.getMessage());
                }
            } else {
                // Unlike the callback path, this call is not wrapped in a try, so exceptions from
                // into() reach the caller.
                buildRequest.into(imageView);
            }
        }
    }

    /**
     * Maps the library's corner enum to the transformation's enum. A null cornerType throws a
     * NullPointerException at the switch.
     */
    private jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType toTransformCorner(CornerType cornerType) {
        switch (cornerType) {
            case TOP:
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP;
            case BOTTOM:
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.BOTTOM;
            case LEFT:
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.LEFT;
            case RIGHT:
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.RIGHT;
            case TOP_LEFT:
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT;
            case TOP_RIGHT:
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_RIGHT;
            default:
                // ALL, and any value without its own case, rounds every corner.
                return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL;
        }
    }
}
