/*
 * Glide-backed image loader shared through one static instance. loadImage does nothing for a null
 * view, a null context or an empty URI, and otherwise fits the image centred inside the view.
 * clearImage cancels and clears Glide's content in a view.
 */
package com.draderia.autoeditor.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ImageLoaderImpl implements ImageLoader {
    public static ImageLoader instance = new ImageLoaderImpl();

    @Override
    public void loadImage(Context context, String uri, ImageView view) {
        if (view == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The same placeholder drawable is shown while loading and on failure.
        Glide.with(context).load(uri).apply(new RequestOptions().centerInside().placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder)).into(view);

    }

    @Override
    public void clearImage(View view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext()).clear(view);
    }
}
