/*
 * Delegating ad source that names its network "mopub" and answers every ad unit lookup with an
 * empty string.
 */
package com.draderia.autoeditor.ads.mopub;

import com.draderia.autoeditor.ad.source.AdConfig;
import com.draderia.autoeditor.ad.source.DelegatingAdSource;

public class MopubAdapter extends DelegatingAdSource {

    public MopubAdapter(AdConfig adConfig, String providerName) {
        super(adConfig, providerName);
    }

    @Override
    public String getNetworkName() {
        return "mopub";
    }

    @Override
    public String getAdUnitId(String id) {
        // Returns "" whatever id is passed, including null.
        return "";
    }
}
