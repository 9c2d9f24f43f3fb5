package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMobAdapter (com.google.android.gms:play-services-ads, not served here): only the key under
 * which network extras are passed in an ad request.
 */
public final class AdMobAdapter {
}
