package com.draderia.library.common.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * True when the text holds more than white space.
     */
    public static boolean isValid(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * True for a URL with a scheme, web or app link alike.
     */
    public static boolean isValidUrl(String url) {
        return isValid(url) && !TextUtils.isEmpty(Uri.parse(url.trim()).getScheme());
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
