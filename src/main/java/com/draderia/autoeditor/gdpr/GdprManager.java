/*
 * Decides whether a privacy-protocol page must be shown, and turns analytics collection on or off
 * according to consent. checkProtocolUpdate answers from values already in GdprConfig and, in the
 * same call, asks the server for a newer protocol. The reply only updates GdprConfig, so it
 * affects the next call rather than the current result. The whole check is skipped when the
 * feature flag makes isGdprRequired false.
 */
package com.draderia.autoeditor.gdpr;

import android.content.Context;

import com.draderia.autoeditor.common.config.FeatureFlags;
import com.draderia.autoeditor.debug.FunctionSwitches;
import com.draderia.autoeditor.network.BusinessUtils;
import com.draderia.autoeditor.network.ResponseCallback;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringConcatUtils;
import com.draderia.library.common.util.TimeLogUtils;
import com.draderia.library.http.HttpRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

import org.dallator.library.gidsdk.GidSdkImpl;
import com.draderia.library.common.network.NetworkUtils;

public final class GdprManager {
    private static final String LOG_TAG_PREFIX = "GDPR_SDK_";

    /**
     * Returns null when no page is needed; otherwise returns a ProtocolData with status 1 that
     * carries the unread version and the URL to display. Example: stored 10034, unread 10050, the
     * force flag set and the network up give the stored server URL with version 10050.
     */
    public static final ProtocolData checkProtocolUpdate(Context context) {
        ProtocolData result = null;
        if (isGdprRequired()) {
            int protocolVersion = GdprConfig.getInstance().getProtocolVersion();
            int unreadProtocolVersion = GdprConfig.getInstance().getUnreadProtocolVersion();
            ProtocolData protocolData = new ProtocolData();
            protocolData.setStatus(1);
            ProtocolInfo protocolInfo = new ProtocolInfo();
            protocolInfo.setVersion(unreadProtocolVersion);
            protocolData.setInfo(protocolInfo);
            if (protocolVersion == 0) {
                // With no stored version, the bundled asset page is returned even when offline,
                // without looking at the force flag.
                protocolInfo.setUrl(String.format(GdprConfig.DEFAULT_PROTOCOL_URL, Arrays.copyOf(new Object[]{LocaleUtils.getDefaultLanguage()}, 1)));
                result = protocolData;
            } else {
                if (GdprConfig.getInstance().isForceUpdateProtocol() && unreadProtocolVersion > protocolVersion && NetworkUtils.isNetworkAvailable(context)) {
                    String protocolUrl = GdprConfig.getInstance().getProtocolUrl();
                    protocolInfo.setUrl(protocolUrl);
                    result = protocolData;
                }
            }
            // Sent on every check, whatever the result above; its reply is handled in the
            // callback, which only writes GdprConfig and never changes the value returned here.
            BusinessUtils.requestProtocol(protocolVersion, new ResponseCallback<ProtocolData>() {
                @Override
                public void onCompleteWithStatus(boolean isSuccess, String code, String message, HttpRequest<ProtocolData> request) {
                    ProtocolData response;
                    if (isSuccess) {
                        if (request != null) {
                            response = request.data;
                        } else {
                            response = null;
                        }
                        // Failed or empty replies, or replies whose isAgreed is false, leave the
                        // stored values unchanged.
                        if (response != null && response.isAgreed()) {
                            GdprConfig.getInstance().setUnreadProtocolVersion(response.getVersion());
                            GdprConfig.getInstance().setForceUpdateProtocol(true);
                            GdprConfig.getInstance().setProtocolUrl(response.getUrl());
                        }
                    }
                }
            });
        }
        return result;
    }

    /**
     * Enabling also registers the GidSdkImpl service; disabling only turns Firebase collection
     * off. Both paths log the change.
     */
    public static final void setAnalyticsEnabled(Context context, boolean enabled) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (enabled) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            GidSdkImpl.getInstance().registerService();
        } else {
            firebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }
        logSdkToggle("FireBase", enabled);
    }

    /**
     * Writes nothing unless the debug function switch "toast_sdk_enable" is on. When it is on, it
     * emits a debug line built from the prefix, the name, "-" and the state, plus an error-level
     * line such as "GDPR_SDK_FireBase_enable" under the tag "GDPR".
     */
    public static final void logSdkToggle(String sdkName, boolean enabled) {
        String state = enabled ? "enable" : "disable";
        if (FunctionSwitches.isFunctionEnabled("toast_sdk_enable")) {
            TimeLogUtils.logDebug(StringConcatUtils.concat(LOG_TAG_PREFIX, sdkName, "-", state));
            Logger.logError("GDPR", LOG_TAG_PREFIX + sdkName + "_" + state);
        }
    }

    /**
     * GDPR handling runs only while FeatureFlags.isEnabled() returns false.
     */
    public static final boolean isGdprRequired() {
        return !FeatureFlags.isEnabled();
    }
}
