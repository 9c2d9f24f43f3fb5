/*
 * Fills a caller-supplied map with channel values, taken from a payload block inside the APK or,
 * when that block is absent or empty, from the bundled asset channel/appconfig.json. load drives
 * the flow: readPayload fetches the block, SignatureVerifier optionally checks it against a second
 * block, and parseJson or loadFromAssets hands the JSON object to loadJson, which calls putValue
 * per key. putValue keeps only the channel key and keys of the form type/name, converting each
 * value to the Java type its prefix implies. Failures are swallowed, so the map may end up
 * partially filled or empty.
 */
package org.dallator.library.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.dallator.library.channel.ChannelConfig.ConfigEntry;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ChannelFileLoader {
    private static final String assetPath = "channel/appconfig.json";

    private ChannelFileLoader() {
        throw new AssertionError();
    }

    /**
     * Returns null if PayloadReader throws, an empty string if the block is absent, and otherwise
     * the block decoded as UTF-8; load treats null and empty alike.
     */
    private static String readPayload(final File apkFile) {
        try {
            byte[] bytes = PayloadReader.get(apkFile, ChannelManager.channelBlockId);
            if (bytes != null) {
                return new String(bytes, ChannelManager.charsetName);
            }
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader failed.", e);
            return null;
        }
        return "";
    }

    static void load(Context context, File apkFile, Map<String, Object> info,
                     boolean sign) {
        String payload = null;
        if (apkFile.exists() && apkFile.canRead()) {
            payload = readPayload(apkFile);
        }

        // An APK that does not exist or cannot be read leaves payload null, which also falls
        // through to the asset file.
        if (TextUtils.isEmpty(payload)) {
            loadFromAssets(context, info);
        } else {
            // When the signature check fails nothing is loaded: the asset file is not tried, so
            // info stays empty.
            boolean isValid = true;
            if (sign) {
                //校验签名，通过了才返回
                isValid = SignatureVerifier.verify(payload, readSignature(apkFile), SignatureVerifier.loadPublicKey(context));
            }
            if (isValid) {
                //解析payload返回
                parseJson(info, payload);
            }
        }

    }

    private static void loadFromAssets(Context context, Map<String, Object> info) {
        InputStreamReader reader = null;
        try {
            // Any failure here, including a missing asset or malformed JSON, is ignored and leaves
            // info as filled so far.
            InputStream is = context.getAssets().open(assetPath);
            reader = new InputStreamReader(is, ChannelManager.charsetName);
            JSONTokener t = new ReaderJsonTokener(reader);
            JSONObject config = new JSONObject(t);
            loadJson(info, config);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Deprecated
    static void loadFromFile(final File file, final Map<String, Object> info) {
        String payload = readPayload(file);
        if (!TextUtils.isEmpty(payload)) {
            parseJson(info, payload);
        }
    }

    /**
     * A payload that does not parse as a JSON object is ignored, leaving info untouched.
     */
    public static void parseJson(Map<String, Object> info, String payload) {
        if (payload != null) {
            try {
                loadJson(info, new JSONObject(payload));
            } catch (JSONException e) {
            }
        }
    }

    private static void putValue(Map<String, Object> info, String key,
                                 JSONObject config) {
        try {
            Object value = null;
            if (ChannelManager.channelKey.equals(key)) {
                value = config.getString(key);
            } else {
                // Only the first slash separates type from name, so "string/a/b" has type string;
                // keys without a slash are skipped.
                int slash = key.indexOf('/');
                if (slash == -1) {
                    return;
                }
                String type = key.substring(0, slash);
                switch (type) {
                    case ConfigEntry.boolType:
                        value = config.getBoolean(key);
                        break;
                    case ConfigEntry.stringType:
                        value = config.getString(key);
                        break;
                    case ConfigEntry.dimenType:
                    case ConfigEntry.colorType:
                    case ConfigEntry.fractionType:
                    case ConfigEntry.integerType:
                        // These four types are stored as plain Integers; the config getters later
                        // interpret dimen and fraction values as TypedValue complex data.
                        value = config.getInt(key);
                        break;
                    case ConfigEntry.integerArrayType:
                        JSONArray pArray = config.getJSONArray(key);
                        // Empty arrays are not stored, so a later lookup of them returns null
                        // rather than an empty array.
                        if (pArray != null && pArray.length() > 0) {
                            int[] array = new int[pArray.length()];
                            for (int j = 0; j < pArray.length(); j++) {
                                array[j] = pArray.getInt(j);
                            }
                            info.put(key, array);
                        }
                        return;
                    // This constant folds to string-array, so string-array and array keys both
                    // yield String[].
                    case ConfigEntry.stringType + '-' + ConfigEntry.arrayType:
                    case ConfigEntry.arrayType:
                        pArray = config.getJSONArray(key);
                        if (pArray != null && pArray.length() > 0) {
                            String[] array = new String[pArray.length()];
                            for (int j = 0; j < pArray.length(); j++) {
                                array[j] = pArray.getString(j);
                            }
                            info.put(key, array);
                        }
                        return;
                }
            }
            // Unknown type prefixes leave value null, so the key is dropped; a value of the wrong
            // JSON type throws and drops only that key.
            if (value != null) {
                info.put(key, value);
            }
        } catch (Exception e) {
        }
    }

    private static void loadJson(Map<String, Object> info, JSONObject config) {
        try {
            Iterator<?> it = config.keys();
            while (it.hasNext()) {
                Object o = it.next();
                putValue(info, o.toString(), config);
            }
        } catch (Exception e) {
        }
    }

    private static byte[] readSignature(final File apkFile) {
        try {
            return PayloadReader.get(apkFile, ChannelManager.signatureBlockId);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader Sign failed.", e);
        }
        return null;
    }
}
