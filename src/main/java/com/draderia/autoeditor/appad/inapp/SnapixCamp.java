/*
 * Gson model for one entry in the remote campaign JSON array. It maps short JSON keys to readable
 * fields and holds a nested call-to-action style object. Fields missing from the JSON stay null,
 * and priority stays 0. The app id is used both as the package name checked against installed apps
 * and as the banner cache key.
 */
package com.draderia.autoeditor.appad.inapp;

import com.google.gson.annotations.SerializedName;

public class SnapixCamp {
    @SerializedName("id")
    private String appId;
    @SerializedName("name")
    private String appName;
    @SerializedName("body")
    private String appBody;
    @SerializedName("icon")
    private String appIcon;
    @SerializedName("banner_it")
    private String bannerInterstital;
    /**
     * Lower numbers are picked first by CampaignAdController; when missing from the JSON this is
     * 0, which sorts ahead of any positive value.
     */
    @SerializedName("priority")
    private int priority;
    @SerializedName("cta_style")
    private CTAStyle ctaStyle;
    @SerializedName("banner_nt")
    private String bannerNative;
    @SerializedName("link")
    private String appLink;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAppBody() {
        return appBody;
    }

    public void setAppBody(String appBody) {
        this.appBody = appBody;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getBannerInterstital() {
        return bannerInterstital;
    }

    public void setBannerInterstital(String bannerInterstital) {
        this.bannerInterstital = bannerInterstital;
    }

    public String getBannerNative() {
        return bannerNative;
    }

    public void setBannerNative(String bannerNative) {
        this.bannerNative = bannerNative;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public CTAStyle getCtaStyle() {
        return ctaStyle;
    }

    public void setCtaStyle(CTAStyle ctaStyle) {
        this.ctaStyle = ctaStyle;
    }

    /**
     * Maps the "cta_style" object. The text colour and the press and normal values are kept as raw
     * strings, with no parsing in this class.
     */
    public class CTAStyle {
        @SerializedName("text")
        private String text;
        @SerializedName("text_color")
        private String textColor;
        @SerializedName("press")
        private String press;
        @SerializedName("normal")
        private String normal;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getPress() {
            return press;
        }

        public void setPress(String press) {
            this.press = press;
        }

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }
    }
}
