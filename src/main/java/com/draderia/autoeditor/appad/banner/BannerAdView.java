package com.draderia.autoeditor.appad.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.draderia.autoeditor.appad.nativead.NativeAdManager;
import com.elrovan.core.CoreConfig;

/**
 * Banner slot of a screen. When attached it shows the native ad loaded for its placement; it is
 * gone when ads are off or no ad is loaded.
 */
public class BannerAdView extends FrameLayout {

    private final String placement;

    public BannerAdView(Context context, AttributeSet attrs, String placement) {
        super(context, attrs);
        this.placement = placement;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (CoreConfig.isAdsDisabled() || !NativeAdManager.INSTANCE.isAdReady(placement)) {
            setVisibility(GONE);
            return;
        }
        NativeAdManager.INSTANCE.showAd(this, placement);
        setVisibility(VISIBLE);
    }
}
