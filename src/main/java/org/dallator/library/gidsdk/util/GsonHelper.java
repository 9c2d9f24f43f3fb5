/*
 * Wraps Gson for converting between JSON and objects, lists and maps. Each call creates a new Gson
 * instance.
 */
package org.dallator.library.gidsdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dallator.library.abtest.logging.Logger;

public class GsonHelper {
    private static String TAG = "GsonHelper";

    /**
     * Returns null instead of throwing when the JSON cannot be turned into clazz, and logs the
     * exception text at debug level.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            try {
                Gson mGSON = new Gson();
                return mGSON.fromJson(json, clazz);
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
                return null;
            }
        } catch (Throwable e) {
            // errors are swallowed as well
        }
        return null;
    }

    public static String toJson(Object object) {
        Gson mGSON = new Gson();
        return mGSON.toJson(object);
    }

    /**
     * Parses a JSON object into a HashMap. Unlike fromJson, this method does not catch parse
     * errors.
     */
    public static <K, V> HashMap fromJsonToMap(String json) {
        Gson mGSON = new Gson();
        return mGSON.fromJson(json, new TypeToken<HashMap<K, V>>() {
        }.getType());
    }

    public static <T> List fromJsonArray(String json, Class<T> clazz) {
        Gson mGSON = new Gson();
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        // Returns null, not an empty list, for an empty array such as []. Input that is not a JSON
        // array makes getAsJsonArray throw before this point.
        if (array != null && array.size() > 0) {
            for (JsonElement elem : array) {
                list.add(mGSON.fromJson(elem, clazz));
            }
            return list;
        }
        return null;
    }
}
