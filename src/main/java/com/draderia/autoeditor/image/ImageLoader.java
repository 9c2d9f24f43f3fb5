/*
 * Contract for loading an image from a URI string into an ImageView and for clearing whatever a
 * view is showing.
 */
package com.draderia.autoeditor.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageLoader {

    public void loadImage(Context context, String uri, ImageView view);

    public void clearImage(View view);
}
