/*
 * Supplies the advertising ID, the GID, the Android ID and the IMEI after applying AbTestCore's
 * privacy switches and each field's MD5 setting. The Android ID and IMEI are resolved through
 * DeviceIdentifiers and kept in a static map as a pair: the value read from the device now, and a
 * value that prefers what StorageManager persisted earlier. Every lookup locks on the class, so
 * concurrent callers share one resolution.
 */
package org.dallator.library.abtest.device;

import android.text.TextUtils;

import java.util.HashMap;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.control.PrivacyControl;
import org.dallator.library.abtest.control.SensitiveData;
import org.dallator.library.abtest.control.SensitiveDataControl;
import org.dallator.library.abtest.storage.StorageManager;

public class DeviceIdCache {

    public static final String ADS_KEY = "ads";

    public static final String UID_KEY = "uid";
    private static final JsonUtil.JsonWrapper prefs = JsonUtil.parse("");
    /**
     * Process-wide memo keyed by IdentifierKeys names, plus "original_"-prefixed entries that hold
     * the unhashed current value.
     */
    private static final HashMap<String, String> cache = new HashMap<>();

    private static String getStoredAds() {
        return prefs.getString(ADS_KEY, null);
    }

    /**
     * Returns the core's advertising ID, MD5-hashed when that field's mode is MD5, or "" when the
     * advertising-ID switch is off. The result is not cached.
     */
    public static String getAdvertisingId(AbTestCore teemo) {
        synchronized (DeviceIdCache.class) {
            if (AbTestCore.getInstance().isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
                String ads = teemo.getAdvertiseId();
                if (teemo.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
                    ads = Md5Util.md5Hex(ads);
                }
                return ads;
            }
        }
        return "";
    }

    /**
     * The first value wins. A non-empty stored value is returned as is. Otherwise the default is
     * returned, and it is written back only when storage was empty. Example: stored "", default
     * "a1" writes and returns "a1"; a later call with default "b2" returns "a1" and writes
     * nothing.
     */
    public static String resolveWithFallback(StorageManager storageManager, PrefKey<String> prefKey, String defaultValue) {
        String storedValue = storageManager.get(prefKey);
        if (!TextUtils.isEmpty(defaultValue) && TextUtils.isEmpty(storedValue)) {
            storageManager.put(prefKey, defaultValue);
        }
        return !TextUtils.isEmpty(storedValue) ? storedValue : defaultValue;
    }

    public static String getStoredUid() {
        return prefs.getString(UID_KEY, null);
    }

    /**
     * Same pattern as getAdvertisingId, but it returns the session token under the GID switch and
     * the GID MD5 setting.
     */
    public static String getGid(AbTestCore teemo) {
        synchronized (DeviceIdCache.class) {
            if (AbTestCore.getInstance().isPrivacyControlOn(PrivacyControl.C_GID)) {
                String gid = teemo.getSessionToken();
                if (teemo.getSensitiveDataControl(SensitiveData.GID) == SensitiveDataControl.MD5) {
                    gid = Md5Util.md5Hex(gid);
                }
                return gid;
            }
        }
        return "";
    }

    /**
     * Returns {current, persisted}. The current value is resolved again whenever it or its
     * original copy is missing or empty, so a null result from the resolver is retried on the next
     * call rather than kept.
     */
    public static String[] getAndroidIds(AbTestCore teemo) {
        String androidId;
        String current;
        synchronized (DeviceIdCache.class) {
            String orignal = cache.get("original_" + IdentifierKeys.CURRENT_ANDROID_ID_KEY);
            current = cache.get(IdentifierKeys.CURRENT_ANDROID_ID_KEY);
            if (current == null || current.length() == 0 || orignal == null || orignal.length() == 0) {
                // A null default means an unavailable ID comes back as null.
                String androidIdPlain = DeviceIdentifiers.IdentifierResolver.resolveAndroidId(teemo.getContext(), null);
                orignal = androidIdPlain;
                if (teemo.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                    orignal = androidIdPlain;
                    androidIdPlain = Md5Util.md5Hex(androidIdPlain);
                }

                current = androidIdPlain;
                cache.put(IdentifierKeys.CURRENT_ANDROID_ID_KEY, current);
                // The original is kept unhashed, so the persisted value below is stored in plain
                // form and hashed only when returned.
                cache.put("original_" + IdentifierKeys.CURRENT_ANDROID_ID_KEY, orignal);
            }
            androidId = cache.get(IdentifierKeys.ANDROID_ID_KEY);
            if (androidId == null || androidId.length() == 0) {
                // On the first run this seeds storage with the plain ID. Later runs return that
                // first stored ID even if the device value changes, while current reflects the
                // device now.
                androidId = resolveWithFallback(teemo.getRequester(), PrefKey.PREF_ANDROID_ID, orignal);
                if (teemo.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                    androidId = Md5Util.md5Hex(androidId);
                }

                cache.put(IdentifierKeys.ANDROID_ID_KEY, androidId);
            }
        }
        return new String[]{current, androidId};
    }

    /**
     * Mirrors getAndroidIds for the IMEI, using PREF_IMEI and the IMEI MD5 setting.
     */
    public static String[] getImeis(AbTestCore teemo) {
        String current;
        String imei;
        synchronized (DeviceIdCache.class) {
            String orignal = cache.get("original_" + IdentifierKeys.CURRENT_IMEI_KEY);
            current = cache.get(IdentifierKeys.CURRENT_IMEI_KEY);
            if (current == null || current.length() == 0 || orignal == null || orignal.length() == 0) {
                String imeiPlain = DeviceIdentifiers.IdentifierResolver.resolveImei(teemo.getContext(), null);
                orignal = imeiPlain;
                if (teemo.getSensitiveDataControl(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
                    orignal = imeiPlain;
                    imeiPlain = Md5Util.md5Hex(imeiPlain);
                }

                current = imeiPlain;
                cache.put(IdentifierKeys.CURRENT_IMEI_KEY, current);
                cache.put("original_" + IdentifierKeys.CURRENT_IMEI_KEY, orignal);
            }
            imei = cache.get(IdentifierKeys.IMEI_KEY);
            if (imei == null || imei.length() == 0) {
                imei = resolveWithFallback(teemo.getRequester(), PrefKey.PREF_IMEI, orignal);
                if (teemo.getSensitiveDataControl(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
                    imei = Md5Util.md5Hex(imei);
                }
                cache.put(IdentifierKeys.IMEI_KEY, imei);
            }
        }
        return new String[]{current, imei};
    }
}
