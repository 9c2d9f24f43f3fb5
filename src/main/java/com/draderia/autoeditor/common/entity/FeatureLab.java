/*
 * Immutable holder of a length and a list of FeatureDemoInfo entries, deciding from the entry
 * names whether the feature lab is open.
 */
package com.draderia.autoeditor.common.entity;

import java.util.ArrayList;
import java.util.Collection;

public final class FeatureLab {
    private final ArrayList<FeatureDemoInfo> featureDemoInfos;
    private final int length;

    public FeatureLab(int length, ArrayList<FeatureDemoInfo> featureDemoInfos) {
        this.length = length;
        this.featureDemoInfos = featureDemoInfos;
    }

    public final ArrayList<FeatureDemoInfo> getFeatureDemoInfos() {
        return this.featureDemoInfos;
    }

    public final int getLength() {
        return this.length;
    }

    /**
     * Returns true as soon as one entry's name equals "MuscleSticker" exactly, with case
     * mattering; a null or empty list returns false. Elements must be non-null, since
     * getFeatureDemoName is called on each one. The list is kept by reference, so the caller's
     * later edits change the result.
     */
    public final boolean isFeatureLabOpen() {
        Collection<FeatureDemoInfo> demoInfos = this.featureDemoInfos;
        boolean open = false;
        if (demoInfos != null && !demoInfos.isEmpty()) {
            for (FeatureDemoInfo demoInfo : this.featureDemoInfos) {
                if ("MuscleSticker".equals(demoInfo.getFeatureDemoName())) {
                    return true;
                }
            }

            return false;
        } else {
            return open;
        }
    }
}
