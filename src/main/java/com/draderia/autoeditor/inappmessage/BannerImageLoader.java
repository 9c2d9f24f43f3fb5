package com.draderia.autoeditor.inappmessage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class BannerImageLoader {

    /**
     * Loads the url with a resource image placeholder. Does nothing unless overridden.
     * @param view the image view
     * @param url the banner url
     * @param resource the resource id
     */
    public void loadImageWithResource(ImageView view, String url, int resource) {
    }

    /**
     * Loads the url with a drawable image placeholder. Does nothing unless overridden.
     * @param view the image view
     * @param url the banner url
     * @param drawable the drawable
     */
    public void loadImageWithDrawable(ImageView view, String url, Drawable drawable) {
    }

}
