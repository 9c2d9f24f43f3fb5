/*
 * Holds splash-ad state in a singleton that both instance and INSTANCE refer to. Its fields are
 * static, so every caller shares one splash ad, one listener and one enabled flag, which starts
 * out true.
 */
package com.draderia.autoeditor.advert2;

import kotlin.jvm.internal.Intrinsics;

public final class AdSplashManager {
    private static com.google.android.gms.ads.formats.UnifiedNativeAd splashAd;
    private static com.google.android.gms.ads.AdListener splashListener;
    public static final AdSplashManager instance;
    public static final AdSplashManager INSTANCE;
    private static final String tag;
    private static boolean enabled;

    public final com.google.android.gms.ads.formats.UnifiedNativeAd getSplashAd() {
        return splashAd;
    }

    /**
     * Writes the static flag, so the setting applies to every caller.
     */
    public final void setEnabled(boolean enabled) {
        AdSplashManager.enabled = enabled;
    }

    public final void clearSplashAd() {
        splashListener = null;
    }

    private AdSplashManager() {
    }

    static {
        AdSplashManager manager = new AdSplashManager();
        instance = manager;
        INSTANCE = manager;
        String simpleName = AdSplashManager.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "AdSplashCustomManager::class.java.simpleName");
        tag = simpleName;
        enabled = true;
    }
}
