/*
 * Lists the banner placements, each pairing a config key with a banner size; NONE has an empty key
 * and no size.
 */
package com.draderia.autoeditor.advert2;

public enum AdSlot {
    NONE("", null),
    ALBUM("business_banner_ad_album",AdSlot.BannerSize.BANNER_50),
    SS("business_banner_ad_ss",AdSlot.BannerSize.BANNER_250);

    public enum BannerSize {
        BANNER_50, BANNER_250
    }

    private String adKey;
    private AdSlot.BannerSize bannerSize;
    AdSlot(String key, AdSlot.BannerSize bannerSize) {
        this.adKey = key;
        this.bannerSize = bannerSize;
    }
}
