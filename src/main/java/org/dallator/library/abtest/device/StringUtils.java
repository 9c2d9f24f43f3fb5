/*
 * Static string helpers for building and parsing UTF-8 URL queries, comparing strings while
 * treating empty ones alike, and joining arrays with a char or string separator.
 */
package org.dallator.library.abtest.device;

import android.text.TextUtils;

import org.dallator.library.abtest.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class StringUtils {
    private static final String TAG = "StringUtil";
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Build url parameter
     */
    public static String buildQuery(Map<String, String> paramsMap) {
        // Skips pairs whose key or value is null or empty, URL-encodes the rest and joins them
        // with "&" in the map's iteration order; {"a": "x y", "b": ""} gives "a=x+y".
        StringBuilder paramBuilder = new StringBuilder();
        for (String key : paramsMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = paramsMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            if (paramBuilder.length() > 0) {
                paramBuilder.append("&");
            }
            try {
                paramBuilder.append(URLEncoder.encode(key, CHARSET_UTF8));
                paramBuilder.append("=");
                paramBuilder.append(URLEncoder.encode(value, CHARSET_UTF8));
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "This method requires UTF-8 encoding support");
            }
        }

        return paramBuilder.toString();
    }

    /**
     * Analyze url parameter
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        // query must not be null. Each pair is split on "=" and only its first two parts are kept,
        // so "a=b=c" stores a→b, while "a=" and "a" are dropped; a repeated key keeps the later
        // value.
        String[] queryPairs = query.split("&");
        for (String pair : queryPairs) {
            String keyValues[] = pair.split("=");
            if (keyValues.length >= 2) {
                try {
                    params.put(URLDecoder.decode(keyValues[0], CHARSET_UTF8),
                            URLDecoder.decode(keyValues[1], CHARSET_UTF8));
                } catch (UnsupportedEncodingException e) {
                    Logger.error(TAG, "This method requires UTF-8 encoding support");
                }
            }
        }

        return params;
    }

    /**
     * Equal if both are empty or TextUtils.equals holds
     */
    public static boolean isEqualIgnoreEmpty(String str1, String str2) {
        return (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) || TextUtils.equals(str1, str2);
    }

    /**
     * @return joined string
     */
    public static String join(String[] pieces, char glue) {
        if (pieces != null) {
            // A null array yields "", and null elements are written as "null"; ["a","b","c"] with
            // ',' gives "a,b,c". The capacity is only a size hint.
            StringBuilder builder = new StringBuilder(Math.max(16, pieces.length));

            for (int i = 0; i < pieces.length; i++) {
                if (i != 0) {
                    builder.append(glue);
                }
                builder.append(pieces[i]);
            }

            return builder.toString();
        }

        return "";
    }

    /**
     * @return joined string
     */
    public static String join(String[] pieces, String glue) {
        if (pieces != null) {
            // glue must not be null.
            StringBuilder builder = new StringBuilder(Math.max(16, pieces.length * (glue.length() + 1)));
            // A one-character glue is appended as a char; otherwise glueChar 0 selects the string
            // path, which also covers empty glue and gives plain concatenation.
            char glueChar = glue.length() == 1 ? glue.charAt(0) : 0;

            for (int i = 0; i < pieces.length; i++) {
                if (i != 0) {
                    if (glueChar != 0) {
                        builder.append(glueChar);
                    } else {
                        builder.append(glue);
                    }
                }
                builder.append(pieces[i]);
            }

            return builder.toString();
        }

        return "";
    }
}
