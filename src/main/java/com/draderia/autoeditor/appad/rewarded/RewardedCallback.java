/*
 * The three outcomes of a rewarded request: rewarded, cancelled or failed.
 */
package com.draderia.autoeditor.appad.rewarded;

public interface RewardedCallback {
    void onRewarded();

    void onUserCanceled();

    void onLoadFailed();
}
