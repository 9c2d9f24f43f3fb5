/*
 * Reads the raw Android ID and IMEI from the platform, each guarded by an AbTestCore privacy
 * switch. If the core is missing, the switch is off, a permission is missing, or the platform
 * returns nothing or throws, the caller's default comes back instead.
 */
package org.dallator.library.abtest.device;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.control.PrivacyControl;
import org.dallator.library.abtest.permission.Permissions;

public interface DeviceIdentifiers {

    /**
     * 设备标识解析器，根据配置开关决定返回实际值或默认值。
     */
    final class IdentifierResolver {

        /**
         * 解析Android ID，根据隐私配置决定是否返回实际值。
         *
         * @param context       Android上下文
         * @param defaultValue  默认值
         * @return Android ID字符串，未授权时返回默认值
         */
        public static String resolveAndroidId(Context context, String defaultValue) {
            AbTestCore core = AbTestCore.getInstance();
            if (core == null) {
                return defaultValue;
            }
            if (!core.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
                return defaultValue;
            }
            String value = null;
            try {
                // A failure while reading secure settings is logged and treated as an absent
                // value.
                value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value == null || value.length() == 0) {
                return defaultValue;
            }
            return value;
        }

        /**
         * 解析IMEI，根据隐私配置和Android版本决定是否返回实际值。
         * Android 10 (API 29) 及以上版本无法获取IMEI，直接返回默认值。
         *
         * @param context       Android上下文
         * @param defaultValue  默认值
         * @return IMEI字符串，未授权时返回默认值
         */
        public static String resolveImei(Context context, String defaultValue) {
            AbTestCore core = AbTestCore.getInstance();
            if (core == null) {
                return defaultValue;
            }
            if (!core.isPrivacyControlOn(PrivacyControl.C_IMEI)) {
                return defaultValue;
            }
            // This check runs before the permission check, so on API 29 and later no phone lookup
            // happens at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return defaultValue;
            }
            try {
                if (!Permissions.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
                    return defaultValue;
                }
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String value;
                // From API 26 the IMEI is tried first and the MEID is used when it is empty; older
                // releases use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    value = tm.getImei();
                    if (value == null || value.length() == 0) {
                        value = tm.getMeid();
                    }
                } else {
                    value = tm.getDeviceId();
                }
                if (value == null || value.length() == 0) {
                    return defaultValue;
                }
                return value;
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }
}
