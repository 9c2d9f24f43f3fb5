/*
 * Copies device identifiers at construction. Most come from the GidManager's InfoStore by key, and
 * the advertising id comes from GidApi. The fields are final, so later store changes don't show up
 * here. toString prints all eight values, one per line.
 */
package org.dallator.library.gidsdk.model;

import org.dallator.library.gid.base.GidManager;
import org.dallator.library.gid.base.store.InfoKeys;
import org.dallator.library.gid.base.store.InfoStore;
import org.dallator.library.gid.gid.GidApi;

public class DeviceInfo {
    final String imei;
    final String iccId;
    final String androidId;
    final String guid;
    final String adsId;
    final String oaid;
    final String vaid;
    final String aaid;

    public DeviceInfo(GidManager gid) {
        InfoStore p = gid.getInfoStore();
        imei = p.get(InfoKeys.IMEI);
        iccId = p.get(InfoKeys.ICC_ID);
        androidId = p.get(InfoKeys.ANDROID_ID);
        guid = p.get(InfoKeys.GUID);
        adsId = GidApi.getAdsId();
        oaid = p.get(InfoKeys.OAID);
        vaid = p.get(InfoKeys.VAID);
        aaid = p.get(InfoKeys.AAID);
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names that differ from the field names; for example, guid prints
        // as mGuuId. Null values print as the text null.
        return "DeviceInfo{\n" +
                "mImei='" + imei + '\'' +
                "\nmIccId='" + iccId + '\'' +
                "\nmAndroidId='" + androidId + '\'' +
                "\nmAdsId='" + adsId + '\'' +
                "\nmGuuId='" + guid + '\'' +
                "\nmOaid='" + oaid + '\'' +
                "\nmVaid='" + vaid + '\'' +
                "\nmAaid='" + aaid + '\'' +
                "\n}";
    }
}
