package com.draderia.autoeditor.advert2;

/**
 * Posted on the EventBus when an interstitial shown by UnlockInterstitialLoader closes.
 */
public class AdInterstitialDismissEvent {
}
