/*
 * Describes loading images from a generic model into an ImageView or a Bitmap, with variants for
 * fixed sizes, placeholder and error resources, rounded corners, blur, a thumbnail model and
 * lifecycle callbacks. It also takes memory-pressure events so the implementation can trim its
 * caches.
 */
package com.draderia.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoader {

    <T> Bitmap loadBitmap(Context context, T model);

    <T> void load(Context context, ImageView imageView, T model);

    /**
     * In GlideImageLoader, the Integer pairs named first and second in this interface are used as
     * placeholder and error resource ids.
     */
    void loadResource(Context context, ImageView imageView, int resId, int width, int height, String tag);

    <T> void loadWithSize(Context context, ImageView imageView, T model, Integer first, Integer second);

    <T> void loadOverride(Context context, ImageView imageView, T model, int width, int height, String tag);

    <T> void loadWithCorners(Context context, ImageView imageView, T model, int radius, CornerType cornerType);

    <T> void loadWithCallback(Context context, ImageView imageView, T model, Integer first, Integer second,
            ImageLoadCallback imageLoadCallback);

    <T> void loadDynamic(Context context, ImageView imageView, T model, T secondModel);

    void loadUrl(Context context, ImageView imageView, String url, int width, int height, String tag);

    <T> void loadSized(Context context, ImageView imageView, T model, int width, int height, String tag);

    <T> void loadSizedBoxed(Context context, ImageView imageView, T model, Integer first, Integer second);

    /**
     * GlideImageLoader passes both memory hooks straight on to Glide's own handlers.
     */
    void onLowMemory(Context context);

    void onTrimMemory(Context context, int level);
}
