/*
 * Fills the locale-based hooks of BaseParams from getLocale(), which defaults to
 * Locale.getDefault() and can be overridden. It answers null for extraParam, serverType and slug,
 * so BaseParams maps the first and last to empty strings and SignedRequest picks the server.
 */
package org.dallator.global.billing.net.http;

import android.os.Build;
import android.text.TextUtils;

import app.remote.device.AppInfo;
import com.draderia.autoeditor.common.asset.AppTools;

import java.util.Locale;

public abstract class DefaultParams extends BaseParams {

    // Language, optional script and country joined with "-".
    private String buildLocaleTag() {
        Locale locale = getLocale();
        StringBuffer buffer = new StringBuffer();
        buffer.append(locale.getLanguage());
        buffer.append("-");

        // Script is read only from API 21 on; e.g. "sr", "Latn", "RS" gives "sr-Latn-RS",
        // "en"/"US" gives "en-US", and an empty country leaves "en-".
        if (Build.VERSION.SDK_INT >= 21) {
            String script = locale.getScript();

            if (!TextUtils.isEmpty(script)) {
                buffer.append(script).append("-");
            }
        }

        buffer.append(locale.getCountry());
        return buffer.toString();
    }

    protected Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public String deviceLanguage() {
        return buildLocaleTag();
    }

    @Override
    public String extraParam() {
        return null;
    }

    @Override
    public String regionCode() {
        return getLocale().getCountry();
    }

    @Override
    public NetConstants.ServerType serverType() {
        return null;
    }

    @Override
    public String slug() {
        return null;
    }

    @Override
    public String deviceId() {
        // Takes the first non-empty of the app key, AppTools.getDeviceId() and
        // AppInfo.getDeviceFingerprint().
        String deviceId = getAppKey();

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppTools.getDeviceId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppInfo.getDeviceFingerprint();
        }

        return deviceId;
    }
}
