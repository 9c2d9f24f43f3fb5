/*
 * Edit-photo interstitial handler that supplies its ad unit ID and keeps the base showing flag.
 */
package com.draderia.autoeditor.appad.interstitial;

public class EditPhotoInterstitialAd extends BaseInterstitialAd{
    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected String getAdUnitId() {
        return "YOUR_EDIT_PHOTO_INTERSTITIAL_AD_UNIT_ID";
    }
}
