/*
 * Supplies the billing library's DefaultParams with this app's request values. Locale and language
 * come from LocaleUtils, and the app key and extra parameter come from AppTools. The token and id
 * are fixed strings, and two further values are read from app preferences. serverType resolves to
 * the PRO server through buildLocaleTag.
 */
package com.draderia.autoeditor.purchase.data;

import java.util.Locale;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.library.common.util.LocaleUtils;

import org.dallator.global.billing.net.http.DefaultParams;
import org.dallator.global.billing.net.http.NetConstants;

/**
 * 内购参数获取类
 */
public class PurchaseNetConfig extends DefaultParams {

    /**
     * Returns PRO in every case, and serverType takes its value only from here.
     */
    private NetConstants.ServerType buildLocaleTag() {
        return NetConstants.ServerType.PRO;
    }

    @Override
    protected Locale getLocale() {
        return LocaleUtils.getLocale();
    }

    @Override
    public String appKey() {
        return AppTools.getGoogleAdsId();
    }

    @Override
    public String appToken() {
        return "YOUR_APP_TOKEN";

    }

    @Override
    public String appId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String language() {
        return LocaleUtils.getDefaultLanguage();
    }

    /**
     * Returns the string saved in app preferences under this key, or an empty string when nothing
     * was saved. osVersion below reads its value the same way from a different key.
     */
    @Override
    public String platform() {
        return AppConfig.getPreferences().getString("APP_APPSFLYER_ID", "");
    }

    @Override
    public String osVersion() {
        return AppConfig.getPreferences().getString("APP_FIREBASE_ID", "");
    }

    @Override
    public String extraParam() {
        return AppTools.getGid();
    }

    @Override
    public NetConstants.ServerType serverType() {
        return buildLocaleTag();
    }
}
