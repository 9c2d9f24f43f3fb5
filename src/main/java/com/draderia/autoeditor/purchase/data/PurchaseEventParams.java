/*
 * Collects string key/value pairs for a purchase event into one map, starting with the source
 * module passed to the constructor or to of. Each setter writes its own key and returns the same
 * object, so calls chain, as in of("home").setSource0("a"). A later call that writes a key already
 * present overwrites the earlier value.
 */
package com.draderia.autoeditor.purchase.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PurchaseEventParams implements Serializable {
    private Map<String, String> params = new HashMap<>(8);

    public PurchaseEventParams(String sourceModule) {
        params.put("source_module", sourceModule);
    }

    /**
     * A null or empty id is skipped rather than stored, so setFilter("", "f1") adds only
     * filter_id.
     */
    public PurchaseEventParams setFilter(String packId, String filterId) {
        if (!TextUtils.isEmpty(packId)) {
            params.put("filter_pack_id", packId);
        }

        if (!TextUtils.isEmpty(filterId)) {
            params.put("filter_id", filterId);
        }
        return this;
    }

    /**
     * Returns the backing map itself, so any change the caller makes shows up in this object.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public PurchaseEventParams setMakeupId(String makeupId) {
        params.put("makeup_id", makeupId);
        return this;
    }

    public PurchaseEventParams setSource0(String source0) {
        params.put("source_0", source0);
        return this;
    }

    public PurchaseEventParams setSource1(String source1) {
        params.put("source_1", source1);
        return this;
    }

    public PurchaseEventParams setSourceModule(String sourceModule) {
        params.put("source_module", sourceModule);
        return this;
    }

    public static PurchaseEventParams of(String sourceModule) {
        return new PurchaseEventParams(sourceModule);
    }
}
