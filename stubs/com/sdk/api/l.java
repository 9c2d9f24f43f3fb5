package com.sdk.api;

/**
 * Stand-in for the listener type of an unidentified ADX interstitial ad SDK (com.sdk.api, no artifact known).
 * The project's code overrides none of its callbacks.
 */
public abstract class l {
}
