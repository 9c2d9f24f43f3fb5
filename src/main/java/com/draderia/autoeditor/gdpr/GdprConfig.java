/*
 * Persists the GDPR consent switches and privacy-protocol bookkeeping in a key-value store named
 * "gdpr_config", exposed through one lazily created instance. When nothing is stored, the switch
 * getters fall back to defaults: product, feedback and personalized ads default to on, and CCPA
 * defaults to off. GdprManager's server callback writes the protocol values (accepted version,
 * unread version, force flag and page URL). GdprManager.checkProtocolUpdate reads them back to
 * decide whether a protocol page must be shown. PersonalizationAdapter reads and writes the
 * switches.
 */
package com.draderia.autoeditor.gdpr;

import android.content.Context;

import com.draderia.autoeditor.common.entity.AppStatus;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.MmkvStore;
import org.dallator.library.app.AppUtils;

public class GdprConfig {
    private static GdprConfig instance;
    private MmkvStore prefs;
    /**
     * Returned by getUnreadProtocolVersion until a version has been stored.
     */
    public static int DEFAULT_PROTOCOL_VERSION = 10034;
    /**
     * %s is filled with LocaleUtils.getDefaultLanguage() in GdprManager.checkProtocolUpdate.
     */
    public static String DEFAULT_PROTOCOL_URL = "file:///android_asset/web/ABPrivacyAlert10034%s.html";
    private String PREFS_NAME = "gdpr_config";
    private String KEY_PRODUCT_SWITCH = "gdpr_product_switch";
    private String KEY_FEEDBACK_SWITCH = "gdpr_feedback_and_communication_switch";
    private String KEY_PERSONALIZED_ADS_SWITCH = "gdpr_personalized_ads_switch";
    private String KEY_PERSONALIZED_CCPA_SWITCH = "gdpr_personalized_ccpa_switch";
    private String KEY_PROTOCOL_VERSION = "gdpr_protocol_version";
    private String KEY_UNREAD_PROTOCOL_VERSION = "gdpr_unread_protocol_version";
    private String KEY_FORCE_UPDATE_PROTOCOL = "gdpr_is_force_update_protocol";
    private String KEY_CAN_GET_APP_LISTS = "gdpr_is_can_get_app_lists";
    private String KEY_PROTOCOL_URL = "gdpr_protocol_url";
    private String KEY_USER_CHECKED_OPTION = "is_user_check_gdpr_option";

    /**
     * Creates the instance on the first call, under a class lock and with the application context
     * from AppContextHolder, so that later calls share one store.
     */
    public static GdprConfig getInstance() {
        if (instance == null) {
            synchronized (GdprConfig.class) {
                if (instance == null) {
                    instance = new GdprConfig(AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    private GdprConfig(Context context) {
        this.prefs = new MmkvStore(context, "gdpr_config");
    }

    public void setProtocolVersion(int version) {
        this.prefs.putInt(this.KEY_PROTOCOL_VERSION, version);
    }

    public void setProtocolUrl(String url) {
        this.prefs.putString(this.KEY_PROTOCOL_URL, url);
    }

    public void setForceUpdateProtocol(boolean isForce) {
        this.prefs.putBoolean(this.KEY_FORCE_UPDATE_PROTOCOL, isForce);
    }

    public void setUnreadProtocolVersion(int version) {
        this.prefs.putInt(this.KEY_UNREAD_PROTOCOL_VERSION, version);
    }

    public void setFeedbackSwitch(boolean on) {
        this.prefs.putBoolean(this.KEY_FEEDBACK_SWITCH, on);
    }

    public boolean isFeedbackSwitchOn() {
        return this.prefs.getBoolean(this.KEY_FEEDBACK_SWITCH, true);
    }

    public void setPersonalizedAdsSwitch(boolean on) {
        this.prefs.putBoolean(this.KEY_PERSONALIZED_ADS_SWITCH, on);
    }

    public boolean isPersonalizedAdsOn() {
        return this.prefs.getBoolean(this.KEY_PERSONALIZED_ADS_SWITCH, true);
    }

    public void setPersonalizedCcpaSwitch(boolean on) {
        this.prefs.putBoolean(this.KEY_PERSONALIZED_CCPA_SWITCH, on);
    }

    public boolean isPersonalizedCcpaOn() {
        return this.prefs.getBoolean(this.KEY_PERSONALIZED_CCPA_SWITCH, false);
    }

    public void setProductSwitch(boolean on) {
        this.prefs.putBoolean(this.KEY_PRODUCT_SWITCH, on);
    }

    public boolean isProductSwitchOn() {
        return this.prefs.getBoolean(this.KEY_PRODUCT_SWITCH, true);
    }

    public String getProtocolUrl() {
        // Returns an empty string when no URL has been stored.
        return this.prefs.getString(this.KEY_PROTOCOL_URL, "");
    }

    public int getProtocolVersion() {
        // Returns 0 when nothing is stored; checkProtocolUpdate treats 0 as having no accepted
        // version and shows the bundled protocol page.
        return this.prefs.getInt(this.KEY_PROTOCOL_VERSION, 0);
    }

    public int getUnreadProtocolVersion() {
        return this.prefs.getInt(this.KEY_UNREAD_PROTOCOL_VERSION, DEFAULT_PROTOCOL_VERSION);
    }

    public boolean isForceUpdateProtocol() {
        return this.prefs.getBoolean(this.KEY_FORCE_UPDATE_PROTOCOL, false);
    }

    /**
     * True only when the product switch is off, status is 2, and the previous version's major part
     * is below the current one, with both majors taken as the version code divided by 10000.
     * Example: a previous 1020300 gives 102 and a current 1030000 gives 103, so 102 < 103 returns
     * true; equal majors return false.
     */
    public boolean isProtocolUpdateRequired(AppStatus status) {
        int prevMajorVersion;
        if (isProductSwitchOn() || status.getStatus() != 2 || (prevMajorVersion = status.getPreviousVersion() / 10000) >= AppUtils.getVersionCode() / 10000) {
            return false;
        }
        return true;
    }
}
