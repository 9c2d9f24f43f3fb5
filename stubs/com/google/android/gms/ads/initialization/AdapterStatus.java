package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 */
public interface AdapterStatus {
}
