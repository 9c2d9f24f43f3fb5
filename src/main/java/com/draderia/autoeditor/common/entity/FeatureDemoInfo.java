/*
 * Immutable pair of a demo name and an int status, both fixed by the constructor;
 * FeatureLab.isFeatureLabOpen scans these entries by name.
 */
package com.draderia.autoeditor.common.entity;

public final class FeatureDemoInfo {
    private final String featureDemoName;
    private final int status;

    public FeatureDemoInfo(String featureDemoName, int status) {
        this.featureDemoName = featureDemoName;
        this.status = status;
    }

    public final String getFeatureDemoName() {
        return this.featureDemoName;
    }

    public final int getStatus() {
        return this.status;
    }
}
