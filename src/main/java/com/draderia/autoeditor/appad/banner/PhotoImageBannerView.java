/*
 * Ties BannerAdView to the "nt_photo" key; on attach the parent shows that placement's native ad
 * or hides itself.
 */
package com.draderia.autoeditor.appad.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner slot of the "nt_photo" placement.
 */
public class PhotoImageBannerView extends BannerAdView {

    public PhotoImageBannerView(Context context) {
        this(context, null);
    }

    /**
     * Layout inflation calls this two-argument form with the XML attributes.
     */
    public PhotoImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs, "nt_photo");
    }
}
