/*
 * Ties BannerAdView to the "nt_studio" key; on attach the parent shows that placement's native ad
 * or hides itself.
 */
package com.draderia.autoeditor.appad.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner slot of the "nt_studio" placement.
 */
public class StudioBannerView extends BannerAdView {

    public StudioBannerView(Context context) {
        this(context, null);
    }

    /**
     * Layout inflation calls this two-argument form.
     */
    public StudioBannerView(Context context, AttributeSet attrs) {
        super(context, attrs, "nt_studio");
    }
}
