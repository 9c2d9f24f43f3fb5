/*
 * Builds the fixed set of test codes for this device. A CRC32 of the first device identifier is
 * reduced modulo 10000, and every rule listing that number contributes its rule code as an item.
 * The timeout is zero, so these items are never reset by inactivity.
 */
package org.dallator.library.abtest.cache;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.zip.CRC32;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.DeviceIdCache;

public class CrcAbTestCache extends AbTestCache
{
    private static final String TAG = "c";

    public CrcAbTestCache(AbTestCore abTest, AbTestRule[] rules) {
        dirty = true;
        if (null==rules || 0==rules.length) {
            return;
        }
        long crc = computeCrc(abTest);
        // Only the -1 sentinel can be negative, since a CRC32 value is never below zero; in that
        // case items stays null.
        if (crc<0) {
            return;
        }
        int R = Math.abs((int) crc);
        ArrayList<AbTestCode> abCodes = new ArrayList<>(rules.length);
        for (int ri=0; ri<rules.length; ri++) {
            // In test mode every rule is taken, regardless of the number.
            if(AbTestCore.getInstance().isTestMode()||rules[ri].containsCode(R%10000)) {
                abCodes.add(new AbTestCode(rules[ri].ruleCode));
            }
        }
        items = abCodes.toArray(new AbTestCode[abCodes.size()]);
        lastAccess = System.currentTimeMillis();
        timeoutMillis = 0;
        dirty = true;
    }


    private static long computeCrc(final AbTestCore abTest)
    {
        String[] bytes;
        // From Android Q on, the Android ID is hashed; on older releases the IMEI is hashed.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            bytes = DeviceIdCache.getAndroidIds(abTest);
        }else {
            bytes = DeviceIdCache.getImeis(abTest);
        }
        if (TextUtils.isEmpty(bytes[0])) {
            return -1;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(bytes[0].getBytes());
        return crc32.getValue();
    }

    @Override
    public String[] toJsonStrings()
    {
        synchronized (this)
        {
            if (dirty)
            {
                dirty = false;

                cachedJson = buildJson(null, this);
            }

            return cachedJson;
        }
    }

    @Override
    public String toString()
    {
        synchronized (this)
        {
            if (dirty)
            {
                dirty = false;

                cachedJson = buildJson(null, this);
            }

            return cachedJson[0];
        }
    }
}
