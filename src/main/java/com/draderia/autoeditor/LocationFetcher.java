/*
 * Looks up the device's location from an HTTP JSON service on a background thread, at most once
 * per seven days. The country, country code, latitude, longitude and time zone go into the shared
 * config store, and the app subscribes to a Firebase Messaging topic named after the upper-cased
 * country code. The request timestamp is written only after a non-empty response has been parsed,
 * so a failed fetch is retried on the next initLocation call.
 */
package com.draderia.autoeditor;

import android.text.TextUtils;
import android.util.Base64;

import com.draderia.autoeditor.config.ConfigStore;
import com.draderia.autoeditor.config.MmkvConfigStore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFetcher implements LocationInitializer {
    /**
     * One shared instance; the private constructor stops any other from being made.
     */
    public static final LocationInitializer INSTANCE = new LocationFetcher();

    /**
     * Keys in the config store; requestedKey holds the time of the last stored result in epoch
     * milliseconds.
     */
    final String countryKey = "k_lc_country";
    final String countryCodeKey = "k_lc_country_code";
    final String latitudeKey = "k_lc_lat";
    final String longitudeKey = "k_lc_lon";
    final String timeZoneKey = "k_time_zone";
    final String requestedKey = "ll_requested_new";

    private final ConfigStore config;

    private LocationFetcher() {
        config = MmkvConfigStore.getInstance();
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8, returning an empty string if that
     * charset is unavailable.
     */
    public static String decodeBase64(String encoded) {
        String decoded = "";
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            decoded = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    @Override
    public boolean initLocation() {
        // A missing key reads as 0, so the very first call always starts a fetch.
        long lastInit = config.getLong(requestedKey, 0);
        // The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; a fetch stored one day ago gives
        // 86,400,000, which is below it, so the call returns false.
        if (System.currentTimeMillis() - lastInit < 7 * 24 * 60 * 60 * 1000L) {
            Logger.logInfo("Location is inited");
            return false;
        }
        // Android does not allow network calls on the main thread, so the request runs on a new
        // thread; true only means a fetch was started, not that it succeeded.
        new Thread(this::fetchLocation).start();
        return true;
    }

    private void fetchLocation() {
        HttpURLConnection conn;
        BufferedReader br;
        // Stays empty on any I/O failure, which makes the parsing step below do nothing.
        String response = "";
        try {
            URL url = new URL(decodeBase64("aHR0cDovL2lwLWFwaS5jb20vanNvbi8="));
            conn = (HttpURLConnection) url.openConnection();
            br = null;
            try {
                conn.connect();
                InputStream in = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                    Logger.logVerbose("Response:  > " + line);
                }

                response = sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection and reader are released
                // either way.
                if (conn != null) {
                    conn.disconnect();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Nothing is stored for an empty response, and the timestamp is left alone.
            if (!TextUtils.isEmpty(response)) {
                Logger.logInfo(response);
                JSONObject json = new JSONObject(response);

                // isNull is true both for an absent key and for a JSON null, so such fields are
                // simply skipped.
                if (!json.isNull("country")) {
                    config.put(countryKey, json.getString("country"));
                }
                if (!json.isNull("countryCode")) {
                    // This has its own try so that a failure here, in reading the code or
                    // subscribing, does not stop the later fields from being stored.
                    try {
                        String country = json.getString("countryCode");
                        Logger.logInfo(country);
                        config.put(countryCodeKey, country);
                        // For example, a code of "de" subscribes to the topic "DE".
                        FirebaseMessaging.getInstance().subscribeToTopic(country.toUpperCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!json.isNull("lat")) {
                    // Coordinates are stored as strings, because the store is written here through
                    // put with String values.
                    config.put(latitudeKey, String.valueOf(json.getDouble("lat")));
                }
                if (!json.isNull("lon")) {
                    config.put(longitudeKey, String.valueOf(json.getDouble("lon")));
                }
                try {
                    if (!json.isNull("timezone")) {
                        String timeZone = json.getString("timezone");
                        config.put(timeZoneKey, timeZone);
                        Logger.logInfo(timeZone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached only if no step above threw out to the outer catch.
                config.putLong(requestedKey, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
