/*
 * Holds the per-session A/B state that is stored and restored. It is built from its own JSON
 * string or binary form, seeded from a CrcAbTestCache, and updated by mergeFrom with a fresh code
 * list. Unlike the CRC cache it carries a timeout, and both serializers check it first, so output
 * never carries hits from an expired session. toBytes goes through toJsonStrings, so the binary
 * form holds the full item list.
 */
package org.dallator.library.abtest.cache;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.dallator.library.abtest.device.JsonBinaryDecoder;
import org.dallator.library.abtest.device.JsonBinaryEncoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionAbTestCache extends AbTestCache
{
    /**
     * Field in mergeFrom's input that holds the timeout in seconds.
     */
    private static final String SESSION_KEY = "session";

    private static final String JSON_CODES_KEY = "ab_codes";

    /**
     * Reads the format written by toJsonStrings; entries that fail to parse are dropped rather
     * than failing the load. Returns null for an empty string or any parse error, such as a
     * missing codes array. A missing timeout means none, and a missing access time is taken as
     * now.
     */
    public static SessionAbTestCache fromJson(String jsonString)
    {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            SessionAbTestCache abCache = new SessionAbTestCache();
            JSONArray array = jsonObject.getJSONArray(JSON_CODES_KEY);
            int length = array.length();
            ArrayList<AbTestCode> abCodes = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                AbTestCode abTestCode = AbTestCode.fromJson(array.getJSONObject(i), true);
                if (null!=abTestCode) {
                    abCodes.add(abTestCode);
                }
            }
            abCache.items = abCodes.toArray(new AbTestCode[abCodes.size()]);
            abCache.timeoutMillis = jsonObject.optInt(TIMEOUT_KEY, 0);
            abCache.lastAccess = jsonObject.optLong(LAST_ACCESS_KEY, System.currentTimeMillis());
            // Kept only until the next serialize, since dirty forces a rebuild.
            abCache.cachedJson[0] = jsonString;
            abCache.dirty = true;

            return abCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as fromJson, but the object is decoded from the binary layout that toBytes writes.
     */
    public static SessionAbTestCache fromBytes(byte[] bytes)
    {
        if (bytes == null) {
            return null;
        }
        try {
            JSONObject jsonObject = JsonBinaryDecoder.parseObject(new ByteArrayInputStream(bytes), new JsonBinaryDecoder.ReadOptions());

            SessionAbTestCache abCache = new SessionAbTestCache();
            JSONArray array = jsonObject.getJSONArray(JSON_CODES_KEY);
            int length = array.length();
            ArrayList<AbTestCode> abCodes = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                AbTestCode abTestCode = AbTestCode.fromJson(array.getJSONObject(i), true);
                if (null!=abTestCode) {
                    abCodes.add(abTestCode);
                }
            }
            abCache.items = abCodes.toArray(new AbTestCode[abCodes.size()]);
            abCache.timeoutMillis = jsonObject.optInt(TIMEOUT_KEY, 0);
            abCache.lastAccess = jsonObject.optLong(LAST_ACCESS_KEY, System.currentTimeMillis());
            abCache.dirty = true;

            return abCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    private AbTestCode[] getItems(){
        throw new UnsupportedOperationException("we DO NOT provide such method that can " +
                "expose the item, since we need to build cache on any time the item " +
                "and its fields (code, hits) is modified.");
    }

    /**
     * Gives this cache its own copies of the CRC cache's items, so hits counted here leave the CRC
     * objects alone. Codes, counts and status are copied; reset times start at zero; timeout and
     * access time stay as they were. Does nothing when crc is null or has no items.
     */
    public void copyFrom(CrcAbTestCache crc){
        synchronized (this)
        {
            if (null==crc || crc.items==null || crc.items.length<=0) return;

            this.items = new AbTestCode[crc.items.length];
            for(int i=0; i<this.items.length;i++)
            {
                this.items[i] = new AbTestCode(crc.items[i].getCode(), crc.items[i].getHitCount(),
                        crc.items[i].getStatus());
            }
            this.dirty = true;
        }
    }

    /**
     * Replaces the item list with the codes in the given object, in its order. A code already held
     * keeps its hit state and takes the new status, a new code starts from that object's hit
     * count, and held codes absent from it are dropped. The timeout comes from session in seconds,
     * so 1800 becomes 1 800 000 ms. If the codes array is missing, items, timeout and access time
     * stay as they were, but dirty is still set.
     */
    public void mergeFrom(JSONObject jsonObject, long lastAccess) {
        synchronized (this)
        {
            try {
                JSONArray array = jsonObject.getJSONArray(JSON_CODES_KEY);
                int length = array.length();
                ArrayList<AbTestCode> abCodes = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    AbTestCode abTestCode = AbTestCode.fromJson(array.getJSONObject(i), false);
                    if (null!=abTestCode) {
                        boolean found = false;
                        if (null != items && 0 != items.length) {
                            for (int j = 0; j < items.length; j++) {
                                if (items[j].getCode() == abTestCode.getCode()) {
                                    items[j].setStatus(abTestCode.getStatus());
                                    abCodes.add(items[j]);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            abCodes.add(abTestCode);
                        }
                    }
                }
                this.items = abCodes.toArray(new AbTestCode[abCodes.size()]);
                this.timeoutMillis = jsonObject.optInt(SESSION_KEY, 0)*1000l;
                this.lastAccess = lastAccess;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.dirty = true;
        }
    }

	@Override
	public String[] toJsonStrings() {
		synchronized (this)
    	{
			// Checking the timeout first means an expired session is serialized with zero hits;
			// resetHits also marks the cache dirty.
			if (isTimedOut()) {
				resetHits();
			}
    		if (dirty)
    		{
    			dirty = false;

				cachedJson = buildJson(this, null);
			}

    		return cachedJson;
    	}
	}

    /**
     * Returns null when the JSON could not be built or re-parsed.
     */
    public byte[] toBytes()
    {
        String jsonString = toJsonStrings()[0];
        if (jsonString == null)
        {
            return null;
        }
        try
        {
            return JsonBinaryEncoder.encodeObject(new JSONObject(jsonString));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

	@Override
    public String toString() {
        synchronized (this)
        {
            if (isTimedOut()) {
				resetHits();
			}

            if (dirty)
            {
                dirty = false;

                cachedJson = buildJson(this, null);
            }

            return cachedJson[0];
        }
    }
}
