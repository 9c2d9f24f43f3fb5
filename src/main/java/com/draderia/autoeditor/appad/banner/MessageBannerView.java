/*
 * Ties BannerAdView to the "nt_message" key; on attach the parent shows that placement's native ad
 * or hides itself.
 */
package com.draderia.autoeditor.appad.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner slot of the "nt_message" placement.
 */
public class MessageBannerView extends BannerAdView {

    public MessageBannerView(Context context) {
        this(context, null);
    }

    /**
     * Layout inflation calls this two-argument form.
     */
    public MessageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs, "nt_message");
    }
}
