/*
 * Receives the stages of an image load into an ImageView (start, success, failure, clearing) along
 * with the drawable shown at each.
 */
package com.draderia.library.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadCallback {
    void onCleared(Drawable drawable, ImageView imageView);

    void onFailure(Drawable drawable, ImageView imageView);

    void onStarted(Drawable drawable, ImageView imageView);

    void onSuccess(Drawable drawable, ImageView imageView);
}
