/*
 * Holds one A/B test code with its hit count, its status and the time its hourly reset window last
 * rolled over, and converts it to and from JSON. The caches call incrementHits, shouldResetHits
 * and resetHitState under their own lock; this class has no locking of its own.
 */
package org.dallator.library.abtest.cache;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AbTestCode
{
    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_EXCLUDED = 5;

    private static final String AB_CODE_KEY = "ab_code";

    private static final String HIT_COUNT_KEY = "hit_count";

    protected static final String STATUS_KEY = "status";

    private static final String CODE_KEY = "code";

    private static final String COUNT_KEY = "count";

    private static final String LAST_RESET_KEY = "lr";
    
    private int code;
    
    private int hitCount;

    /**
     * Set by shouldResetHits, cleared by resetHitState, and written under the lr key.
     */
    private long lastHitTime = 0;

    private int status;

    private AbTestCode()
    {
        status = STATUS_ACTIVE;
    }

    public AbTestCode(int code)
    {
        this.code = code;

        status = STATUS_ACTIVE;
    }

    protected AbTestCode(int code, int hitCount, int status) {
        this.code = code;

        this.hitCount = hitCount;

        this.status = status;
    }


    /**
     * Reads either of two layouts. With includeHitState it reads the code, count and lr keys that
     * writeTo produces; otherwise it reads ab_code and hit_count, with no reset time. Status
     * defaults to active when absent, and a missing code key makes the method return null.
     */
    public static AbTestCode fromJson(JSONObject jsonObject, boolean includeHitState)
    {
        try {
            AbTestCode abCode = new AbTestCode();
            abCode.status = jsonObject.optInt(STATUS_KEY, STATUS_ACTIVE);
            if(includeHitState){
                abCode.code = jsonObject.getInt(CODE_KEY);
                abCode.hitCount = jsonObject.optInt(COUNT_KEY, 0);
                abCode.lastHitTime = jsonObject.optLong(LAST_RESET_KEY, 0);
            }else {
                abCode.code = jsonObject.getInt(AB_CODE_KEY);
                abCode.hitCount = jsonObject.optInt(HIT_COUNT_KEY, 0);
            }

            return abCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getCode() {
        return code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void writeTo(JSONStringer stringer) {
        try {
            stringer.object().key(CODE_KEY).value(code)
                    .key(COUNT_KEY).value(hitCount)
                    .key(STATUS_KEY).value(status)
                    .key(LAST_RESET_KEY).value(lastHitTime)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, and records now, when more than an hour has passed since the last roll-over or
     * when the hour of the UTC day has changed. Example: last roll-over at 10:50, now 11:05. They
     * are only 15 minutes apart, but hour 10 differs from hour 11, so it returns true. After
     * resetHitState the stored time is zero, so the next call returns true.
     */
    public boolean shouldResetHits(){
        long now = System.currentTimeMillis();
        long minimumMs = TimeUnit.HOURS.toMillis(1);
        if(Math.abs(now-lastHitTime)>minimumMs) {
            lastHitTime = now;
            return true;
        }
        //we DO NOT directly compute last reset time by diff || now % 86400000 < dayStart
        //e.g. lastReset=18:00 and now=13:00
        if(((now % TimeUnit.DAYS.toMillis(1))/minimumMs) != ((lastHitTime % TimeUnit.DAYS.toMillis(1))/minimumMs)){
            lastHitTime = now;
            return true;
        }
        return false;
    }

    public int getHitCount() {
        return hitCount;
    }

    public long getLastHitTime() {
        return lastHitTime;
    }

    public int getStatus() {
        return status;
    }
    

    public void incrementHits() {
        hitCount += 1;
    }

    public boolean isExcluded() {
        return status==STATUS_EXCLUDED;
    }

    public void resetHitState() {
        hitCount = 0;
        lastHitTime = 0;
    }
}
