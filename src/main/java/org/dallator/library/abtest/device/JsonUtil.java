/*
 * Builds JsonWrapper views over a JSONObject whose typed getters and chainable putters each lock
 * on the wrapped object itself, which also excludes other code that synchronizes on that same
 * JSONObject. Getters fall back to the caller's default, and putters log a failed put and still
 * return the wrapper. parse turns text that is not a valid JSON object into an empty one.
 */
package org.dallator.library.abtest.device;

import org.dallator.library.abtest.logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONObject with synchronized accessors.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Malformed text yields an empty object rather than an exception, so callers cannot tell bad
     * input from an empty object.
     */
    public static JsonWrapper parse(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        return wrap(jsonObject);
    }

    public static JsonWrapper wrap(JSONObject json) {
        return new JsonWrapperImpl(json);
    }

    private static void logPutFailure(String key, Object value) {
        Logger.error(TAG, "Failed put json: %s = %s ", key, value);
    }

    public interface JsonWrapper {
        int getInt(String key, int defaultValue);

        long getLong(String key, long defaultValue);

        String getString(String key, String defaultValue);

        JsonWrapper putInt(String key, int value);

        JsonWrapper putLong(String key, long value);

        JsonWrapper putString(String key, String value);

        boolean getBoolean(String key, boolean defaultValue);

        double getDouble(String key, double defaultValue);

        JsonWrapper putBoolean(String key, boolean value);

        JsonWrapper putDouble(String key, double value);

        JsonWrapper putJson(String key, JSONObject value);

        JSONObject get();

        @Override
        String toString();
    }

    /**
     * Keeps the very object passed to wrap, so changes made through the wrapper are seen by anyone
     * else holding it.
     */
    private static class JsonWrapperImpl implements JsonWrapper {
        private JSONObject json;

        JsonWrapperImpl(JSONObject json) {
            this.json = json;
        }

        @Override
        public int getInt(String key, int defaultValue) {
            // opt methods return defaultValue when the key is missing or its value cannot be
            // coerced to the requested type.
            synchronized (json) {
                return json.optInt(key, defaultValue);
            }
        }

        @Override
        public long getLong(String key, long defaultValue) {
            synchronized (json) {
                return json.optLong(key, defaultValue);
            }
        }

        @Override
        public String getString(String key, String defaultValue) {
            synchronized (json) {
                return json.optString(key, defaultValue);
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            synchronized (json) {
                return json.optBoolean(key, defaultValue);
            }
        }

        @Override
        public double getDouble(String key, double defaultValue) {
            synchronized (json) {
                return json.optDouble(key, defaultValue);
            }
        }

        @Override
        public JsonWrapper putInt(String key, int value) {
            // A JSONException from put is logged with the key and value and otherwise ignored, so
            // the chain of calls continues.
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonWrapper putLong(String key, long value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonWrapper putString(String key, String value) {
            // Null becomes "", so the key is stored rather than left out, and getString then
            // returns "" for it.
            if (value == null) {
                value = "";
            }

            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonWrapper putBoolean(String key, boolean value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonWrapper putDouble(String key, double value) {
            // put rejects NaN and infinite doubles with a JSONException, so such values are logged
            // and not stored.
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonWrapper putJson(String key, JSONObject value) {
            // With a null value, put removes the key instead of storing anything.
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JSONObject get() {
            // Returns the live object and holds the lock only for the return, so callers that read
            // or change it must synchronize on it themselves to stay consistent with the wrapper.
            synchronized (json) {
                return json;
            }
        }

        @Override
        public String toString() {
            // Serialising under the lock makes the text reflect one consistent state.
            synchronized (json) {
                return json.toString();
            }
        }
    }
}
