package com.draderia.autoeditor.advert2;

/**
 * Posted on the EventBus when an interstitial shown by AdLoader3 closes.
 */
public class AdInterstitialDismissEvent {
}
