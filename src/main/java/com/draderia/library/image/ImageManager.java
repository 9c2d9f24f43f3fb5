/*
 * Provides one lazily created, shared ImageManager that forwards every call to a static
 * ImageLoader, which the constructor creates as a GlideImageLoader. Callers get the manager with
 * getInstance and then call its methods, each of which passes its arguments through unchanged.
 * Several methods call a loader method with a different name: loadOverride and loadSized swap
 * targets, and so do loadWithSize and loadSizedBoxed.
 */
package com.draderia.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.draderia.library.image.glide.GlideImageLoader;

public class ImageManager {
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile ImageManager instance;
    private static ImageLoader loader;

    private ImageManager() {
        // The loader is only created when it is still null, so the static field is set once.
        if (loader == null) {
            loader = new GlideImageLoader();
        }
    }

    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each building a manager.
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    public <T> Bitmap loadBitmap(Context context, T model) {
        return loader.loadBitmap(context, model);
    }

    public void onLowMemory(Context context) {
        loader.onLowMemory(context);
    }

    public void onTrimMemory(Context context, int level) {
        loader.onTrimMemory(context, level);
    }

    public void loadResource(Context context, ImageView imageView, int resId, int width, int height, String tag) {
        loader.loadResource(context, imageView, resId, width, height, tag);
    }


    /**
     * Always rounds all four corners; callers that need other corners must use the loader
     * directly.
     */
    public <T> void loadWithCorners(Context context, ImageView imageView, T model, int radius) {
        loader.loadWithCorners(context, imageView, model, radius, CornerType.ALL);
    }

    /**
     * Goes to the loader's loadSized, which in GlideImageLoader circle-crops the image at width x
     * height.
     */
    public <T> void loadOverride(Context context, ImageView imageView, T model, int width, int height, String tag) {
        loader.loadSized(context, imageView, model, width, height, tag);
    }

    /**
     * Goes to loadSizedBoxed, which applies only the placeholder and error resources and no
     * transformation.
     */
    public <T> void loadWithSize(Context context, ImageView imageView, T model, Integer first, Integer second) {
        loader.loadSizedBoxed(context, imageView, model, first, second);
    }

    public <T> void loadWithCallback(Context context, ImageView imageView, T model, Integer first, Integer second, ImageLoadCallback imageLoadCallback) {
        loader.loadWithCallback(context, imageView, model, first, second, imageLoadCallback);
    }

    public <T> void loadDynamic(Context context, ImageView imageView, T model, T secondModel) {
        loader.loadDynamic(context, imageView, model, secondModel);
    }

    public void loadUrl(Context context, ImageView imageView, String url, int width, int height, String tag) {
        loader.loadUrl(context, imageView, url, width, height, tag);
    }

    public <T> void load(Context context, ImageView imageView, T model) {
        loader.load(context, imageView, model);
    }

    /**
     * Goes to the loader's loadOverride, which in GlideImageLoader fits the image inside width x
     * height with centerInside.
     */
    public <T> void loadSized(Context context, ImageView imageView, T model, int width, int height, String tag) {
        loader.loadOverride(context, imageView, model, width, height, tag);
    }

    /**
     * Goes to the loader's loadWithSize, which adds a center crop and a blur.
     */
    public <T> void loadSizedBoxed(Context context, ImageView imageView, T model, Integer first, Integer second) {
        loader.loadWithSize(context, imageView, model, first, second);
    }
}
