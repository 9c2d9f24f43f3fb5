/*
 * Keeps a set of A/B test codes with per-code hit counts and an optional inactivity timeout, and
 * turns that state into JSON. recordHits, collectCodes and checkCodes first test isTimedOut. On
 * timeout every item's hit state is cleared through resetHits; otherwise lastAccess is refreshed.
 * Only then are matching items counted. Each change sets dirty, which subclasses check in
 * toJsonStrings before rebuilding cachedJson through buildJson. The public methods lock on the
 * cache object, and the subclass serializers run inside that same lock.
 */
package org.dallator.library.abtest.cache;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dallator.library.abtest.network.ClientInfo;
import org.json.JSONException;
import org.json.JSONStringer;

public abstract class AbTestCache
{
    protected static final String CODES_KEY = "ab_codes";

    protected static final String LAST_ACCESS_KEY = "last_access";

    protected static final String TIMEOUT_KEY = "timeout";

    protected static final String VERSION_KEY = "version";

    protected final String appVersion = "1.0.0-beta-2";

    /**
     * Starts true so the first serialize builds the JSON. Every change sets it, and subclasses
     * clear it when they rebuild cachedJson.
     */
    protected boolean dirty = true;

    /**
     * Output of buildJson: [0] holds every item, [1] only the items that are not excluded.
     */
    protected String[] cachedJson = new String[2];

    protected AbTestCode[] items = null;

    protected long lastAccess = 0l;
    /**
     * Inactivity limit in millis; zero or less disables timeouts.
     */
    protected long timeoutMillis = 0l;

    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    /**
     * Counts hits for a batch of clients, matching each by its test code when isChannel is true
     * and by its plain code otherwise; only the first matching item per client counts. Flags go
     * into the caller's arrays at the client's index: sessionAhitFlags[i] when the hit was the
     * item's first, and resetHitStateFlags[i] when its reset window rolled over. codesDirtyFlag[0]
     * is set on any hit or timeout. Null or too-short arrays are swapped for local ones the caller
     * never sees.
     */
    public void recordHits(List<ClientInfo> clientInfoList, boolean isChannel,
                           boolean[] sessionAhitFlags, boolean[] resetHitStateFlags,
                           boolean codesDirtyFlag[], Map<ClientInfo, Boolean> resetHitCodeMap) {
        synchronized (this)
        {
            if(null==resetHitCodeMap){
                resetHitCodeMap = new HashMap<>();
            }
            if (null==clientInfoList || 0==clientInfoList.size()
                    || null==items || 0==items.length) {
                return;
            }
            int cs = clientInfoList.size();
            if(null==sessionAhitFlags || sessionAhitFlags.length<cs){
                sessionAhitFlags = new boolean[cs];
            }
            if(null==resetHitStateFlags || resetHitStateFlags.length<cs){
                resetHitStateFlags = new boolean[cs];
            }
            if (null==codesDirtyFlag || codesDirtyFlag.length<1) {
                codesDirtyFlag = new boolean[1];
            }
            // A timeout clears all counts before this batch, so a hit below can be a first hit
            // again.
            if (isTimedOut()) {
                resetHits();
                codesDirtyFlag[0] = codesDirtyFlag[0]||true;
            }else {
                lastAccess = System.currentTimeMillis();
                dirty = true;
            }
            for (int i=0; i<cs;i++) {
                ClientInfo ci = clientInfoList.get(i);
                for (int j=0; j<items.length; j++) {
                    if (items[j].getCode()==(isChannel?ci.getTestCode():ci.getCode()))
                    {
                        items[j].incrementHits();
                        codesDirtyFlag[0] = true;
                        // Excluded items are still counted and put in resetHitCodeMap, but they
                        // raise neither flag.
                        if(!items[j].isExcluded()){
                            sessionAhitFlags[i] = sessionAhitFlags[i] ||
                                    items[j].getHitCount()==1;
                            // always evaluated: shouldResetHits updates the item's reset time
                            resetHitStateFlags[i] = items[j].shouldResetHits() |
                                    resetHitStateFlags[i];
                        }
                        resetHitCodeMap.put(ci, true);
                        break;
                    }
                }
            }
        }
    }

    public boolean hasTimeout() {
        synchronized (this)
        {
            return timeoutMillis>0;
        }
    }

    /**
     * Counts each item whose code is true in flags, skipping excluded items when reporting. Codes
     * whose count just reached one go into outHitCodes, and codes whose reset window rolled over
     * go into outResetCodes. Example: items 3 and 7, flags {7: true}, no timeout, item 7 at zero
     * hits. Item 7 goes to 1, 7 is added to outHitCodes, and the result is true.
     */
    public boolean collectCodes(SparseBooleanArray flags,
                                ArrayList<Integer> outHitCodes,
                                ArrayList<Integer> outResetCodes) {
        synchronized (this)
        {
            if (null==items || 0==items.length) {
                return false;
            }
            if (null==outHitCodes) {
                outHitCodes = new ArrayList<>();
            }
            if (null==outResetCodes) {
                outResetCodes = new ArrayList<>();
            }
            final boolean timeout = isTimedOut();
            // A timeout alone makes the result true, since the reset changed every item.
            boolean codeHit = timeout;
            if (timeout) {
                resetHits();
            }else {
                lastAccess = System.currentTimeMillis();
                dirty = true;
            }
            for (int j=0; j<items.length; j++)
            {
                if (flags.get(items[j].getCode())) {
                    items[j].incrementHits();
                    if (!items[j].isExcluded()) {
                        if (1 == items[j].getHitCount()) {
                            outHitCodes.add(items[j].getCode());
                        }
                        if (items[j].shouldResetHits()) {
                            outResetCodes.add(items[j].getCode());
                        }
                    }
                    codeHit = true;
                }
            }

            return codeHit;
        }
    }

    /**
     * Counts one code, giving triggers priority: the first trigger in array order that matches an
     * item wins, and code is used only when none does. Result flags: [0] match found, [1] first
     * hit, [2] cache touched or reset, [3] reset window rolled over; hitCodes[0] gets the matched
     * code. With sniff true nothing is counted and the timeout is not checked.
     */
    public boolean[] checkCodes(int[] triggers, int code, int[] hitCodes,boolean sniff) {
        synchronized (this)
        {
            boolean[] rb = new boolean[4];
            rb[1] = false;
            rb[3] = false;
            if (null==hitCodes || hitCodes.length<1) {
                hitCodes = new int[1];
                hitCodes[0] = code;
            }
            if (null==items || 0==items.length) {
                return rb;
            }
            if(!sniff) {
                if (isTimedOut()) {
                    resetHits();
                    rb[2] = true;
                } else {
                    lastAccess = System.currentTimeMillis();
                    dirty = true;
                }
            }
            // Example: triggers {9, 7} with items 3 and 7. Trigger 9 matches nothing and 7
            // matches, so hitCodes[0] is 7 and code is never looked at.
            for (int i=0; i<triggers.length; i++) {
                for (int j=0; j<items.length; j++) {
                    if (items[j].getCode()==triggers[i]) {
                        hitCodes[0] = triggers[i];
                        rb[0] = true;
                        if(sniff) {
                            return rb;
                        }
                        items[j].incrementHits();
                        // An excluded item is counted but reports {true, false, true, false}.
                        if(items[j].isExcluded()){
                            rb[0] = rb[2] = true;
                            rb[1] = rb[3] = false;
                            return rb;
                        }
                        rb[1] = items[j].getHitCount()==1;
                        rb[2] = true; //touch flag
                        rb[3] = items[j].shouldResetHits();//item reset flag
                        return rb;
                    }
                }
            }

            for (int j=0; j<items.length; j++) {
                if (items[j].getCode()==code) {
                    hitCodes[0] = code;
                    rb[0] = true;
                    if(sniff) {
                        return rb;
                    }
                    items[j].incrementHits();
                    if(items[j].isExcluded()){
                        rb[0] = rb[2] = true;
                        rb[1] = rb[3] = false;
                        return rb;
                    }
                    rb[1] = items[j].getHitCount()==1;
                    rb[2] = true;//touch flag
                    rb[3] = items[j].shouldResetHits();//item reset flag
                    return rb;
                }
            }
            // No match: only [2] can be true, and only after a timeout reset.
            return rb;
        }
    }

    /**
     * Example: a 30 000 ms limit with lastAccess 40 000 ms ago gives true; exactly 30 000 ms ago
     * gives false.
     */
    public boolean isTimedOut() {
        synchronized (this) {
            if (timeoutMillis>0) {
                long ln = System.currentTimeMillis();
                if ((ln-lastAccess)>timeoutMillis) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Also restarts the inactivity clock, so isTimedOut stays false until a full limit passes
     * again.
     */
    public void resetHits() {
        synchronized (this)
        {
            if (null!=items) {
                for (AbTestCode item : items) {
                    item.resetHitState();
                }
            }
            lastAccess = System.currentTimeMillis();
            dirty = true;
        }
    }

    public void touch() {
        synchronized (this)
        {
            lastAccess = System.currentTimeMillis();
            dirty = true;
        }
    }

    /**
     * Session items are written before CRC items in both strings. Access time, timeout and version
     * come from the session cache if one is given, else from the CRC cache, and are omitted when
     * both are null. The caches' fields are read without locking; the subclasses call this while
     * holding their own lock. On a JSONException both entries stay null.
     */
    protected static String[] buildJson(SessionAbTestCache sessionAbCache,
                                        CrcAbTestCache crcAbTestCache) {
        JSONStringer jsonStringer = new JSONStringer();
        JSONStringer jsonStringerActive = new JSONStringer();
        String[] rb = new String[2];
        try {
            jsonStringer.object().key(CODES_KEY).array();
            jsonStringerActive.object().key(CODES_KEY).array();
            if (sessionAbCache!=null &&
                    sessionAbCache.items!=null) {
                for (int i=0; i<sessionAbCache.items.length; i++) {
                    sessionAbCache.items[i].writeTo(jsonStringer);
                    if (!sessionAbCache.items[i].isExcluded())
                        sessionAbCache.items[i].writeTo(jsonStringerActive);
                }
            }
            if (crcAbTestCache!=null &&
                    crcAbTestCache.items!=null) {
                for (int i=0; i<crcAbTestCache.items.length; i++) {
                    crcAbTestCache.items[i].writeTo(jsonStringer);
                    if (!crcAbTestCache.items[i].isExcluded())
                        crcAbTestCache.items[i].writeTo(jsonStringerActive);
                }
            }
            jsonStringer.endArray();
            jsonStringerActive.endArray();
            if (sessionAbCache!=null) {
                jsonStringer.key(LAST_ACCESS_KEY).value(sessionAbCache.lastAccess);
                jsonStringer.key(TIMEOUT_KEY).value(sessionAbCache.timeoutMillis);
                jsonStringer.key(VERSION_KEY).value(sessionAbCache.appVersion);
                jsonStringerActive.key(LAST_ACCESS_KEY).value(sessionAbCache.lastAccess);
                jsonStringerActive.key(TIMEOUT_KEY).value(sessionAbCache.timeoutMillis);
                jsonStringerActive.key(VERSION_KEY).value(sessionAbCache.appVersion);
            }else if(crcAbTestCache!=null){
                jsonStringer.key(LAST_ACCESS_KEY).value(crcAbTestCache.lastAccess);
                jsonStringer.key(TIMEOUT_KEY).value(crcAbTestCache.timeoutMillis);
                jsonStringer.key(VERSION_KEY).value(crcAbTestCache.appVersion);
                jsonStringerActive.key(LAST_ACCESS_KEY).value(crcAbTestCache.lastAccess);
                jsonStringerActive.key(TIMEOUT_KEY).value(crcAbTestCache.timeoutMillis);
                jsonStringerActive.key(VERSION_KEY).value(crcAbTestCache.appVersion);
            }
            jsonStringer.endObject();
            jsonStringerActive.endObject();
            rb[0] = jsonStringer.toString();
            rb[1] = jsonStringerActive.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rb;
    }

    public abstract String[] toJsonStrings();

}
